/*
 * Extends CanvasEntity with setters for an area rectangle, an image path and a selection flag,
 * which are only stored here. setLocked writes the inherited locked field, which TouchTracker
 * reads to skip dragging and which chooses the layer the picture is drawn in.
 */
package com.km.photo.mixer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.km.photo.mixer.photomirror.CanvasEntity;

/** A picked picture that fills one template area; locked, it stays fitted there. */
public class StickerItem extends CanvasEntity {
    private RectF areaRect;
    private String imagePath;
    private boolean selected;

    public StickerItem(Bitmap bitmap, Resources resources) {
        super(bitmap, resources);
    }

    public void setAreaRect(RectF areaRect) {
        this.areaRect = areaRect;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
