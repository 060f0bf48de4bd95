package com.km.photo.mixer.prefs.color;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;

/**
 * The brush colour, kept in the default shared preferences under "color_1", where the mirror
 * screen's draw button reads it too.
 */
public class ColorPrefs {
    private static final String KEY = "color_1";

    public static int getColor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY, Color.WHITE);
    }

    public static void setColor(Context context, int color) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY, color).apply();
    }
}
