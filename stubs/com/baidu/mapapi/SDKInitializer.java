// Stand-in for the map SDK's SDKInitializer, which no registry serves: records the context it is given.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/** Context given to initialize; null until it is called. */
	public static Context context;

	public static void initialize(Context ctx) {
		context = ctx;
	}
}
