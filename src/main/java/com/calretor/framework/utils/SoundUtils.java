/*
 * Plays a sound resource at 0.4 volume, but only when the sounds setting equals 1. That setting is
 * read from preferences on every call. A single, lazily created instance holds the context that
 * the first caller passed in.
 */
package com.calretor.framework.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.calretor.framework.Constants;

public class SoundUtils {
	private final String soundOnPreferenceName = Constants.PREF_SETTING_SOUNDS;
	private final Context context;
	private static SoundUtils instance;
	private MediaPlayer mp;

	SoundUtils(Context context) {
		this.context = context;
	}

	/**
	 * Later calls return the first instance and ignore the context they pass.
	 */
	public static SoundUtils getInstance(Context context) {
		if (instance == null) {
			instance = new SoundUtils(context);
		}
		return instance;
	}

	public boolean isSoundOn() {
		return PreferencesProvider.getInt(soundOnPreferenceName, context) == 1;
	}

	public void playSound(int soundResources) {
		try {
			if (isSoundOn()) {
				// Each call creates a new player, which the completion listener releases once
				// playback ends. If create returns null, the next call throws and the catch drops
				// it, so playing a sound never fails the caller.
				mp = MediaPlayer.create(context, soundResources);
				mp.setVolume(0.4f, 0.4f);
				mp.start();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						mediaPlayer.release();
					}
				});
			}
		} catch (Exception ignore) {
		}
	}
}
