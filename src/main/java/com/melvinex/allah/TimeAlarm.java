/*
 * Posts a notification each time this receiver gets a broadcast, and its custom layout opens
 * HanumanChalisaActivity when tapped. It builds the Notification with NotificationCompat, then
 * sets the timestamp, ticker, content view and ongoing flag on the built object, registers its own
 * channel on API 26 and later, and posts it.
 */
package com.melvinex.allah;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class TimeAlarm extends BroadcastReceiver {

	NotificationManager nm;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		final long when = System.currentTimeMillis();

        final RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.alarm_notification_layout);

        // Uses channel notify_002, separate from the player notification's notify_001.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notify_002");

        Notification notification;

        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setAutoCancel(true);
        if (Build.VERSION.SDK_INT < 24) {
            notification = builder.setContent(view).build();
        } else {
            notification = builder.setCustomContentView(view).build();
        }
        
		Intent activityIntent = new Intent(context, HanumanChalisaActivity.class);
		activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// This has the same activity intent and request code 0 as the player notification, so both
		// resolve to one shared PendingIntent.
		PendingIntent appIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		view.setOnClickPendingIntent(R.id.icon_textview, appIntent);
		view.setOnClickPendingIntent(R.id.title_textview, appIntent);
		// R.id.parent gets the intent too, so taps on it open the activity as well as taps on the
		// icon and title.
		view.setOnClickPendingIntent(R.id.parent, appIntent);

        notification.when = when;
        notification.tickerText = "Shortcuts";
        
        // Set the info for the views that show in the notification panel.
        notification.contentView = view;

        notification.flags |= Notification.FLAG_ONGOING_EVENT; //Mark the notification as ongoing

        if (Build.VERSION.SDK_INT >= 26) {
            String channelId = "notify_002";
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            nm.createNotificationChannel(channel);
        }

        // ID 1 differs from PrayerNotification's 11111, so both can show at once, while each new
        // alarm replaces the previous alarm notification.
        nm.notify(1, notification);
	}
	
	class Putter extends BasePutter
	{
		Putter() {
			super();
		}

		@Override
		public void put() {
			super.put();
		}
	}
	abstract class BasePutter{
		public void put() {
			String preferenceName = new String();
		}
	}
}
