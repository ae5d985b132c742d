/*
 * Stand-in for Google Mobile Ads' AdView, which no registry here serves: a blank view that serves
 * no ads and calls no network. Only the members that the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Does nothing here; the real loadAd fetches an ad.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	/**
	 * A destroyed banner leaves its layout.
	 */
	public void destroy() {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
