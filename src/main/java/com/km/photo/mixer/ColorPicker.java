/*
 * Holds two public arrays that editors can pick from: seven Android colour ints and eleven
 * drawable resource ids.
 */
package com.km.photo.mixer;

import android.graphics.Color;

import com.mkgrass.gresh.mixer.R;

/** The colours and the tiling textures that the editors offer. */
public class ColorPicker {
    /**
     * Plain ARGB ints, usable directly as paint colours.
     */
    public static final int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA,
            Color.CYAN, Color.BLACK};
    /**
     * Resource ids, not bitmaps, so a caller must decode one before drawing it.
     */
    public static final int[] textures = {R.drawable.texture_1, R.drawable.texture_2, R.drawable.texture_3,
            R.drawable.texture_4, R.drawable.texture_5, R.drawable.texture_6, R.drawable.texture_7,
            R.drawable.texture_8, R.drawable.texture_9, R.drawable.texture_10, R.drawable.texture_11};
}
