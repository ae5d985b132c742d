/*
 * Runs the full-screen player screen. It asks AudioService to play, pause or resume through a
 * "mode" extra, mirrors that state in the play and pause buttons, drives an ImageViewer slideshow
 * and a FlakeView overlay, and reschedules a daily alarm. onCreate picks the first mode from any
 * saved state, onResume and onPause switch the slideshow and buttons, and onDestroy stops the
 * service unless isPlaying or a configuration change says it should keep going. One Handler on the
 * main thread hides the controls 2000 ms after they appear, and touches or clicks restart that
 * timer.
 */
package com.melvinex.allah;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvinex.allah.nineoldandroids.FlakeView;
import com.google.android.gms.ads.AdView;

public class HanumanChalisaActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Message codes handled by mHandler below; each hide message is posted DURATION (2000 ms)
	 * after the controls are shown.
	 */
	private static final int MSG_HIDE_ADD_MINUS_BUTTONS = 444;
	private static final int MSG_SHOW_PAUSE_BUTTON = 222;
	private static final int MSG_HIDE_PAUSE_BUTTON = 111;
	private static final int DURATION = 2000;

	private Button mPlayButton;
	private Button mPauseButton;
	private AdView mAdView;
	private ImageViewer mImageViewer;
	private RelativeLayout mAnimationLayout;
	/**
	 * True while the service should outlive this activity. It is set on recreation and in
	 * picture-in-picture, cleared by the quit dialog and when picture-in-picture ends, and read by
	 * onDestroy.
	 */
	private boolean isPlaying;
	private static final String PAUSED = "paused";

	private Button mAddFlakes;
	private Button mSubFlakes;
	FlakeView mFlakeView;

	private static final String ALARM_SET = "alarm_set3";
	private static final String PREFERENCE_NAME = "Zodiac";
	/**
	 * Cleared on the first onResume, so only that resume starts the slideshow without regard to
	 * whether the service reports playing yet.
	 */
	private boolean mIsActivityCreated = true;

	/**
	 * Built on the main thread, so every message runs there and may touch views. Message 333
	 * pauses both the screen and the service.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE_PAUSE_BUTTON:
				setButtonVisible(mPauseButton, false, true);
				break;
			case MSG_SHOW_PAUSE_BUTTON:
				setButtonVisible(mPauseButton, true, false);
				break;
			case MSG_HIDE_ADD_MINUS_BUTTONS:
				setButtonVisible(mAddFlakes, false, true);
				setButtonVisible(mSubFlakes, false, true);
				break;
			case 333:
				pauseAudio(true);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The field is static, so every later reader sees the scaled value. For example, 400 at
		// density 2.0 becomes 800, however often the screen is created.
		FileManager.IMAGE_MAX_PORTRAIT_HEIGHT = (int)(FileManager.IMAGE_MAX_PORTRAIT_HEIGHT_DP * Utility.getDeviceDensity(this));
		mImageViewer = new ImageViewer(this);

		mAnimationLayout = (RelativeLayout) findViewById(R.id.parent_layout);
		mAnimationLayout.setOnTouchListener(this);
				
		// 1 = play, 2 = pause, 3 = resume
		int mode = 1;
		// Saved state means the activity is being recreated while the service already runs. Below
		// API 24 the mode stays 1 even then. From API 24 the saved PAUSED flag picks 2 when
		// playback was paused and 3 otherwise.
		isPlaying=savedInstanceState!=null;
		if (isPlaying){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				if (savedInstanceState.getBoolean(PAUSED, false)) {
					mode = 2;
				} else {
					mode = 3;
				}
			}
		}

		// Start Audio service
		Intent intent = new Intent(this, AudioService.class);
		intent.putExtra("mode", mode);
		this.startService(intent);
		// Initialize views
		initViews();
		// Set the max volume
		setVolume();
		//set screen ON
		setKeepScreenOn(this, true);
		//initAlarm
		initAlarm();
	}
	public void setKeepScreenOn(Activity activity, boolean value){
		if(value) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	private void initAlarm(){
		getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Cancelling first matters because setAlarm builds an equal PendingIntent, so each
		// creation leaves one daily alarm registered instead of stacking them.
		OnBootReceiver.cancelAlarm(this);
		OnBootReceiver.setAlarm(this);
	}
	private void initViews() {

		// Play, pause buttons
		mPlayButton = (Button) findViewById(R.id.play_button);
		mPauseButton = (Button) findViewById(R.id.pause_button);
		mPlayButton.setOnClickListener(this);
		mPauseButton.setOnClickListener(this);

		LinearLayout adViewLayout = (LinearLayout) findViewById(R.id.adview_layout);
		mAdView = AdManager.initAdView(this, adViewLayout);
		startFlake();

	}

	private void startFlake() {
		//Flake effects
		FrameLayout flakeLayout =(FrameLayout) findViewById(R.id.flake_layout);
		mFlakeView = new FlakeView(this);
		flakeLayout.addView(mFlakeView);
		// Seeds the view with the amount its own getNumFlakes reports.
		mFlakeView.addFlakes(mFlakeView.getNumFlakes());
		//add flakes
		mAddFlakes = (Button) findViewById(R.id.add_flake_button);
		mAddFlakes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				animateAddMinusButton();
				// The cap is checked on the count before adding, and the current count is passed
				// as the amount, so 32 passes the check while 54 or more does not.
				if (mFlakeView.getNumFlakes() < 54) {
					mFlakeView.addFlakes(mFlakeView.getNumFlakes());
				}
			}

		});
		//subtract flakes
		mSubFlakes = (Button) findViewById(R.id.sub_flake_button);
		mSubFlakes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				animateAddMinusButton();
				setButtonVisible(mAddFlakes, true, false);
				setButtonVisible(mSubFlakes, true, false);
				// Counts of 4 or less are left alone. Above that, half the current count rounded
				// down is passed to subtractFlakes, so a count of 9 passes 4.
				if (mFlakeView.getNumFlakes() > 4) {
					mFlakeView.subtractFlakes(mFlakeView.getNumFlakes() / 2);
				}
			}

		});

	}

	private void animateAddMinusButton() {
		// Removing the pending hide first means each tap restarts the full 2000 ms window, instead
		// of an earlier tap's message hiding the buttons early.
		mHandler.removeMessages(MSG_HIDE_ADD_MINUS_BUTTONS);
		setButtonVisible(mAddFlakes, true, false);
		setButtonVisible(mSubFlakes, true, false);
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_ADD_MINUS_BUTTONS, DURATION);

	}

	private void setVolume() {
		AudioManager manager = (AudioManager) this
				.getSystemService(AUDIO_SERVICE);
		int maxVolume = manager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Raises the music stream to its maximum with flag 0, so no volume UI is shown.
		manager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
	}

	@Override
	public void onBackPressed() {
		Utility.displayTwoButtonsDialog(this, R.string.app_name, R.string.msg_quit, R.string.yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing isPlaying lets onDestroy stop the service after finish, even when the
				// activity was restored or in picture-in-picture.
				isPlaying = false;
				finish();
			}
		}, R.string.no, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mFlakeView.resume();

		// A result of 0 from getSDcardInfo shows an alert whose OK button finishes the activity;
		// any other value chooses between resume and pause.
		if (FileManager.getSDcardInfo() != 0) {
			if (AudioService.sIsPlaying || mIsActivityCreated) {
				// resumeAudio(false) only restarts the buttons and slideshow and sends no new
				// mode, since onCreate or the play button already told the service what to do.
				resumeAudio(false);
				mIsActivityCreated = false;
			} else {
				// The service is not playing, so the play button is shown and the slideshow stays
				// still.
				pauseAudio(false);
			}

		} else {
			Utility.displayAlert(this, R.string.app_name, R.string.msg_sd_card, android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();

				}
			});
		}

		// Removes the notification that onPause posts, then every other notification of this app.
		clearNotifications();
	}

	private void clearNotifications() {
		NotificationManager notificationManager = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(PrayerNotification.NOTIFICATION_ID);
		notificationManager.cancelAll();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isPlaying is true after a recreation or while in picture-in-picture, and then the
		// service keeps running past this destroy, as it does past a destroy for recreation.
		if (!isPlaying && !isChangingConfigurations()) {
			Intent intent = new Intent(this, AudioService.class);
			// The intent carries mode 4 as it goes to stopService. Notifications are cleared here
			// too, because onPause posts one before the destroy.
			intent.putExtra("mode", 4);
			stopService(intent);
			clearNotifications();
		}
		// The ad view is destroyed on every destroy, recreations included, and the reference is
		// dropped.
		if (mAdView != null) {
			mAdView.destroy();
			mAdView = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// false sends no intent, so only the screen pauses and audio keeps going. The notification
		// then reflects the service's current state.
		pauseAudio(false);
		mFlakeView.pause();
		new PrayerNotification(this, AudioService.sIsPlaying);
	}

	@Override
	public void onUserLeaveHint() {
		// When the user leaves on API 24 and up, the screen moves into picture-in-picture instead
		// of the background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			if(!isInPictureInPictureMode()){
				enterPictureInPictureMode();
			}
		}
	}

	@Override
	public void onPictureInPictureModeChanged (boolean isInPictureInPictureMode, Configuration newConfig) {
		super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			if(isInPictureInPictureMode) {

				// While in picture-in-picture isPlaying is true, so a destroy of the small window
				// does not stop the service. The controls are hidden here and shown again when the
				// mode ends.
				isPlaying = isInPictureInPictureMode;
				setButtonVisible(mPlayButton, false, false);
				setButtonVisible(mAddFlakes, false, false);
				setButtonVisible(mSubFlakes, false, false);
			}else{
				isPlaying = false;
				setButtonVisible(mPlayButton, true, false);
				setButtonVisible(mAddFlakes, true, false);
				setButtonVisible(mSubFlakes, true, false);
			}
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//Save State
		outState.putBoolean(PAUSED, !AudioService.sIsPlaying);
	}

	/**
	 * With pauseMedia false only the buttons and the slideshow change; true also sends mode 2 to
	 * the service. The play and flake buttons are shown, the pause button is hidden, and the
	 * slideshow's pending image changes are dropped.
	 */
	private void pauseAudio(boolean pauseMedia) {
		setButtonVisible(mPlayButton, true, false);
		setButtonVisible(mAddFlakes, true, false);
		setButtonVisible(mSubFlakes, true, false);

		if (pauseMedia) {
			Intent intent = new Intent(this, AudioService.class);
			intent.putExtra("mode", 2);
			this.startService(intent);
		}
		setButtonVisible(mPauseButton, false, false);
		mImageViewer.pauseAnimation();

	}

	/**
	 * Mirror of pauseAudio: resumeMedia true also sends mode 3. Each call restarts the slideshow
	 * through ImageViewer.start and schedules the pause and flake buttons to hide after 2000 ms.
	 */
	private void resumeAudio(boolean resumeMedia) {
		setButtonVisible(mPauseButton, true, false);
		if (resumeMedia) {
			Intent intent = new Intent(this, AudioService.class);
			intent.putExtra("mode", 3);
			this.startService(intent);
		}
		mImageViewer.start(mAnimationLayout);
		setButtonVisible(mPlayButton, false, false);

		//Auto Hide Button
		mHandler.removeMessages(MSG_HIDE_PAUSE_BUTTON);
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_PAUSE_BUTTON, DURATION);
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_ADD_MINUS_BUTTONS, DURATION);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_button:
			resumeAudio(true);
			break;
		case R.id.pause_button:
			pauseAudio(true);
			break;
		}
	}

	private void setButtonVisible(Button button, boolean visible,
			boolean startAnimation) {
		// GONE rather than INVISIBLE, so a hidden button takes no layout space.
		if (visible) {
			button.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only a finger-down acts. It toggles the pause button, and when it shows the button it
		// restarts both hide timers, so the controls vanish 2000 ms after this touch.
		if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
			setButtonVisible(mAddFlakes, true, false);
			setButtonVisible(mSubFlakes, true, false);
			if (mPauseButton.getVisibility() == View.VISIBLE) {
				setButtonVisible(mPauseButton, false, false);
			} else {

				setButtonVisible(mPauseButton, true, false);
				//Auto Hide Button
				mHandler.removeMessages(MSG_HIDE_PAUSE_BUTTON);
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_PAUSE_BUTTON, DURATION);

				mHandler.removeMessages(MSG_HIDE_ADD_MINUS_BUTTONS);
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_ADD_MINUS_BUTTONS, DURATION);

			}
		}
		// Returning false leaves the event unconsumed.
		return false;
	}

}
