// Stand-in for the obfuscated image loader facade: hands on to Universal Image Loader.
package com.c.a.b;

import android.graphics.Bitmap;
import android.view.View;

import com.c.a.b.a.b;
import com.c.a.b.f.a_2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/** Needs ImageLoader initialised by the Application. */
public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 a() {
        return INSTANCE;
    }

    /** Decodes uri synchronously. */
    public Bitmap a(String uri) {
        return ImageLoader.getInstance().loadImageSync(uri);
    }

    /** Loads uri in the background and reports to listener. */
    public void a(String uri, final a_2 listener) {
        ImageLoader.getInstance().loadImage(uri, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String u, View view) {
                listener.a(u, view);
            }

            @Override
            public void onLoadingFailed(String u, View view, FailReason reason) {
                listener.a(u, view, new b(reason));
            }

            @Override
            public void onLoadingComplete(String u, View view, Bitmap bitmap) {
                listener.a(u, view, bitmap);
            }

            @Override
            public void onLoadingCancelled(String u, View view) {
                listener.b(u, view);
            }
        });
    }
}
