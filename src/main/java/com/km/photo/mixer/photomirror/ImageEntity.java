package com.km.photo.mixer.photomirror;

import android.content.res.Resources;
import android.graphics.Bitmap;

/** A picture placed on the mirror: text art or a sticker. */
public class ImageEntity extends CanvasEntity {
	public ImageEntity(Bitmap bitmap, Resources resources) {
		super(bitmap, resources);
	}
}
