package com.km.photo.mixer.photomirror;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;

/**
 * Paints MirrorAssets.effectBitmap over the left half of the view's picture at the given alpha,
 * then shows the result with the view's mirror.
 */
public class MirrorEffectTask extends AsyncTask<String, Void, Bitmap> {
	private final MirrorView mirrorView;
	private final int alpha;

	public MirrorEffectTask(MirrorView mirrorView, Activity activity, MirrorSide side, int alpha, EffectMode mode) {
		this.mirrorView = mirrorView;
		this.alpha = alpha;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap picture = mirrorView.bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAlpha(alpha);
		new Canvas(picture).drawBitmap(MirrorAssets.effectBitmap, null,
				new Rect(0, 0, picture.getWidth() / 2, picture.getHeight()), paint);
		return picture;
	}

	@Override
	protected void onPostExecute(Bitmap picture) {
		mirrorView.loadBitmap(picture);
	}
}
