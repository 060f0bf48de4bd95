package com.km.photo.mixer.photomirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.photo.mixer.TouchTracker;

/**
 * The mirror screen's canvas: the picture fitted in the view with its mirror applied, the 3D
 * frame's texture over it, then the freehand strokes and the movable pictures.
 */
public class MirrorView extends View {
	/** Told when a tap lands on a movable picture. */
	public interface OnTapListener {
		void onObjectTapped(Object tappedObject, TouchTracker.TouchPoint touchPoint);
	}

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final TouchTracker tracker = new TouchTracker();
	/** The loaded picture, before the mirror. */
	Bitmap bitmap;
	private Bitmap mirroredBitmap;
	private TwoMirrorEffect.MirrorType twoMirrorType;
	private FourMirrorEffect.MirrorType fourMirrorType;
	private Bitmap maskBitmap;
	private Bitmap texture;
	private boolean freeHandDrawMode;
	private boolean mirrorMode;
	private OnTapListener onTapListener;

	public MirrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the picture with the mirror set last, if any. */
	public void loadBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		applyMirror();
	}

	public void setTwoMirrorType(TwoMirrorEffect.MirrorType type) {
		twoMirrorType = type;
		fourMirrorType = null;
		applyMirror();
	}

	public void setFourMirrorType(FourMirrorEffect.MirrorType type) {
		fourMirrorType = type;
		twoMirrorType = null;
		applyMirror();
	}

	private void applyMirror() {
		if (twoMirrorType != null) {
			mirroredBitmap = TwoMirrorEffect.apply(bitmap, twoMirrorType);
		} else if (fourMirrorType != null) {
			mirroredBitmap = FourMirrorEffect.apply(bitmap, fourMirrorType);
		} else {
			mirroredBitmap = bitmap;
		}
		invalidate();
	}

	public Bitmap getMaskBitmap() {
		return maskBitmap;
	}

	public void setMaskBitmap(Bitmap maskBitmap) {
		this.maskBitmap = maskBitmap;
	}

	/** The masked texture drawn over the picture, stretched to it; null removes it. */
	public void setTexture(Bitmap texture) {
		this.texture = texture;
	}

	public void setFreHandDrawMode(boolean freeHandDrawMode) {
		this.freeHandDrawMode = freeHandDrawMode;
	}

	/** In mirror mode a finger neither draws nor moves pictures. */
	public void setMirrorMode(boolean mirrorMode) {
		this.mirrorMode = mirrorMode;
	}

	public void setDrawingObject(Object drawingObject) {
		tracker.setBrush(drawingObject);
	}

	public void setDrawColor(int color) {
		tracker.brush.setColor(color);
	}

	public void setBrushSize(int size) {
		tracker.brush.setStrokeWidth(size);
	}

	public void undo() {
		tracker.undo();
		invalidate();
	}

	public void redo() {
		tracker.redo();
		invalidate();
	}

	public void addEntity(CanvasEntity entity) {
		tracker.entities.add(entity);
	}

	public void removeEntity(Object entity) {
		tracker.entities.remove(entity);
	}

	/** Places the entity added last with its top-left corner at position {x, y}. */
	public void positionEntities(Context context, boolean unused, int[] position) {
		tracker.positionLast(position);
	}

	public void setOnTapListener(OnTapListener onTapListener) {
		this.onTapListener = onTapListener;
	}

	/** Returns what the view shows, at the view's size. */
	public Bitmap getFinalBitmap() {
		Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(result));
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mirroredBitmap != null) {
			RectF rect = new RectF(0, 0, mirroredBitmap.getWidth(), mirroredBitmap.getHeight());
			Matrix fit = new Matrix();
			fit.setRectToRect(new RectF(rect), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
			fit.mapRect(rect);
			canvas.drawBitmap(mirroredBitmap, null, rect, paint);
			if (texture != null) {
				canvas.drawBitmap(texture, null, rect, paint);
			}
		}
		tracker.drawStrokes(canvas);
		tracker.drawEntities(canvas, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mirrorMode && !freeHandDrawMode) {
			return false;
		}
		CanvasEntity tapped = tracker.onTouchEvent(event, freeHandDrawMode);
		if (tapped != null) {
			onTapListener.onObjectTapped(tapped, new TouchTracker.TouchPoint(event.getX(), event.getY()));
		}
		invalidate();
		return true;
	}
}
