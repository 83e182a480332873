/*
 * Wraps a ProgressDialog built in the constructor with the given style and a fixed loading
 * message; callers show and dismiss it through getProgressDialog.
 */
package com.zalveno.sdfy.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressBar
{
	private ProgressDialog pd;

	public ProgressBar(Context c, int style)
	{
		create(c, style);
	}

	private void create(Context c, int style)
	{
		pd = new ProgressDialog(c);
		pd.setProgressStyle(style);
		pd.setMessage("Loading....");
	}

	public ProgressDialog getProgressDialog()
	{
		return this.pd;
	}
}
