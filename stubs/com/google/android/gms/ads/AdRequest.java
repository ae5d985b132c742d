/*
 * Stand-in for Google Mobile Ads' AdRequest, which no registry here serves: it carries nothing.
 * Only the members that the app calls.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {

		/**
		 * Always empty here; real requests carry targeting.
		 */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
