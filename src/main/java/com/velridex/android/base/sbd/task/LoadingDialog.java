package com.velridex.android.base.sbd.task;

import android.app.Dialog;
import android.content.Context;

import com.velridex.android.sbd.R;

/**
 * The dialog BaseTask shows while a task runs.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.layout_loading_dialog);
	}
}
