/*
 * Builds and posts the player notification from the constructor, so creating an instance is the
 * whole action. setListeners wires the custom layout: icon and title reopen
 * HanumanChalisaActivity, and one of the pause or play buttons, chosen by includePause, sends an
 * intent to AudioService. Every instance posts under NOTIFICATION_ID, so each new construction
 * replaces the notification already shown.
 */
package com.melvinex.allah;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

/**
 * This class creates the Notification Entry
 * with the player's play and pause controls.
 *
 */
public class PrayerNotification {

	private NotificationManager mNotificationManager;
	public static final int NOTIFICATION_ID = 11111;
	private Context ctx;
	
	public PrayerNotification(Context ctx, boolean includePause) {
		this.ctx = ctx;
		this.mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		final long when = System.currentTimeMillis();

        final RemoteViews view = new RemoteViews(ctx.getPackageName(), R.layout.notification_layout);
        
        // This channel ID must match the one registered below on API 26 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx.getApplicationContext(), "notify_001");

        Notification notification;
        builder.setSmallIcon(R.drawable.ic_notification);

        // Auto-cancel is on only in the play-button state, when includePause is false.
        if(!includePause)
        {
            builder.setAutoCancel(true);
        }
        else
        {
            builder.setAutoCancel(false);
        }
        builder.setSmallIcon(R.drawable.ic_notification);

        // Before API 24 the layout is attached with setContent, from 24 on with
        // setCustomContentView.
        if (Build.VERSION.SDK_INT < 24) {
            notification = builder.setContent(view).build();
        } else {
            notification = builder.setCustomContentView(view).build();
        }

        notification.when = when;
        notification.tickerText = "Shortcuts";
        
        // setListeners changes the same RemoteViews object that becomes contentView next, so its
        // click intents and visibilities are part of what gets posted.
        setListeners(view, includePause);
        

        // Set the info for the views that show in the notification panel.
        notification.contentView = view;

        notification.flags |= Notification.FLAG_ONGOING_EVENT; //Mark the notification as ongoing
        
        // On API 26 and later the channel must exist before notify, and creating it again with an
        // existing ID adds no second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            String channelId = "notify_001";
            NotificationChannel channel = new NotificationChannel(channelId,
                    ctx.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(NOTIFICATION_ID, notification);
	}

	public void setListeners(RemoteViews view, boolean includePause) {
		Intent intent = new Intent(ctx, HanumanChalisaActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent appIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		view.setOnClickPendingIntent(R.id.icon_textview, appIntent);
		view.setOnClickPendingIntent(R.id.title_textview, appIntent);

		intent = new Intent(ctx, AudioService.class);
		intent.putExtra("update", true);
		
		if (includePause) {
			intent.putExtra("mode", 2);
			view.setViewVisibility(R.id.pause_button, View.VISIBLE);
			view.setViewVisibility(R.id.play_button, View.GONE);
			// Both branches use request code 0 for the same AudioService intent, so
			// FLAG_UPDATE_CURRENT lets the latest mode win: building with includePause true and
			// then false leaves the shared PendingIntent carrying mode 3.
			PendingIntent pauseIntent = PendingIntent.getService(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			view.setOnClickPendingIntent(R.id.pause_button, pauseIntent);
		} else {
			intent.putExtra("mode", 3);
			view.setViewVisibility(R.id.play_button, View.VISIBLE);
			view.setViewVisibility(R.id.pause_button, View.GONE);
			PendingIntent playIntent = PendingIntent.getService(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			view.setOnClickPendingIntent(R.id.play_button, playIntent);
		}
	}
}
