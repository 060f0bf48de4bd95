/*
 * Exercises the template editing screen. A template with two transparent areas is shown centred in
 * a draw view, pictures picked from the gallery fill those areas under the frame, and text,
 * stickers and freehand strokes go on top. Most tests open the screen as a user would, through the
 * launcher's template list, and then compare snapshots of the view pixel by pixel. The last few
 * start it straight from intents carrying a drawable id, a bad path or a file URI. The fields
 * screen and view are set by open and read by every helper.
 */
package com.km.photo.mixer.photocollagebuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.photo.mixer.ScreenTestSupport;
import com.km.photo.mixer.photocollagebuilder.view.DrawViewTemplate;
import com.km.textartlib.TextArtLibActivity;
import com.mkgrass.gresh.mixer.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

public class EditScreenTemplateTest extends ScreenTestSupport {
    /** tmplt_two.png: 320 x 320, centred in the 320 x 470 view, so its areas stand 75 px lower. */
    private static final int FRAME = 0xFF2E4A62, TOP = 75;
    /**
     * Each area is 130 x 280: columns 20 to 150 and 170 to 300 of the template, rows 20 to 300,
     * moved down by TOP into view coordinates.
     */
    private static final Rect[] AREAS = {new Rect(20, 20 + TOP, 150, 300 + TOP), new Rect(170, 20 + TOP, 300, 300 + TOP)};
    /**
     * Set by open; every helper and test reads the screen and its draw view from here.
     */
    private EditScreenTemplate screen;
    private DrawViewTemplate view;

    /** Opens tmplt_two.png from the launcher's template list. */
    private void openTemplate() throws Exception {
        writePicture("quarters.png");
        Activity home = launch();
        home.findViewById(R.id.buttonTemplates).performClick();
        ((ViewGroup) home.findViewById(R.id.templateList)).getChildAt(1).performClick();
        open(startNext(home, EditScreenTemplate.class));
    }

    private void open(EditScreenTemplate started) {
        screen = started;
        view = screen.findViewById(R.id.drawView);
    }

    private void open(Intent intent) {
        // setClass points an intent that carries only extras at EditScreenTemplate, so a test can
        // start the screen with just a galleryPath.
        open(start(EditScreenTemplate.class, intent.setClass(RuntimeEnvironment.getApplication(), EditScreenTemplate.class)));
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        // Runs what the click posted to the main looper before the test reads the view.
        idle();
    }

    /** Taps the add icon of area i and picks the first picture of the gallery. */
    private void fill(int i) {
        // The area's centre is where its add icon sits; tapping there makes the screen ask the
        // gallery for a picture.
        tap(view, AREAS[i].centerX(), AREAS[i].centerY());
        answer(screen, GalleryTabActivity.class, ScreenTestSupport::pickFirst);
    }

    /** Adds "Hi" through the text editor; returns where it lands, centred in the view. */
    private Rect addText() {
        click(R.id.tv_addtext);
        // The editor hands back the rendered text as a file under "textimgurl"; only its size is
        // used. In a 320 x 470 view a 100 x 40 image gives the rect (110, 215) to (210, 255).
        Bitmap text = BitmapFactory.decodeFile(answer(screen, TextArtLibActivity.class, typing("Hi"))
                .getStringExtra("textimgurl"));
        int x = view.getWidth() / 2 - text.getWidth() / 2;
        int y = view.getHeight() / 2 - text.getHeight() / 2;
        return new Rect(x, y, x + text.getWidth(), y + text.getHeight());
    }

    @Test
    public void templateShowsAnAddIconOnEachArea() throws Exception {
        openTemplate();
        Bitmap shown = snapshot(view);
        // Ten pixels in from the left and down from the template's top is border, because the
        // first area starts at x 20 and 20 rows down.
        assertEquals(FRAME, shown.getPixel(10, TOP + 10));
        for (Rect area : AREAS) {
            // Five pixels inside an area's corner stays see-through until a picture fills it.
            assertEquals(Color.TRANSPARENT, shown.getPixel(area.left + 5, area.top + 5));
            assertNotEquals(Color.TRANSPARENT, shown.getPixel(area.centerX(), area.centerY()));
        }
    }

