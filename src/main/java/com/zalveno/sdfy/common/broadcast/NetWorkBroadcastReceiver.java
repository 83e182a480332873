/*
 * Shows a toast when the broadcast arrives, based on the code from Tools.getNetWorkInfo: 0 and 1
 * each have their own message, and any other value shows the start_wifi string.
 */
package com.zalveno.sdfy.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.common.util.Tools;

public class NetWorkBroadcastReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		int info = Tools.getNetWorkInfo(context);
		switch (info)
		{
		case 0:// 移动网络
			ToastTool.show(context, R.string.twoorthree);
			break;
		case 1:
			ToastTool.show(context, "已开启WiFi");
			break;
		default:
			ToastTool.show(context, R.string.start_wifi);
			break;
		}
	}

}
