/*
 * Starts the app's two flows. The mirror button opens GalleryTabActivity for a result. When that
 * result comes back OK, the picked path is decoded into PhotoMirrorEffectScreen's static
 * currentBitmap, and only then is that screen started. The templates button rebuilds a row of
 * thumbnails from the templates asset folder, and each thumbnail opens EditScreenTemplate with its
 * own asset path.
 */
package com.km.photo.mixer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.photo.mixer.photocollagebuilder.EditScreenTemplate;
import com.km.photo.mixer.photomirror.PhotoMirrorEffectScreen;
import com.km.photo.mixer.utils.BitmapLoader;
import com.mkgrass.gresh.mixer.R;

import java.io.IOException;

/**
 * The launcher. "Photo Mirror" picks a picture and opens the mirror editor with it; "Templates"
 * shows the bundled templates, and a tap on one opens the template editor with it.
 */
public class HomeScreen extends Activity {
    /**
     * Checked in onActivityResult so that only the gallery's answer opens the mirror editor.
     */
    private static final int PICK_PHOTO_REQUEST_CODE = 1;
    /**
     * Edge length in pixels, used both as the decode size and as the view's layout size, so each
     * bitmap and its view match.
     */
    private static final int THUMBNAIL_SIZE = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen);
    }

    public void onClickPhotoMirror(View view) {
        startActivityForResult(new Intent(this, GalleryTabActivity.class), PICK_PHOTO_REQUEST_CODE);
    }

    public void onClickTemplates(View view) throws IOException {
        LinearLayout templateList = (LinearLayout) findViewById(R.id.templateList);
        // Clearing first keeps repeated taps from stacking duplicate thumbnails; an empty asset
        // folder leaves the row empty.
        templateList.removeAllViews();
        // AssetManager.list throws IOException, which this method passes on to its caller rather
        // than handling.
        for (String name : getAssets().list("templates")) {
            // Declared final so that the anonymous listener captures this thumbnail's own path,
            // not the last one in the loop.
            final String path = "assets://templates/" + name;
            ImageView item = new ImageView(this);
            item.setImageBitmap(BitmapLoader.loadBitmap(this, THUMBNAIL_SIZE, THUMBNAIL_SIZE, true, null, path));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HomeScreen.this, EditScreenTemplate.class)
                            .putExtra("galleryPath", path)
                            .putExtra("isLocalPhotos", false)
                            .putExtra("isFromTemplate", true));
                }
            });
            templateList.addView(item, new LinearLayout.LayoutParams(THUMBNAIL_SIZE, THUMBNAIL_SIZE));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The screen's pixel width and height are passed as the target size for the picked
            // picture.
            PhotoMirrorEffectScreen.currentBitmap = BitmapLoader.loadBitmap(this, metrics.widthPixels,
                    metrics.heightPixels, true, null, data.getStringExtra("path"));
            // Started only after currentBitmap is assigned, because the picture is handed over
            // through that static field, not through the intent.
            startActivity(new Intent(this, PhotoMirrorEffectScreen.class));
        }
    }
}
