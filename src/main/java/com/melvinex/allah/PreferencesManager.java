/*
 * Stores one first-launch boolean in the private "game_box" preferences file, and a missing key
 * reads as true.
 */
package com.melvinex.allah;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {
	private static final String FIRST_LAUNCH = "first_launch";
	private static final String PREF_FILE = "game_box";
	
	private static SharedPreferences getPreferences(Context ctx) {
		return ctx.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
	}
	
	public static void setFirstLaunch(Context ctx, boolean isFirstLaunch) {
		// commit writes synchronously, so the flag is stored before the caller continues.
		getPreferences(ctx).edit().putBoolean(FIRST_LAUNCH, isFirstLaunch).commit();
	}
	
	public static boolean isFirstLaunch(Context ctx) {
		return getPreferences(ctx).getBoolean(FIRST_LAUNCH, true);
	}
}
