package com.km.photo.mixer.photomirror;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** Reflects one half of a picture onto the other half. */
public class TwoMirrorEffect {
	/** Named after the half that is kept and reflected. */
	public enum MirrorType {
		LEFT_MIRROR, RIGHT_MIRROR, TOP_MIRROR, BOTTOM_MIRROR
	}

	/** Returns a copy of the picture whose other half is the mirror image of the kept half. */
	public static Bitmap apply(Bitmap source, MirrorType type) {
		int width = source.getWidth();
		int height = source.getHeight();
		Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		switch (type) {
		case LEFT_MIRROR:
			canvas.clipRect(width / 2, 0, width, height);
			break;
		case RIGHT_MIRROR:
			canvas.clipRect(0, 0, width - width / 2, height);
			break;
		case TOP_MIRROR:
			canvas.clipRect(0, height / 2, width, height);
			break;
		case BOTTOM_MIRROR:
			canvas.clipRect(0, 0, width, height - height / 2);
			break;
		}
		if (type == MirrorType.LEFT_MIRROR || type == MirrorType.RIGHT_MIRROR) {
			canvas.scale(-1, 1, width / 2f, 0);
		} else {
			canvas.scale(1, -1, 0, height / 2f);
		}
		canvas.drawBitmap(source, 0, 0, null);
		return result;
	}
}
