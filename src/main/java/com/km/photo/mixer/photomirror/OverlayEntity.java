package com.km.photo.mixer.photomirror;

import android.content.res.Resources;
import android.graphics.Bitmap;

/** A picture laid over the whole mirror rather than placed as a sticker. */
public class OverlayEntity extends CanvasEntity {
	public OverlayEntity(Bitmap bitmap, Resources resources) {
		super(bitmap, resources);
	}
}
