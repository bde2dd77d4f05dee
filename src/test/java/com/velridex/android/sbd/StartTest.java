package com.velridex.android.sbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.velridex.android.sbd.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void loginScreenStartsFromTheManifest() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(RuntimeEnvironment.getApplication() instanceof CRApplication);
		EditText name = (EditText) activity.findViewById(R.id.login_aty_name_edt);
		assertEquals("", name.getText().toString());
		assertTrue(activity.findViewById(R.id.login_aty_confirm_btn).isShown());
	}
}
