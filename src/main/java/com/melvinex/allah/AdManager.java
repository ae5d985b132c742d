/*
 * Builds a banner AdView for the activity, sets its size and the unit id from resources, adds it
 * to the given layout, then asks it to load an ad and returns it to the caller.
 */
package com.melvinex.allah;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Puts the banner ad into the screen's layout.
 */
public class AdManager {

	public static AdView initAdView(Activity activity, LinearLayout layout) {
		AdView adView = new AdView(activity);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(activity.getString(R.string.ad_unit_id));
		layout.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
		return adView;
	}
}
