/*
 * Stand-in for Google Mobile Ads' AdSize, which no registry here serves. Only the member that the
 * app uses.
 */
package com.google.android.gms.ads;

public final class AdSize {

	/**
	 * No dimensions here; the real BANNER is 320 by 50.
	 */
	public static final AdSize BANNER = new AdSize();
}