    @Test
    public void pickedPictureFillsItsAreaUnderTheTemplate() throws Exception {
        openTemplate();
        int icon = snapshot(view).getPixel(AREAS[0].centerX() + 3, AREAS[0].centerY() + 3);
        fill(0);
        Bitmap shown = snapshot(view);
        // the picture covers the area, centred: its red quarter top left, its yellow one under the icon
        assertEquals(Color.RED, shown.getPixel(AREAS[0].left + 10, AREAS[0].top + 60));
        assertEquals(Color.YELLOW, shown.getPixel(AREAS[0].centerX() + 3, AREAS[0].centerY() + 3));
        // The icon's own colour at that spot is not yellow, so the yellow read above comes from
        // the picture and not from the icon.
        assertNotEquals(icon, Color.YELLOW);
        // Just left of the area the frame still shows, so the picture stays inside its area.
        assertEquals(FRAME, shown.getPixel(AREAS[0].left - 5, AREAS[0].top + 60));
        assertEquals(Color.TRANSPARENT, shown.getPixel(AREAS[1].left + 5, AREAS[1].top + 5));
        // a finger does not move an area's picture
        swipe(view, AREAS[0].left + 10, AREAS[0].top + 60, AREAS[1].left + 10, AREAS[1].top + 60);
        // Dragging from area 0 into area 1 leaves every pixel as it was.
        assertTrue(changed(shown, snapshot(view)).isEmpty());
    }

