/*
 * Runs a subclass's doInBack on an AsyncTask worker thread and turns its outcome into UI
 * callbacks: onSuccess with the result, or onError with a message chosen from the exception type.
 * In this variant, the constructors that take a loading message build and show a LoadingDialog
 * straight away, before execute is called. Cancelling that dialog cancels the task. onPostExecute
 * and onCancelled both dismiss it. The message field is shared across the run: it starts as the
 * loading text and is overwritten with the error text that onError shows.
 */
package com.velridex.android.base.sbd.task;

import android.app.Dialog;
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
import com.velridex.android.sbd.R;

import java.io.IOException;

public abstract class BaseTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	private final static String tag = BaseTask.class.getName();
	protected Context context;
	/**
	 * Set to true only after doInBack has thrown; onPostExecute reads it to choose onError over
	 * onSuccess.
	 */
	protected Boolean error = false;
	protected Boolean hasLoadMask = false;
	/**
	 * Stays -1 unless an auth, refused or server HTTP exception supplies its status code.
	 */
	protected int httpStatusCode = -1;
	/**
	 * Created only when the loading message is non-empty, so every use is guarded by hasLoadMask.
	 */
	protected Dialog loadMask;
	

	protected String message;

	public BaseTask(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Resolves the string resource and then behaves like the String constructor. The dialog can be
	 * dismissed with back but not by touching outside it, and dismissing it cancels the task.
	 */
	public BaseTask(Context context, int loadingMsg) {
		super();
		this.context = context;
		String message = this.context.getString(loadingMsg);
		this.hasLoadMask = NullUtils.isNotEmpty(message);
		this.message = message;
		if (hasLoadMask) {
			loadMask = new LoadingDialog(this.context, R.style.ThemeDialogFrameless);
			loadMask.show();
			loadMask.setCancelable(true);
			loadMask.setCanceledOnTouchOutside(false);
			loadMask.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					doCancel();
				}
			});
		}
	}

	public BaseTask(Context context, String loadingMsg) {
		super();
		this.context = context;
		this.hasLoadMask = NullUtils.isNotEmpty(loadingMsg);
		this.message = loadingMsg;
		if (hasLoadMask) {
			loadMask = new LoadingDialog(this.context, R.style.ThemeDialogFrameless);
			loadMask.show();
			loadMask.setCancelable(true);
			loadMask.setCanceledOnTouchOutside(false);
			loadMask.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					doCancel();
				}
			});
		}
	}

	/**
	 * Each catch sets message, and for the three HTTP exception types also httpStatusCode, then
	 * falls through to mark the error and return null. For IOException and any other exception, an
	 * abort message replaces the usual text if the task was cancelled.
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
	 * An error takes precedence. Otherwise the result goes to onSuccess, but only if the task was
	 * not cancelled.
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
	 * The default shows the message set in doInBackground as a long toast; subclasses can override
	 * it.
	 */
	protected void onError() {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onPreExecute() {
		// The dialog already exists from the constructor, so this only shows it again.
		if (this.hasLoadMask) {
			loadMask.show();
		}
	}

	public void doCancel() {
		// Passing true lets the worker thread be interrupted, which may surface as an IOException
		// inside doInBack.
		this.cancel(true);
	}

	@Override
	public void onCancelled() {
		if (hasLoadMask) {
			loadMask.dismiss();
		}
		Toast.makeText(context, "操作中止。", Toast.LENGTH_LONG).show();
	}
}
