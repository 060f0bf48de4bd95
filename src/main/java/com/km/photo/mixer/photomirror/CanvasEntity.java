package com.km.photo.mixer.photomirror;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A movable picture drawn on a canvas view. Its bounds are in view coordinates; once fitted to
 * an area it is drawn clipped to that area.
 */
public class CanvasEntity {
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	protected final Bitmap bitmap;
	protected final RectF bounds;
	private RectF clip;
	protected boolean locked;

	public CanvasEntity(Bitmap bitmap, Resources resources) {
		this.bitmap = bitmap;
		bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	public boolean isLocked() {
		return locked;
	}

	public void setPosition(float left, float top) {
		bounds.offsetTo(left, top);
	}

	public void moveBy(float dx, float dy) {
		bounds.offset(dx, dy);
	}

	public boolean contains(float x, float y) {
		return bounds.contains(x, y);
	}

	/** Scales the picture, keeping its aspect ratio, to cover the area, centred on it. */
	public void fitTo(RectF area) {
		float scale = Math.max(area.width() / bitmap.getWidth(), area.height() / bitmap.getHeight());
		float width = bitmap.getWidth() * scale;
		float height = bitmap.getHeight() * scale;
		bounds.set(0, 0, width, height);
		bounds.offsetTo(area.centerX() - width / 2, area.centerY() - height / 2);
		clip = new RectF(area);
	}

	public void draw(Canvas canvas) {
		canvas.save();
		if (clip != null) {
			canvas.clipRect(clip);
		}
		canvas.drawBitmap(bitmap, null, bounds, paint);
		canvas.restore();
	}
}
