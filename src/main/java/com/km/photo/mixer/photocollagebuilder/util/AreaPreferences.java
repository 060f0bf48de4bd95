/*
 * Static helpers over the default SharedPreferences. Each setter writes one key with apply(),
 * which updates memory at once and writes to disk in the background. Only the area size can be
 * read back here, and it yields 0 until it has been set.
 */
package com.km.photo.mixer.photocollagebuilder.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The template screen's area settings, in the default shared preferences. */
public class AreaPreferences {
    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getAreaSize(Context context) {
        return preferences(context).getInt("area_size", 0);
    }

    public static void setAreaSize(Context context, int size) {
        // Each setter opens its own editor, so setting several values makes several separate
        // writes.
        preferences(context).edit().putInt("area_size", size).apply();
    }

    public static void setImagePath(Context context, String path) {
        preferences(context).edit().putString("area_image_path", path).apply();
    }

    public static void setFrameColor(Context context, int color) {
        preferences(context).edit().putInt("area_frame_color", color).apply();
    }

    public static void setFrameIndex(Context context, int index) {
        preferences(context).edit().putInt("area_frame_index", index).apply();
    }

    public static void setBorderSize(Context context, int size) {
        preferences(context).edit().putInt("area_border_size", size).apply();
    }
}
