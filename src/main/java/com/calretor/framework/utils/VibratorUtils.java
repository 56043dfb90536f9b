/*
 * Vibrates on correct() or wrong() when the vibrate setting, read from preferences on every call,
 * equals 1. A single, lazily created instance holds the first caller's context. The two methods
 * differ only in how long they vibrate.
 */
package com.calretor.framework.utils;

import android.content.Context;
import android.os.Vibrator;

import com.calretor.framework.Constants;

public class VibratorUtils {
	private final String vibratorOnPreferenceName = Constants.PREF_SETTING_VIBRATE;
	private final Context context;
	private static VibratorUtils instance;

	VibratorUtils(Context context) {
		this.context = context;
	}

	public static VibratorUtils getInstance(Context context) {
		if (instance == null) {
			instance = new VibratorUtils(context);
		}
		return instance;
	}

	public boolean isVibratorOn() {
		return PreferencesProvider.getInt(vibratorOnPreferenceName, context) == 1;
	}

	public void correct() {
		if (isVibratorOn()) {
			// The pattern lists a delay and then an on-time, in milliseconds: here no delay, then
			// 100 ms of vibration.
			long[] pattern = {0, 100};
			// Any exception from the vibrate call is ignored, so the feedback is skipped without
			// error.
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			try {
				// play the pattern once, without repeating
				vibrator.vibrate(pattern, -1);
			} catch (Exception ignore) {
			}
		}
	}

	public void wrong() {
		if (isVibratorOn()) {
			// Same pattern shape as correct(), but it vibrates ten times longer, for 1000 ms.
			long[] pattern = {0, 1000};
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			try {
				// play the pattern once, without repeating
				vibrator.vibrate(pattern, -1);
			} catch (Exception ignore) {
			}
		}
	}
}
