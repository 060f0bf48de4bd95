package com.km.photo.mixer.photomirror;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** Reflects the top-left quarter of a picture into the other three. */
public class FourMirrorEffect {
	public enum MirrorType {
		FOUR_MIRROR_DEFAULT, FOUR_MIRROR_INVERTED
	}

	/** FOUR_MIRROR_INVERTED turns the top-left quarter upside down before reflecting it. */
	public static Bitmap apply(Bitmap source, MirrorType type) {
		Bitmap quarter = source;
		if (type == MirrorType.FOUR_MIRROR_INVERTED) {
			quarter = source.copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas(quarter);
			canvas.clipRect(0, 0, source.getWidth() / 2, source.getHeight() / 2);
			canvas.scale(1, -1, 0, (source.getHeight() / 2) / 2f);
			canvas.drawBitmap(source, 0, 0, null);
		}
		Bitmap halves = TwoMirrorEffect.apply(quarter, TwoMirrorEffect.MirrorType.LEFT_MIRROR);
		return TwoMirrorEffect.apply(halves, TwoMirrorEffect.MirrorType.TOP_MIRROR);
	}
}
