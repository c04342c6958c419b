/*
 * Signs in as student1 through the account preference before each test, then drives the
 * change-password screen by filling its three fields and tapping the title bar's right button. The
 * tests cover a round trip with SchoolServer, the input checks made before sending, and the
 * network error when no server listens.
 */
package com.ralsarex.mobile72.hj.activity;

import static com.ralsarex.mobile72.hj.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.ralsarex.mobile72.hj.R;
import com.ralsarex.mobile72.hj.SchoolApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

	private ChangePasswordActivity activity;

	private SchoolServer server;

	@Before
	public void signIn() {
		SchoolApp app = SchoolApp.getInstance();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(SchoolApp.KEY_ACCOUNT_NAME, "student1").commit();
		activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Fills the three fields, submits and waits for a toast; returns it. */
	private String submit(String oldPwd, String firstPwd, String secondPwd) throws Exception {
		((EditText) activity.findViewById(R.id.input_old_pwd)).setText(oldPwd);
		((EditText) activity.findViewById(R.id.input_first_pwd)).setText(firstPwd);
		((EditText) activity.findViewById(R.id.input_second_pwd)).setText(secondPwd);
		// Clearing toasts first makes the wait below match only this submit's toast, not one left
		// from an earlier call.
		ShadowToast.reset();
		activity.findViewById(R.id.title_right_btn).performClick();
		assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
		// The extra looper time lets a dialog dismissal that follows the toast take effect before
		// the check below.
		waitFor(() -> false, 50);
		// Whatever the outcome, the submitting dialog must be gone, so no path leaves it on
		// screen.
		assertNull(activity.getFragmentManager().findFragmentByTag(
				ChangePasswordActivity.SubmitingDialgFragment.class.getName()));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void changesThePasswordOnTheServer() throws Exception {
		server = new SchoolServer(new File("stubs"), Uri.parse(activity.getString(R.string.server_url)).getPort());
		// Depends on stubs/accounts.properties seeding student1 with the encrypted 123456. After
		// the first change the old password is 654321, so 123456 is refused and 654321 succeeds.
		assertEquals("修改密码成功", submit("123456", "654321", "654321"));
		assertEquals("旧密码不正确", submit("123456", "111111", "111111"));
		assertEquals("修改密码成功", submit("654321", "111111", "111111"));
	}

	@Test
	public void checksTheInputBeforeSending() throws Exception {
		assertEquals(activity.getString(R.string.old_password_null), submit("", "654321", "654321"));
		assertEquals(activity.getString(R.string.password_null), submit("123456", "654321", ""));
		assertEquals(activity.getString(R.string.password_not_equal), submit("123456", "654321", "654320"));
		// No dialog at all means the input checks stopped every submit before anything was sent.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void reportsANetworkErrorWithoutAServer() throws Exception {
		// No server is started, so the connection fails, the task yields null and network_error is
		// the expected toast.
		assertEquals(activity.getString(R.string.network_error), submit("123456", "654321", "654321"));
	}
}
