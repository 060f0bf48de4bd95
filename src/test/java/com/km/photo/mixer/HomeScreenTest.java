/*
 * Drives the app from its launcher screen through Robolectric, using the helpers of
 * ScreenTestSupport. One test checks the home screen's two buttons and writes a PNG of the whole
 * window. The other two follow each button into the next screen, checking the started screen and
 * its intent as well as what it shows.
 */
package com.km.photo.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.photo.mixer.photocollagebuilder.EditScreenTemplate;
import com.km.photo.mixer.photomirror.PhotoMirrorEffectScreen;
import com.mkgrass.gresh.mixer.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

public class HomeScreenTest extends ScreenTestSupport {
    /** Also the README's start command: saves what the launcher shows as target/launcher.png. */
    @Test
    public void appStartsAtLauncher() throws Exception {
        Activity home = launch();
        assertEquals(HomeScreen.class, home.getClass());
        assertEquals(text(R.string.photo_mirror), ((Button) home.findViewById(R.id.buttonPhotoMirror)).getText());
        assertEquals(text(R.string.templates), ((Button) home.findViewById(R.id.buttonTemplates)).getText());
        View window = home.getWindow().getDecorView();
        // FileOutputStream does not create folders, so a "target" folder must already exist under
        // the working directory.
        try (FileOutputStream out = new FileOutputStream(new File("target", "launcher.png"))) {
            snapshot(window).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void photoMirrorOpensPickedPicture() throws Exception {
        PhotoMirrorEffectScreen screen = openMirror();
        // openMirror has picked quarters.png, 200 x 160 with its red quarter at the top left, so
        // the mirror view shows that picture with the left mirror.
        Bitmap shown = snapshot(screen.findViewById(R.id.mirrorView));
        // left mirror: the red top-left quarter is reflected onto the right
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2 - 20));
        // Twenty pixels above the view's middle lies in the picture's top half when the picture's
        // middle row sits at the view's middle. Both the left and the right quarter-width columns
        // must read red.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() * 3 / 4, shown.getHeight() / 2 - 20));
    }

    @Test
    public void templatesOpenTappedTemplate() throws Exception {
        Activity home = launch();
        home.findViewById(R.id.buttonTemplates).performClick();
        android.view.ViewGroup list = home.findViewById(R.id.templateList);
        // The template list holds two entries; child 1 is the second, whose asset path is checked
        // below.
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        EditScreenTemplate screen = startNext(home, EditScreenTemplate.class);
        assertEquals("assets://templates/tmplt_two.png", screen.getIntent().getStringExtra("galleryPath"));
        assertNotNull(screen.findViewById(R.id.drawView));
        assertTrue(!screen.isFinishing());
    }
}
