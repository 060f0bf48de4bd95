// Stand-in for the maker's text art library: renders typed text to a transparent PNG.
package com.km.textartlib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Done writes the text, 48 px in DEFAULT_COLOR (else black), to a PNG in the cache folder and
 * returns its path as the "textimgurl" extra. Only EXTRA_BACKGROUND and DEFAULT_COLOR are read.
 */
public class TextArtLibActivity extends Activity {
    private static final int MARGIN = 8;

    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int background = getIntent().getIntExtra(TextArtExtras.EXTRA_BACKGROUND, 0);
        if (background != 0) {
            root.setBackgroundResource(background);
        }
        input = new EditText(this);
        input.setSingleLine(true);
        root.addView(input);
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> onDone());
        root.addView(done);
        setContentView(root);
    }

    private void onDone() {
        String text = input.getText().toString();
        if (text.isEmpty()) {
            Toast.makeText(this, "Type some text", Toast.LENGTH_SHORT).show();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(48);
        paint.setColor(getIntent().getIntExtra(TextArtExtras.DEFAULT_COLOR, Color.BLACK));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text)) + 2 * MARGIN;
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + 2 * MARGIN;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, MARGIN, MARGIN - metrics.ascent, paint);
        try {
            File file = File.createTempFile("text", ".png", getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            setResult(RESULT_OK, new Intent().putExtra("textimgurl", file.getAbsolutePath()));
            finish();
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the text", Toast.LENGTH_SHORT).show();
        }
    }
}
