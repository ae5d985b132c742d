/*
 * Tests the main screen under Robolectric: playback on open and through its buttons, state kept
 * across recreation, the missing-storage alert, the quit dialog, picture-in-picture and the
 * banner. Each test gets a fresh AppHost in setUp and opens the screen with open. It calls
 * runServices after each action, so the queued AudioService starts and stops reach the service
 * before sIsPlaying or the player is checked.
 */
package com.melvinex.allah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class HanumanChalisaActivityTest {

	private AppHost mHost;
	private ActivityController<HanumanChalisaActivity> mController;
	private HanumanChalisaActivity mActivity;

	@Before
	public void setUp() {
		mHost = new AppHost();
	}

	private void open() {
		// setup runs create through resume; runServices then hands the service the start the
		// screen sent, so the track begins.
		mController = Robolectric.buildActivity(HanumanChalisaActivity.class).setup();
		mActivity = mController.get();
		mHost.runServices();
	}

	private boolean shows(int id) {
		return AppHost.shows(mActivity.getWindow().getDecorView(), id);
	}

	private static AlertDialog latestAlert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Drains the queue of started services and returns the mode of the last one. This consumes
	 * those intents, so a later runServices will not see them, and it throws a
	 * NullPointerException when none was queued.
	 */
	private static int modeOfLastStart() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent, last = null;
		while ((intent = app.getNextStartedService()) != null) {
			last = intent;
		}
		return last.getIntExtra("mode", 0);
	}

	@Test
	public void playsOnOpenAndItsButtonsPauseAndResume() {
		MediaPlayer[] player = new MediaPlayer[1];
		// Captures the MediaPlayer the service creates, so its own state can be checked beside
		// sIsPlaying.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
		open();
		assertTrue(AudioService.sIsPlaying);
		assertTrue(player[0].isPlaying());
		// On open the screen keeps itself on and raises the music volume to the maximum.
		assertTrue((mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		AudioManager audio = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// The button only queues a service start; the runServices after it delivers that start.
		mActivity.findViewById(R.id.pause_button).performClick();
		mHost.runServices();
		assertFalse(AudioService.sIsPlaying);
		assertFalse(player[0].isPlaying());
		assertTrue(shows(R.id.play_button));
		assertFalse(shows(R.id.pause_button));

		mActivity.findViewById(R.id.play_button).performClick();
		mHost.runServices();
		assertTrue(player[0].isPlaying());
		assertFalse(shows(R.id.play_button));
		assertTrue(shows(R.id.pause_button));
		// Two seconds after play, the pause button hides by itself.
		AppHost.idleFor(2000);
		assertFalse(shows(R.id.pause_button));

		// A touch on the screen brings the pause button back, the next one hides it.
		View screen = mActivity.findViewById(R.id.parent_layout);
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(shows(R.id.pause_button));
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(shows(R.id.pause_button));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void recreatedScreenKeepsTheTrackAndResumesWhenItWasPlayingAndPausesWhenPaused() {
		open();
		// Recreation must not stop the service and must send mode 3, resume, because the track was
		// playing.
		mController.recreate();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
		assertEquals(3, modeOfLastStart());
		// 400 px at density 2, scaled once however often the screen is made.
		assertEquals(800, FileManager.IMAGE_MAX_PORTRAIT_HEIGHT);

		mController.get().findViewById(R.id.pause_button).performClick();
		mHost.runServices();
		// After a pause, recreation sends mode 2, so the track stays paused.
		mController.recreate();
		assertEquals(2, modeOfLastStart());
	}

	@Test
	public void withoutStorageTheAlertClosesTheScreen() {
		// Set after AppHost mounted the storage but before open, so the screen finds it removed
		// from the start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		open();

		// press clicks OK on the latest dialog and returns it, so the message checked is that of
		// the alert just pressed.
		assertEquals(mActivity.getString(R.string.msg_sd_card), shadowOf(AppHost.press(DialogInterface.BUTTON_POSITIVE)).getMessage());
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void backAsksAndOnlyYesQuitsStopsTheTrackAndClearsTheEntries() {
		open();
		// Pausing the screen posts the player notification, so the final count of zero shows that
		// quitting removes it.
		mController.pause();
		NotificationManager notifications = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);

		mActivity.onBackPressed();
		assertEquals(mActivity.getString(R.string.msg_quit), shadowOf(latestAlert()).getMessage());
		// No leaves the screen open and the service running and playing.
		AppHost.press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(mActivity.isFinishing());
		assertTrue(mHost.runServices() != null && AudioService.sIsPlaying);

		mActivity.onBackPressed();
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(mActivity.isFinishing());
		// The stop is looked for only after the full stop and destroy; runServices then takes it
		// and returns null.
		mController.stop().destroy();
		assertNull(mHost.runServices());
		assertFalse(AudioService.sIsPlaying);
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void pictureInPictureHidesPlayAndTheStarButtonsAndOutlivesADestroy() {
		open();
		// The screen enters picture-in-picture on this user-leave hint.
		mController.userLeaving();
		assertTrue(mActivity.isInPictureInPictureMode());
		// Android reports the mode change; Robolectric leaves that to its caller.
		mActivity.onPictureInPictureModeChanged(true, new Configuration());
		assertFalse(shows(R.id.play_button) || shows(R.id.add_flake_button) || shows(R.id.sub_flake_button));
		mActivity.onPictureInPictureModeChanged(false, new Configuration());
		assertTrue(shows(R.id.play_button) && shows(R.id.add_flake_button) && shows(R.id.sub_flake_button));

		// Destroyed while in picture-in-picture, the screen leaves the service running and
		// playing, unlike the quit path.
		mActivity.onPictureInPictureModeChanged(true, new Configuration());
		mController.pause().stop().destroy();
		assertTrue(mHost.runServices() != null && AudioService.sIsPlaying);
	}

	@Test
	public void bannerSitsInItsLayoutUntilTheScreenCloses() {
		open();
		LinearLayout ads = mActivity.findViewById(R.id.adview_layout);
		assertTrue(ads.getChildAt(0) instanceof AdView);

		mController.pause().stop().destroy();
		// The layout is empty after destroy, so the AdView was taken out of it.
		assertEquals(0, ads.getChildCount());
	}
}
