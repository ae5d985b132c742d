/*
 * Keeps a daily repeating wake-up alarm that broadcasts to TimeAlarm. setAlarm schedules it,
 * cancelAlarm removes it through an equal PendingIntent, and onReceive does both in that order.
 */
package com.melvinex.allah;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class OnBootReceiver extends BroadcastReceiver {
	public static void setAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + getOffset(),
				AlarmManager.INTERVAL_DAY, getPendingIntent(context));
	}

	public static void cancelAlarm(Context context) {
		try {
			if (context != null) {
				AlarmManager alarmManager = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(getPendingIntent(context));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static PendingIntent getPendingIntent(Context con) {
		// Request code 0 and flags 0 give an equal PendingIntent each time, which lets cancelAlarm
		// match the one setAlarm made.
		return PendingIntent.getBroadcast(con, 0, new Intent(con,
				TimeAlarm.class), 0);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		cancelAlarm(context);
		setAlarm(context);

	}

	private static int getOffset() {
		long currentTime = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentTime);
		// The offset is (24 minus the hour) hours, plus 25200000, plus the minutes left in the
		// hour; seconds are ignored. At 14:20 that is 36,000,000 + 25,200,000 + 2,400,000 =
		// 63,600,000 ms.
		return (24 - calendar.get(Calendar.HOUR_OF_DAY)) * 60 * 60 * 1000 + 25200000 +(60-calendar.get(Calendar.MINUTE)) * 60 * 1000;
	}

}
