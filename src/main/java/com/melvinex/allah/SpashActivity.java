/*
 * Shows a FlakeView splash, then either runs InitTask first or goes straight to
 * HanumanChalisaActivity. The first-launch flag is cleared only in the init callback, so an init
 * that never finishes runs again on the next launch.
 */
package com.melvinex.allah;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.melvinex.allah.nineoldandroids.FlakeView;

public class SpashActivity extends Activity {
	FlakeView mFlakeView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.flake_layout);
		mFlakeView = new FlakeView(this);
		frameLayout.addView(mFlakeView);
		// numFlakes is still 0 here, so this adds none. The 12 flakes come from startFlake once
		// the view is first sized.
		mFlakeView.addFlakes(mFlakeView.getNumFlakes());
		
		// Check if the app is launched for the first time and
		// whether or not the images are available on the SD card
		if (PreferencesManager.isFirstLaunch(this) || !ImageViewer.areImagesAvailableOnSDCard(this)) {
			InitTask task = new InitTask(this, getOnInitListener());
			task.execute();
		} else {
			startGaneshActivity();
		}
	}

	private InitTask.OnInitListener getOnInitListener() {
		return new InitTask.OnInitListener() {
			
			@Override
			public void onInit() {
				PreferencesManager.setFirstLaunch(SpashActivity.this, false);
				startGaneshActivity();
			}
		};
	}
	
	private void startGaneshActivity() {
		Intent intent = new Intent(this, HanumanChalisaActivity.class);
		startActivity(intent);
		// finish removes the splash, so Back from the main screen does not return to it.
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mFlakeView.pause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mFlakeView.resume();
	}
}