    @Test
    public void savesOnlyOnceEveryAreaIsFilled() throws Exception {
        openTemplate();
        // a.png is overwritten with text, and the test relies on the gallery listing it first, so
        // the first fill fails to decode.
        File broken = writePicture("a.png");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a picture".getBytes());
        }
        fill(0);
        assertEquals(text(R.string.image_cannot_loaded), latestToast());
        // Deleting it makes quarters.png the first picture for the next pick.
        broken.delete();
        fill(0);
        click(R.id.tv_save);
        // With area 1 still empty, save refuses and shows a toast instead.
        assertEquals(text(R.string.add_image_in_tranparent_area), latestToast());
        fill(1);
        Bitmap shown = snapshot(view);
        click(R.id.tv_save);
        // savedPicture waits for the toast naming the file; the saved image must match the view
        // pixel for pixel.
        assertTrue(changed(shown, savedPicture()).isEmpty());
    }

    @Test
    public void textIsAddedAtTheCentre() throws Exception {
        openTemplate();
        Bitmap before = snapshot(view);
        Rect placed = addText();
        Rect changed = changed(before, snapshot(view));
        assertFalse(changed.isEmpty());
        // Every changed pixel falls inside the rect addText predicts, so the text lands centred.
        assertTrue(placed.contains(changed));
    }

    @Test
    public void pickedStickersAreAdded() throws Exception {
        openTemplate();
        Bitmap before = snapshot(view);
        click(R.id.tv_addStickers);
        answer(screen, StickerCategoryActivity.class, ScreenTestSupport::tickTwoStickers);
        Rect changed = changed(before, snapshot(view));
        // Both stickers start at the view's centre, within 4 px.
        assertEquals(view.getWidth() / 2, changed.centerX(), 4);
        assertEquals(view.getHeight() / 2, changed.centerY(), 4);
        // dragged up, then a press on an add icon moves it no more
        swipe(view, changed.centerX(), changed.centerY(), changed.centerX(), changed.top);
        Bitmap placed = snapshot(view);
        // After the drag, a tap on area 0's add icon must change nothing in the view.
        tap(view, AREAS[0].centerX(), AREAS[0].centerY());
        assertTrue(changed(placed, snapshot(view)).isEmpty());
    }

    @Test
    public void tappedTextOffersOptionsAndTheFirstRemovesIt() throws Exception {
        openTemplate();
        Bitmap before = snapshot(view);
        Rect placed = addText();
        // A tap on the text's centre opens the options dialog; item 0 removes the text and brings
        // back the view from before.
        tap(view, placed.centerX(), placed.centerY());
        chooseOption(0);
        assertTrue(changed(before, snapshot(view)).isEmpty());
    }

    @Test
    public void drawsStrokesWithUndoAndRedo() throws Exception {
        openTemplate();
        click(R.id.tv_drawonimage);
        // Draw mode hides the bottom bar.
        assertFalse(screen.findViewById(R.id.bottombar).isShown());
        // the hint, still open, leaves the whole draw bar in sight
        assertTrue(screen.findViewById(R.id.relativeLayout_1).getTop() >= screen.findViewById(R.id.layouttopBarFreeHand).getBottom());
        pickColour(screen, Color.MAGENTA);
        // Row TOP + 10 runs along the border above both areas, which start 20 rows down, so the
        // stroke lies on plain frame colour.
        swipe(view, 20, TOP + 10, 160, TOP + 10, 300, TOP + 10);
        assertEquals(Color.MAGENTA, snapshot(view).getPixel(100, TOP + 10));
        click(R.id.imageViewUndoClick);
        // Undo brings back the border colour, and redo restores the stroke.
        assertEquals(FRAME, snapshot(view).getPixel(100, TOP + 10));
        click(R.id.imageViewRedoClick);
        assertEquals(Color.MAGENTA, snapshot(view).getPixel(100, TOP + 10));
        click(R.id.imageViewDoneClick);
        assertTrue(screen.findViewById(R.id.bottombar).isShown());
        assertFalse(screen.findViewById(R.id.layouttopBarFreeHand).isShown());
    }

    @Test
    public void opensADrawableIdAndToastsABadOne() {
        // Here galleryPath is the drawable id written in decimal, not a path.
        open(new Intent().putExtra("galleryPath", String.valueOf(R.drawable.texture_5)));
        // cropped to fill the screen, up to its corner; decoded as RGB_565, so only near the texture's colour
        int colour = BitmapFactory.decodeResource(screen.getResources(), R.drawable.texture_5).getPixel(0, 0);
        int shown = snapshot(view).getPixel(2, 2);
        // Each channel may differ from the decoded colour by up to 8.
        assertEquals(Color.red(colour), Color.red(shown), 8);
        assertEquals(Color.green(colour), Color.green(shown), 8);
        assertEquals(Color.blue(colour), Color.blue(shown), 8);

        // The screen accepts "abc" neither as an id nor as a path or URI, so it shows a toast and
        // finishes.
        open(new Intent().putExtra("galleryPath", "abc"));
        assertEquals(text(R.string.not_supported_file), latestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void opensAPictureUriAndToastsAFailure() throws Exception {
        File picture = writePicture("quarters.png");
        // A file URI with isLocalPhotos false loads in the background, so the test polls until the
        // pixel 50 px above the view's middle, on its left side, turns red.
        open(new Intent().putExtra("galleryPath", "file://" + picture.getPath()).putExtra("isLocalPhotos", false));
        waitFor(() -> snapshot(view).getPixel(80, 235 - 50) == Color.RED);

        open(new Intent().putExtra("galleryPath", "file:///missing.png").putExtra("isLocalPhotos", false));
        // A missing file makes the load fail; the screen shows a toast and finishes.
        waitFor(() -> screen.isFinishing());
        assertEquals(text(R.string.loading_failed), latestToast());
    }

    @Test
    public void hintClosesAndBackClosesDrawBarAndPickerThenLeaves() throws Exception {
        openTemplate();
        ViewGroup hint = screen.findViewById(R.id.relativeLayout_1);
        // The hint's last child closes it.
        hint.getChildAt(hint.getChildCount() - 1).performClick();
        assertFalse(hint.isShown());
        click(R.id.tv_drawonimage);
        // Back while drawing closes the draw bar and shows the bottom bar again.
        screen.onBackPressed();
        assertTrue(screen.findViewById(R.id.bottombar).isShown());
        click(R.id.tv_drawonimage);
        click(R.id.imageViewDoneClick);
        screen.onBackPressed();
        // After Done, the first back leaves the screen open and only the second finishes it.
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
