/*
 * Wraps AsyncTask so that subclasses only write doInBack and onSuccess. Failures are mapped to a
 * toast message, and an optional ProgressDialog covers the run. The constructors only record the
 * loading message. The dialog is created lazily in onPreExecute, on the UI thread, with that
 * message as its text. Cancelling the dialog cancels the task. The same message field later
 * carries the error text for onError.
 */
package com.velridex.android.base.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.velridex.android.base.exception.HttpAuthException;
import com.velridex.android.base.exception.HttpException;
import com.velridex.android.base.exception.HttpRefusedException;
import com.velridex.android.base.exception.HttpServerException;
import com.velridex.android.base.exception.TaskResultException;
import com.velridex.android.base.util.NullUtils;

import java.io.IOException;

public abstract class BaseTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	private final static String tag = BaseTask.class.getName();
	protected Context context;
	protected String message;
	protected Boolean error = false;
	protected ProgressDialog loadMask;
	protected Boolean hasLoadMask = false;
	/**
	 * -1 means no HTTP status was captured; it is set only by the HTTP exception catches.
	 */
	protected int httpStatusCode = -1;

	public BaseTask(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Resolves the resource and stores it; no dialog exists until onPreExecute runs.
	 */
	public BaseTask(Context context, int loadingMsg) {
		super();
		this.context = context;
		String message = this.context.getString(loadingMsg);
		this.hasLoadMask = NullUtils.isNotEmpty(message);
		this.message = message;
	}

	public BaseTask(Context context, String loadingMsg) {
		super();
		this.context = context;
		this.hasLoadMask = NullUtils.isNotEmpty(loadingMsg);
		this.message = loadingMsg;
	}

	/**
	 * Every catch falls through to set error and return null. An IOException or other exception
	 * reports an abort text instead when isCancelled is already true.
	 */
	@Override
	protected Result doInBackground(Params... ps) {
		try {
			return doInBack(ps);
		} catch (HttpAuthException e) {
			this.httpStatusCode = e.getStatusCode();
			this.message = "你无权访问该页面。";
			Log.d(tag, e.getUrl());
			Log.d(tag, e.getParams().toString());
		} catch (HttpRefusedException e) {
			this.httpStatusCode = e.getStatusCode();
			this.message = "服务器拒绝访问。";
			Log.d(tag, e.getUrl());
			Log.d(tag, e.getParams().toString());
		} catch (HttpServerException e) {
			this.httpStatusCode = e.getStatusCode();
			this.message = "系统调用异常， 服务器返回代码：" + e.getStatusCode();
			Log.d(tag, e.getUrl());
			Log.d(tag, e.getParams().toString());
		} catch (IOException e) {
			this.message = this.isCancelled() ? "操作中止。" : "网络错误，请稍后再试。";
		} catch (Exception e) {
			this.message = this.isCancelled() ? "操作中止。" : e.getMessage();
			e.printStackTrace();

		}
		this.error = true;
		return null;
	}

	/**
	 * Dismisses the dialog first. Then onError runs on failure, or onSuccess if the task has not
	 * been cancelled.
	 */
	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		if (hasLoadMask) {
			loadMask.dismiss();
		}
		if (error) {
			this.onError();
		} else if (!this.isCancelled()) {
			this.onSuccess(result);
		}
	}

	protected String getString(int id) {
		return context.getString(id);
	}

	protected abstract Result doInBack(Params... ps) throws HttpException,
			IOException, TaskResultException;

	protected abstract void onSuccess(Result result);

	/**
	 * Toasts whatever message doInBackground left behind.
	 */
	protected void onError() {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onPreExecute() {
		if (this.hasLoadMask) {
			// A null loadMask means the dialog is built here and cancelling it calls doCancel. A
			// dialog that already exists, for example one a subclass assigned, only gets the
			// message and is shown.
			if (NullUtils.isNull(loadMask)) {
				loadMask = ProgressDialog.show(context, null, this.message);
				loadMask.setCancelable(true);
				loadMask.setCanceledOnTouchOutside(false);
				loadMask.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						doCancel();
					}
				});
			} else {
				loadMask.setMessage(this.message);
				loadMask.show();
			}
		}
	}

	public void doCancel() {
		this.cancel(true);
	}

	@Override
	public void onCancelled() {
		// Dismisses only when a dialog was wanted. It still assumes onPreExecute created it.
		if (hasLoadMask) {
			loadMask.dismiss();
		}
		Toast.makeText(context, "操作中止。", Toast.LENGTH_LONG).show();
	}
}
