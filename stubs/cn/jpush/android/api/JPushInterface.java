// Stand-in for the push SDK's JPushInterface, which no registry serves: records what it is given.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static boolean debugMode;
	/** Context given to init; null until init is called. */
	public static Context initContext;
	public static String alias;
	/** The third argument of setAlias (the app passes null). */
	public static Object aliasCallback;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initContext = context;
	}

	public static void setAlias(Context context, String name, Object callback) {
		alias = name;
		aliasCallback = callback;
	}

	/** Clears the recorded values between tests. */
	public static void reset() {
		debugMode = false;
		initContext = null;
		alias = null;
		aliasCallback = null;
	}
}
