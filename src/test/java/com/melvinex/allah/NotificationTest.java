/*
 * Tests the two notifications and the daily reminder alarm. The player entry, posted when the main
 * screen pauses, is inflated from its RemoteViews so its buttons can be clicked as in the panel;
 * each click queues a service start that runServices delivers, and the service reposts the entry.
 * The alarm tests expect one repeating wake-up alarm at 8:00 the next day, set both by the main
 * screen and by the boot broadcast. Broadcasting that alarm's own intent fires the reminder.
 */
package com.melvinex.allah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	private AppHost mHost;
	private Context mApp;
	private NotificationManager mNotifications;

	@Before
	public void setUp() {
		mHost = new AppHost();
		mApp = RuntimeEnvironment.getApplication();
		mNotifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * The posted entry as the notification panel shows it.
	 */
	private View entry(int id, String channel) {
		// An id that was never posted throws a NullPointerException here.
		Notification notification = shadowOf(mNotifications).getNotification(id);
		assertEquals(channel, notification.getChannelId());
		// Inflating the content view gives real buttons whose clicks send the entry's pending
		// intents; each call returns a fresh view tree.
		return notification.contentView.apply(mApp, null);
	}

	@Test
	public void leavingPostsThePlayerEntryWhoseButtonsPauseAndResume() {
		ActivityController<HanumanChalisaActivity> controller = Robolectric.buildActivity(HanumanChalisaActivity.class).setup();
		mHost.runServices();
		controller.pause();
		View entry = entry(PrayerNotification.NOTIFICATION_ID, "notify_001");
		assertTrue(AppHost.shows(entry, R.id.pause_button));
		assertFalse(AppHost.shows(entry, R.id.play_button));

		entry.findViewById(R.id.pause_button).performClick();
		// The click only queues a start with the update flag; runServices delivers it, which
		// pauses the track and reposts the entry with the play button.
		mHost.runServices();
		assertFalse(AudioService.sIsPlaying);
		// Read again because the repost replaced the entry.
		entry = entry(PrayerNotification.NOTIFICATION_ID, "notify_001");
		assertTrue(AppHost.shows(entry, R.id.play_button));
		assertFalse(AppHost.shows(entry, R.id.pause_button));

		entry.findViewById(R.id.play_button).performClick();
		mHost.runServices();
		assertTrue(AudioService.sIsPlaying);
		assertTrue(AppHost.shows(entry(PrayerNotification.NOTIFICATION_ID, "notify_001"), R.id.pause_button));

		// Returning to the screen removes the entry.
		controller.resume();
		assertEquals(0, shadowOf(mNotifications).size());
	}

	/**
	 * Robolectric's clock is the machine's, so the day and seconds follow the time of the test.
	 */
	private void assertOneDailyAlarmAtEightTomorrow() {
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(1, alarms.size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The alarm repeats once a day.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		// Only the day, hour and minute are compared, so the seconds taken from the current time
		// do not matter.
		Calendar expected = Calendar.getInstance();
		expected.add(Calendar.DAY_OF_MONTH, 1);
		Calendar trigger = Calendar.getInstance();
		trigger.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(expected.get(Calendar.DAY_OF_YEAR), trigger.get(Calendar.DAY_OF_YEAR));
		assertEquals(8, trigger.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, trigger.get(Calendar.MINUTE));
		// The alarm's PendingIntent targets TimeAlarm.
		assertEquals(TimeAlarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void mainScreenAndBootSetOneDailyAlarmAtEightNextMorning() throws Exception {
		Robolectric.buildActivity(HanumanChalisaActivity.class).setup();
		assertOneDailyAlarmAtEightTomorrow();

		// Cancels the alarm the screen set, so the one the boot receiver sets is the only one
		// counted.
		OnBootReceiver.cancelAlarm(mApp);
		AppHost.broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertOneDailyAlarmAtEightTomorrow();
	}

	@Test
	public void reminderPostsEntryOneWhoseTapOpensTheMainScreen() throws Exception {
		OnBootReceiver.setAlarm(mApp);
		AlarmManager alarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
		// Fires the alarm by broadcasting the intent saved in its PendingIntent to the manifest
		// receivers.
		AppHost.broadcast(shadowOf(shadowOf(alarms).getScheduledAlarms().get(0).operation).getSavedIntent());

		// The reminder is entry 1 on channel notify_002; clicking its title starts the main
		// screen, which is recorded on the application.
		entry(1, "notify_002").findViewById(R.id.title_textview).performClick();
		assertEquals(HanumanChalisaActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
