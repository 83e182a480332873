/*
 * Chooses a storage location: external storage when it is mounted and writable, otherwise the
 * app's private files directory.
 */
package com.zalveno.sdfy.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

	/**
	 * 描述：判断SD卡是否能用
	 * 
	 * @return true : 可用<br>false : 不可用
	 */
	public static boolean sdCardIsAvailable() {
		// 先判断SD卡是否挂载，再判断是否可写
		boolean canWrite = false;
		String sdStatus = Environment.getExternalStorageState();
		// Any state other than MEDIA_MOUNTED, including read-only mounting, counts as unavailable;
		// a mounted card must also pass canWrite.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			canWrite = false;
		} else {
			File sdDir = new File(Environment.getExternalStorageDirectory()
					.getPath());
			if (sdDir.canWrite()) {
				canWrite = true;
			} else {
				canWrite = false;
			}
		}
		return canWrite;
	}

	/**
	 * 描述：获取程序的跟目径，如果有SD卡就返回SD卡的跟目径，如果没有就返回应用文件路径
	 * 
	 * @param context
	 * @return 根目录
	 */
	public static File getRootFile(Context context) {
		boolean isSDCardAvailable = sdCardIsAvailable();
		if (isSDCardAvailable) {
			return Environment.getExternalStorageDirectory();
		} else {
			return context.getFilesDir();
		}
	}
	
	public static String getRootTempPath(Context context){
		boolean isAvailable = sdCardIsAvailable();
		if (isAvailable) {
			// Returns the path with a trailing separator, root plus "/temp/", and does not create
			// the directory; callers must create it before writing.
			return Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"temp"+File.separator;
		}else {
			return context.getFilesDir().getAbsolutePath()+File.separator+"temp"+File.separator;
		}
	}
}
