package com.km.photo.mixer.photocollagebuilder.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/** Cuts transparent areas out of the template screen's picture. */
public class AreaRenderer {
    /**
     * Returns a copy of the bitmap made transparent where the shape drawable (a mask, opaque
     * where the area goes) lies, scaled to 2 x (inner + outer) square and centred on (x, y).
     */
    public static Bitmap createArea(Context context, int x, int y, Bitmap bitmap, int shapeId, int screenWidth,
            int screenHeight, float inner, float outer) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        float radius = inner + outer;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        new Canvas(result).drawBitmap(BitmapFactory.decodeResource(context.getResources(), shapeId), null,
                new RectF(x - radius, y - radius, x + radius, y + radius), paint);
        return result;
    }
}
