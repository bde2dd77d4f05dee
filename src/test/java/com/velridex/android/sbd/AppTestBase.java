/*
 * Gives each Robolectric test a fresh BackendStub on the port of Constant.HOST, along with helpers
 * that type into fields, click views and follow the screens an activity starts. The app's requests
 * run off the main thread, so waitUntil pumps the main looper and polls a condition every 10 ms
 * for up to 15 seconds. Every follow, followController and startedForResult call waits through it.
 * followController builds the next screen from the very intent the previous one started, so
 * screens chain as they do in the app; signIn uses this to go from login to MenuActivity.
 */
package com.velridex.android.sbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.velridex.android.sbd.activity.LoginActivity;
import com.velridex.android.sbd.activity.MenuActivity;
import com.velridex.android.sbd.util.Constant;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;
import cn.jpush.android.api.JPushInterface;

/** Starts the backend stand-in at Constant.HOST's port for each test, and drives the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * The account the tests sign in with; the backend already knows this phone with this password.
	 */
	protected static final String PHONE = "13800000001";
	protected static final String PASSWORD = "123456";
	protected BackendStub backend;

	@Before
	public void startBackend() throws Exception {
		// Taking the port from the app's own host constant lets the app reach this stub unchanged,
		// and starting it per test gives each test fresh backend state.
		backend = BackendStub.start(URI.create(Constant.HOST).getPort());
		// Reset per test so a push alias set by an earlier test cannot satisfy a later test's
		// alias check.
		JPushInterface.reset();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper until the condition holds, while tasks talk to the backend. */
	protected static void waitUntil(BooleanSupplier condition) {
		// The deadline is 15000 ms from now; on expiry the failure message carries the latest
		// toast, which usually holds the app's error.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			// idle runs whatever background work has posted to the main thread, and the short
			// sleep lets those background threads move on between polls.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last idle runs work posted in the same pass as the change, so asserts made right
		// after see it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	/** Waits for the activity to start the given screen and starts that screen from its intent. */
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		return followController(from, cls).get();
	}

	protected static <T extends Activity> ActivityController<T> followController(Activity from, Class<T> cls) {
		Intent[] started = new Intent[1];
		// A lambda can only capture effectively final locals, so the intent is kept in a
		// one-element array; getNextStartedActivity consumes each started intent, so one intent is
		// seen only once.
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		// setup takes the new activity through create, start and resume, so its views are ready to
		// use.
		return Robolectric.buildActivity(cls, started[0]).setup();
	}

	/** Waits for the activity to start, for a result, an intent naming that class or action. */
	protected static ShadowActivity.IntentForResult startedForResult(Activity from, String classOrAction) {
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		// Each polled intent that fails the match is consumed and dropped, so unrelated earlier
		// launches are skipped; the component is null-checked because an implicit intent names
		// only an action.
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null
				&& (classOrAction.equals(started[0].intent.getAction()) || started[0].intent.getComponent() != null
						&& classOrAction.equals(started[0].intent.getComponent().getClassName())));
		return started[0];
	}

	protected static LoginActivity start() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Types the phone and password, taps confirm and returns the MenuActivity the login screen
	 * starts, failing if it starts anything else.
	 */
	protected static MenuActivity signIn(String phone, String password) {
		LoginActivity login = start();
		type(login, R.id.login_aty_name_edt, phone);
		type(login, R.id.login_aty_password_edt, password);
		click(login, R.id.login_aty_confirm_btn);
		return follow(login, MenuActivity.class);
	}
}
