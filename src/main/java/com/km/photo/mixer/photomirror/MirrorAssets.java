package com.km.photo.mixer.photomirror;

import android.graphics.Bitmap;

import com.mkgrass.gresh.mixer.R;

/** The effect menu's drawables, and the picture that MirrorEffectTask lays over the mirror. */
public class MirrorAssets {
	public static final int[] plainMirrors = { R.drawable.m1, R.drawable.m2, R.drawable.m3, R.drawable.m4,
			R.drawable.m5, R.drawable.m8 };
	public static final int[] threeDMirrors = { R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3,
			R.drawable.frame_4, R.drawable.frame_5, R.drawable.frame_6 };
	/** Laid over the picture when the screen starts; none while null. */
	public static Bitmap effectBitmap;
}
