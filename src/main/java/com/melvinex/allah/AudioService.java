/*
 * Runs the looping track as a started service. Each start intent's mode extra starts, pauses or
 * resumes one MediaPlayer, which is made on the first play. The static sIsPlaying flag mirrors
 * that state for screens and tests to read. onDestroy releases the player and clears the flag.
 */
package com.melvinex.allah;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Plays the bundled track in a loop. The int extra "mode" is 1 play, 2 pause, 3 resume; the
 * boolean extra "update" re-posts the player notification with the other button.
 */
public class AudioService extends Service {

	/**
	 * Static, so it outlives the service instance and reads false after onDestroy; a mode of 0 or
	 * any other unknown value leaves it unchanged.
	 */
	public static boolean sIsPlaying;
	private MediaPlayer mMediaPlayer;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			switch (intent.getIntExtra("mode", 0)) {
			case 1:
			case 3:
				// Created on first use only, so a repeated play does not start a second player.
				if (mMediaPlayer == null) {
					mMediaPlayer = MediaPlayer.create(this, R.raw.track);
					mMediaPlayer.setLooping(true);
				}
				mMediaPlayer.start();
				sIsPlaying = true;
				break;
			case 2:
				if (mMediaPlayer != null) {
					mMediaPlayer.pause();
				}
				sIsPlaying = false;
				break;
			default:
				break;
			}
			// Checked after the switch so the reposted notification shows the state just set.
			if (intent.getBooleanExtra("update", false)) {
				new PrayerNotification(this, sIsPlaying);
			}
		}
		// START_STICKY asks Android to restart the service if its process is killed; such a
		// restart may come with a null intent, which the check above skips.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		sIsPlaying = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
