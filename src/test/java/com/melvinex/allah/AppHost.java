/*
 * Sets up the Robolectric surroundings that the tests and AppStart share. The constructor mounts
 * storage, makes every media source playable and resets static animation and playback state, so it
 * must run before the app is built. runServices replays the queued start and stop requests on one
 * AudioService controller. The static helpers step the main looper's clock, deliver broadcasts and
 * press dialog buttons.
 */
package com.melvinex.allah;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Does Android's part around the app under Robolectric, for the start and the tests: a phone's
 * mounted storage and playable media, and running the service that the app starts and stops.
 */
public class AppHost {

	/**
	 * Kept across calls, so later starts reach the same service instance, as they do with a
	 * running service on Android.
	 */
	private ServiceController<AudioService> mService;
	/**
	 * Each startCommand gets a new, increasing start id.
	 */
	private int mStartId;

	public AppHost() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every data source reads as a 60000 ms track that prepares with no delay, so players are
		// created and started without real media files.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// A fresh process: Robolectric empties the looper between tests, not the static lists of
		// running star animations, whose frames would then never come.
		ValueAnimator.clearAllAnimations();
		// A static field, so a playing state from the previous test would otherwise carry over
		// into this one.
		AudioService.sIsPlaying = false;
	}

	/**
	 * Hands the intents that the app started and stopped AudioService with to the service, as
	 * Android would, and returns the running service or null.
	 */
	public AudioService runServices() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent;
		// All queued starts are delivered first, then at most one stop is taken. A start and a
		// stop queued together therefore end with the service destroyed.
		while ((intent = app.getNextStartedService()) != null) {
			if (mService == null) {
				// Created on the first start only, as Android creates a service on its first
				// startService.
				mService = Robolectric.buildService(AudioService.class).create();
			}
			mService.withIntent(intent).startCommand(0, ++mStartId);
		}
		if (app.getNextStoppedService() != null && mService != null) {
			mService.destroy();
			mService = null;
		}
		// Null when no service was ever started or when it was just stopped.
		return mService == null ? null : mService.get();
	}

	/**
	 * Runs the main looper in steps of 100 ms of its clock until done is true, giving background
	 * work real time in between; the star animation never ends, so the looper is never idled
	 * without a bound.
	 */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// At most 250 steps, which is 25 s of looper time and about 5 s of real sleep. It returns
		// without failing when done never becomes true, so callers assert afterwards.
		for (int step = 0; step < 250 && !done.getAsBoolean(); step++) {
			Thread.sleep(20);
			idleFor(100);
		}
	}

	/**
	 * Delivers a broadcast to each manifest receiver that takes it, as Android would.
	 */
	public static void broadcast(Intent intent) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Each receiver is made by class name through its no-argument constructor, and onReceive
		// is called directly on the calling thread.
		for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
		}
	}

	/**
	 * Presses a button of the dialog on show, and returns that dialog.
	 */
	public static AlertDialog press(int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		// Runs the tasks the click posted, such as a dismiss or a finish, before the caller
		// checks.
		idleFor(0);
		return dialog;
	}

	/**
	 * Whether the view of that id inside root shows.
	 */
	public static boolean shows(View root, int id) {
		// Only VISIBLE counts, so INVISIBLE and GONE both read as hidden; an id missing from root
		// throws a NullPointerException.
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	public static void idleFor(long millis) {
		// Advances the main looper's clock and runs everything due by then; 0 runs only what is
		// already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
