package com.calretor.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Int values kept in the default shared preferences, the same store the rest of the game reads; an
 * unset key reads as 0.
 */
public class PreferencesProvider {

	public static int getInt(String key, Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
	}

	/**
	 * Despite the name, this replaces the stored value rather than adding to it.
	 */
	public static void add(String key, int value, Context context) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt(key, value);
		// commit writes before returning; its success flag is ignored.
		editor.commit();
	}
}
