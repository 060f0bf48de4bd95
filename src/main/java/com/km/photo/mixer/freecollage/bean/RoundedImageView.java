/*
 * Clips every draw to a rounded rectangle covering the whole view before ImageView paints its
 * image.
 */
package com.km.photo.mixer.freecollage.bean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView drawn with rounded corners, as round as its shorter side allows. */
public class RoundedImageView extends ImageView {
    private final Path clip = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side: a 200 by 100 view gets radius 50, so its short ends are fully
        // round, and a square view becomes a circle.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // The clip must be set before super.onDraw, or the image would be drawn uncut.
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
