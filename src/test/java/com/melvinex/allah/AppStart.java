/*
 * Launches the app from its package launch intent and builds each activity it starts through
 * Robolectric, until one starts no other. The splash screen is first given time to finish its
 * work. After half a second more and one round of services, it prints the last screen's name,
 * which buttons show, whether a slideshow picture is set, whether the track plays, the star count
 * and the number of notifications posted.
 */
package com.melvinex.allah;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.melvinex.allah.nineoldandroids.FlakeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, with Robolectric as its host, follows it to the main screen and
 * prints what a user sees there. Run by: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Made before any activity, so storage and media are ready when the app starts.
		AppHost host = new AppHost();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = null;
		// The loop ends when the last built activity started nothing, and activity then holds the
		// final screen.
		while (intent != null) {
			activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			// The splash screen finishes only after work that the looper and background threads
			// must run, so it is idled until isFinishing; the other screens are read at once.
			if (activity instanceof SpashActivity) {
				AppHost.idleUntil(activity::isFinishing);
			}
			intent = shadowOf(activity).getNextStartedActivity();
		}
		// Lets the start-up work that was posted settle, then delivers the services the main
		// screen started, so the track state printed is real.
		AppHost.idleFor(500);
		host.runServices();

		System.out.println("Screen: " + activity.getClass().getSimpleName());
		for (int id : new int[] { R.id.play_button, R.id.pause_button, R.id.add_flake_button, R.id.sub_flake_button }) {
			System.out.println("Button " + ((Button) activity.findViewById(id)).getText() + ": "
					+ (AppHost.shows(activity.getWindow().getDecorView(), id) ? "shows" : "hidden"));
		}
		boolean picture = false;
		for (int id : new int[] { R.id.image_view_1, R.id.image_view_2 }) {
			// Either of the two image views may hold the current picture.
			picture |= ((ImageView) activity.findViewById(id)).getDrawable() != null;
		}
		System.out.println("Slideshow picture: " + (picture ? "shows" : "none"));
		System.out.println("Track: " + (AudioService.sIsPlaying ? "playing" : "not playing"));
		System.out.println("Stars: " + ((FlakeView) ((ViewGroup) activity.findViewById(R.id.flake_layout)).getChildAt(0)).getNumFlakes());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		System.out.println("Notifications posted: " + shadowOf(notifications).size());
	}
}
