/*
 * Holds process-wide singletons: onCreate builds the business object and keeps the context, and
 * getImageLoader later builds one shared image loader from both.
 */
package com.velridex.android.sbd;

import android.app.Application;
import android.content.Context;

import com.velridex.android.base.util.AsynImageLoader;
import com.velridex.android.sbd.business.CRApp;

public class CRApplication extends Application {
	private static CRApp app;
	private static Context context;
	private static AsynImageLoader imageLoader;
	@Override
	public void onCreate() {
		super.onCreate();
		app = new CRApp();
		context = this;
	}
	public static CRApp getApp() {
		if (app == null) {
			app = new CRApp();
		}
		return app;
	}
	public static AsynImageLoader getImageLoader() {
		if (imageLoader == null) {
			// Reads app and context as set in onCreate, so call this only after the application
			// has started.
			imageLoader = new AsynImageLoader(app.getHttpClient(), context);
		}
		return imageLoader;
	}
	
}
