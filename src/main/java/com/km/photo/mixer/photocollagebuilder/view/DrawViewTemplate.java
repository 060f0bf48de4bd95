package com.km.photo.mixer.photocollagebuilder.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.photo.mixer.StickerItem;
import com.km.photo.mixer.TouchTracker;
import com.km.photo.mixer.photomirror.CanvasEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The template screen's canvas. The picture stands unscaled and centred, at imageBounds. The
 * locked area pictures are drawn inside their areas under it, so that they show through its
 * transparent holes; strokes and the other objects are drawn over it, and an add icon marks the
 * centre of each template area that is still empty.
 */
public class DrawViewTemplate extends View {
    public interface OnButtonClickListener {
        /** An area's add icon was tapped. */
        void onAddImageClick(int areaPosition);
    }

    public interface OnObjectSelectedListener {
        void onAreaTouched(TouchTracker.TouchPoint touchPoint);

        void onObjectSelected(Object selectedObject, TouchTracker.TouchPoint touchPoint);

        void onObjectReleased(Object object, TouchTracker.TouchPoint touchPoint);
    }

    /** Where the picture stands in the view. */
    public final RectF imageBounds = new RectF();
    public boolean showAddIcon;
    /** While set, the view draws no add icons. */
    public boolean isSaving;
    private final TouchTracker tracker = new TouchTracker();
    private final HashSet<Integer> hiddenIcons = new HashSet<Integer>();
    private List<RectF> templateAreas = new ArrayList<RectF>();
    private Bitmap bitmap;
    private Bitmap addIcon;
    private boolean freeHandDrawMode;
    private OnObjectSelectedListener onObjectSelectedListener;
    private OnButtonClickListener onButtonClickListener;

    public DrawViewTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(OnObjectSelectedListener listener, boolean unused) {
        onObjectSelectedListener = listener;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        onButtonClickListener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateImageBounds();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateImageBounds();
    }

    private void updateImageBounds() {
        if (bitmap != null) {
            imageBounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            imageBounds.offset((getWidth() - bitmap.getWidth()) / 2, (getHeight() - bitmap.getHeight()) / 2);
        }
    }

    /** The template areas, in the picture's coordinates. */
    public void setRectTemplatesShapeList(List<RectF> areas) {
        templateAreas = areas;
    }

    public void setAddIcon(Bitmap icon, Point point) {
        addIcon = icon;
    }

    public void hideAddIcon(int areaPosition) {
        hiddenIcons.add(areaPosition);
        postInvalidate();
    }

    public void removeArea(int areaPosition) {
        hideAddIcon(areaPosition);
    }

    /** Adds a StickerItem or TextArtItem on top. */
    public void addObject(Object object) {
        tracker.entities.add((CanvasEntity) object);
    }

    public void removeObject(Object object) {
        tracker.entities.remove(object);
        postInvalidate();
    }

    /** Places the object added last with its top-left corner at position {x, y}. */
    public void positionObject(Context context, boolean unused, int[] position) {
        tracker.positionLast(position);
    }

    /** Fits the object added last to cover the rect, in view coordinates, and keeps it inside. */
    public void fitObjectToRect(Context context, RectF rect) {
        tracker.entities.get(tracker.entities.size() - 1).fitTo(rect);
    }

    /** The area pictures. */
    public ArrayList<StickerItem> getImages() {
        ArrayList<StickerItem> images = new ArrayList<StickerItem>();
        for (CanvasEntity entity : tracker.entities) {
            if (entity instanceof StickerItem) {
                images.add((StickerItem) entity);
            }
        }
        return images;
    }

    public void setFreHandDrawMode(boolean freeHandDrawMode) {
        this.freeHandDrawMode = freeHandDrawMode;
    }

    public void setDrawingObject(Object brush) {
        tracker.setBrush(brush);
    }

    public void undo() {
        tracker.undo();
        invalidate();
    }

    public void redo() {
        tracker.redo();
        invalidate();
    }

    /** The add icon of template area i, centred on it, in view coordinates. */
    private RectF addIconRect(int i) {
        RectF area = templateAreas.get(i);
        float x = imageBounds.left + area.centerX() - addIcon.getWidth() / 2f;
        float y = imageBounds.top + area.centerY() - addIcon.getHeight() / 2f;
        return new RectF(x, y, x + addIcon.getWidth(), y + addIcon.getHeight());
    }

    private boolean isAddIconShown(int i) {
        return showAddIcon && !isSaving && addIcon != null && !hiddenIcons.contains(i);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        tracker.drawEntities(canvas, true);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, imageBounds.left, imageBounds.top, null);
        }
        tracker.drawStrokes(canvas);
        tracker.drawEntities(canvas, false);
        for (int i = 0; i < templateAreas.size(); i++) {
            if (isAddIconShown(i)) {
                canvas.drawBitmap(addIcon, null, addIconRect(i), null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !freeHandDrawMode) {
            for (int i = 0; i < templateAreas.size(); i++) {
                if (isAddIconShown(i) && addIconRect(i).contains(event.getX(), event.getY())) {
                    onButtonClickListener.onAddImageClick(i);
                    return true;
                }
            }
        }
        CanvasEntity tapped = tracker.onTouchEvent(event, freeHandDrawMode);
        if (tapped != null) {
            onObjectSelectedListener.onObjectSelected(tapped, new TouchTracker.TouchPoint(event.getX(), event.getY()));
        }
        invalidate();
        return true;
    }
}
