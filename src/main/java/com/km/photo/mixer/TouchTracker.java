package com.km.photo.mixer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Pair;
import android.view.MotionEvent;

import com.km.drawonphotolib.brush.DrawingObject;
import com.km.photo.mixer.photomirror.CanvasEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The touch work that MirrorView and DrawViewTemplate share: the movable pictures, which a finger
 * drags and a tap picks, and the freehand strokes with undo and redo.
 */
public class TouchTracker {
    /** A finger that moves less than this, in pixels, taps rather than drags. */
    private static final float TAP_SLOP = 10;

    /** Where a touch landed, in view coordinates. */
    public static class TouchPoint {
        private final float x;
        private final float y;

        public TouchPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    /** The pictures, bottom first. Pictures may be added from a background task. */
    public final List<CanvasEntity> entities = new CopyOnWriteArrayList<CanvasEntity>();
    /** The brush that the next stroke copies. */
    public final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<Pair<Path, Paint>> strokes = new ArrayList<Pair<Path, Paint>>();
    private final ArrayList<Pair<Path, Paint>> undone = new ArrayList<Pair<Path, Paint>>();
    private Path path;
    private CanvasEntity touched;
    private float downX, downY, lastX, lastY;

    public TouchTracker() {
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        brush.setColor(Color.RED);
        brush.setStrokeWidth(15);
    }

    /** Takes colour, alpha and width from the drawing options' brush. */
    public void setBrush(Object drawingObject) {
        DrawingObject brushObject = (DrawingObject) drawingObject;
        brush.setColor(brushObject.getStrokeColor());
        brush.setAlpha(brushObject.getStrokeAlpha());
        brush.setStrokeWidth(brushObject.getStrokeWidth());
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
        }
    }

    /** Puts the top-left corner of the picture added last at position {x, y}. */
    public void positionLast(int[] position) {
        entities.get(entities.size() - 1).setPosition(position[0], position[1]);
    }

    public void drawStrokes(Canvas canvas) {
        for (Pair<Path, Paint> stroke : strokes) {
            canvas.drawPath(stroke.first, stroke.second);
        }
    }

    /** Draws the locked pictures, or the movable ones. */
    public void drawEntities(Canvas canvas, boolean locked) {
        for (CanvasEntity entity : entities) {
            if (entity.isLocked() == locked) {
                entity.draw(canvas);
            }
        }
    }

    /**
     * Handles one touch event. In draw mode the finger draws a stroke in the brush; otherwise it
     * drags the topmost unlocked picture under it. Returns that picture when the touch ends
     * without having moved, that is, on a tap; otherwise null.
     */
    public CanvasEntity onTouchEvent(MotionEvent event, boolean drawMode) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                touched = null;
                if (drawMode) {
                    path = new Path();
                    path.moveTo(x, y);
                    strokes.add(Pair.create(path, new Paint(brush)));
                    undone.clear();
                } else {
                    for (CanvasEntity entity : entities) {
                        if (!entity.isLocked() && entity.contains(x, y)) {
                            touched = entity;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (path != null) {
                    path.lineTo(x, y);
                } else if (touched != null) {
                    touched.moveBy(x - lastX, y - lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (path != null) {
                    path.lineTo(x, y);
                    path = null;
                }
                CanvasEntity released = touched;
                touched = null;
                if (Math.hypot(x - downX, y - downY) < TAP_SLOP) {
                    return released;
                }
                break;
        }
        lastX = x;
        lastY = y;
        return null;
    }
}
