// Stand-in for hongyangAndroid's FileProvider7: points an intent at a file, through a FileProvider from Android 7 on.
package com.zhy.base.fileprovider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileProvider7 {
	public static void setIntentDataAndType(Context context, Intent intent, String type, File file, boolean writeAble) {
		if (Build.VERSION.SDK_INT >= 24) {
			intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".android7.fileprovider", file), type);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			if (writeAble)
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} else {
			intent.setDataAndType(Uri.fromFile(file), type);
		}
	}
}
