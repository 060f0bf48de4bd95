package com.km.photo.mixer.utils;

import android.graphics.Bitmap;

/** Scales pictures to a size, keeping their aspect ratio. */
public class BitmapScaler {
    public enum ScaleMode {
        /** The whole picture fits inside the size. */
        FIT,
        /** The picture covers the size; what is left over is cropped, centred. */
        CROP
    }

    /** Returns the picture scaled to width x height by mode; null gives null. */
    public static Bitmap scale(Bitmap bitmap, int width, int height, ScaleMode mode) {
        if (bitmap == null) {
            return null;
        }
        float scaleX = (float) width / bitmap.getWidth();
        float scaleY = (float) height / bitmap.getHeight();
        float scale = mode == ScaleMode.FIT ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (mode == ScaleMode.FIT) {
            return scaled;
        }
        return Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2, (scaled.getHeight() - height) / 2,
                width, height);
    }
}
