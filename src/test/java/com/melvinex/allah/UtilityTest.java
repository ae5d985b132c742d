/*
 * Tests Utility's helpers on a plain Activity: the message, alert and two-button dialogs with
 * their texts and listener calls, the finish listener, the progress dialog, reading a stream to
 * text, the online check and the screen density. Every dialog listener in the first test is
 * mListener, which records the button it was called with, so mClicked holds the order of the
 * presses.
 */
package com.melvinex.allah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	private Activity mActivity;
	private final List<Integer> mClicked = new ArrayList<Integer>();
	/**
	 * Records each button constant in the order the buttons were pressed.
	 */
	private final DialogInterface.OnClickListener mListener = (dialog, which) -> mClicked.add(which);

	@Before
	public void setUp() {
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void dialogsShowTheirTextAndCallTheirListeners() {
		Utility.displayMsgDialog(mActivity, "Title", "Message", mListener);
		ShadowAlertDialog shown = shadowOf(AppHost.press(DialogInterface.BUTTON_POSITIVE));
		assertEquals("Title", shown.getTitle());
		assertEquals("Message", shown.getMessage());

		Utility.displayAlert(mActivity, R.string.app_name, R.string.msg_sd_card, android.R.string.ok, mListener);
		assertEquals(mActivity.getString(R.string.msg_sd_card), shadowOf(AppHost.press(DialogInterface.BUTTON_POSITIVE)).getMessage());

		Utility.displayTwoButtonsDialog(mActivity, R.string.app_name, R.string.msg_quit, R.string.yes, mListener, R.string.no, mListener);
		AlertDialog twoButtons = AppHost.press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(mActivity.getString(R.string.yes), twoButtons.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals(mActivity.getString(R.string.no), twoButtons.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		// Two positives from the first two dialogs, then the negative, so all three dialogs call
		// the listener they were given.
		assertEquals(Arrays.asList(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), mClicked);

		// getAppFinishListener finishes the activity only when its button is pressed, not when the
		// dialog shows.
		Utility.displayAlert(mActivity, R.string.app_name, R.string.msg_quit, android.R.string.ok, Utility.getAppFinishListener(mActivity));
		assertFalse(mActivity.isFinishing());
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void cancellingTheProgressDialogClosesTheActivity() {
		Utility.displayProgressDailog(mActivity);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing() && dialog.isIndeterminate());

		// Cancelling posts the cancel callback, so the looper is run before the check.
		dialog.cancel();
		AppHost.idleFor(0);
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void streamsReadBackTheirWholeText() throws Exception {
		char[] chars = new char[5000];
		Arrays.fill(chars, '\u00e9');
		// Two-byte characters that straddle the 4096-byte chunks.
		String text = "a" + new String(chars);
		assertEquals(text, Utility.getStringFrom(new ByteArrayInputStream(text.getBytes("UTF-8"))));
		assertEquals(text, Utility.convertStreamToString(new ByteArrayInputStream(text.getBytes("UTF-8"))));
		// A null stream gives an empty string instead of an exception.
		assertEquals("", Utility.convertStreamToString(null));
	}

	@Test
	public void isOnlineFollowsTheActiveNetwork() {
		ConnectivityManager connectivity = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric's default active network is connected.
		assertTrue(Utility.isOnline(mActivity));
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(Utility.isOnline(mActivity));
		// No active network at all also counts as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(Utility.isOnline(mActivity));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void getDeviceDensityReadsTheScreen() {
		// The xhdpi qualifier means a density of 2.0, which must come back exactly.
		assertEquals(2.0f, Utility.getDeviceDensity(mActivity), 0f);
	}
}
