// Stand-in for the obfuscated image loader's loading listener.
package com.c.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public interface a_2 {
    /** Loading started. */
    void a(String uri, View view);

    /** Loading finished with bitmap. */
    void a(String uri, View view, Bitmap bitmap);

    /** Loading failed. */
    void a(String uri, View view, com.c.a.b.a.b reason);

    /** Loading cancelled. */
    void b(String uri, View view);
}
