package com.km.photo.mixer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Decodes pictures from files, content URIs and the app's assets. */
public class BitmapLoader {
    private static final String ASSETS = "assets://";

    /**
     * Decodes the picture at uri, or when uri is null at path: a file, or "assets://" and a
     * bundled file's name. It is shrunk by powers of two while it stays at least maxWidth x
     * maxHeight. Returns null when it can't be read.
     */
    public static Bitmap loadBitmap(Context context, int maxWidth, int maxHeight, boolean unused, Uri uri,
            String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, uri, path, options);
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                    && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return decode(context, uri, path, options);
        } catch (IOException e) {
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, String path, BitmapFactory.Options options)
            throws IOException {
        InputStream in = uri != null ? context.getContentResolver().openInputStream(uri)
                : path.startsWith(ASSETS) ? context.getAssets().open(path.substring(ASSETS.length()))
                : new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
