package com.km.photo.mixer.photomirror;

import android.content.Context;
import android.preference.PreferenceManager;

/** Reads the mirror screen's settings. */
public class PreferenceHelper {
	/** The string stored under key in the default shared preferences, or null. */
	public static String getValue(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
	}
}
