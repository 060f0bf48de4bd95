/*
 * Tests the photo mirror screen, reached from the launcher with quarters.png picked. It covers the
 * plain and 3D mirror menus, textures, freehand drawing, text and stickers placed as entities,
 * saving, and the order in which back closes things. Helpers read colours off snapshots of the
 * mirror view at spots worked out from the picture's 200 x 160 shape, which the tests take to be
 * fitted to the view's width and centred vertically. The fields screen and mirror are set by open
 * and used by every helper.
 */
package com.km.photo.mixer.photomirror;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.photo.mixer.ColorPicker;
import com.km.photo.mixer.ScreenTestSupport;
import com.km.textartlib.TextArtLibActivity;
import com.mkgrass.gresh.mixer.R;

import org.junit.Before;
import org.junit.Test;

import java.io.FileOutputStream;

public class PhotoMirrorEffectScreenTest extends ScreenTestSupport {
    /**
     * Short aliases keep the table of expected colours readable.
     */
    private static final int RED = Color.RED, GREEN = Color.GREEN, BLUE = Color.BLUE, YELLOW = Color.YELLOW,
            WHITE = Color.WHITE;
    private PhotoMirrorEffectScreen screen;
    private MirrorView mirror;

    private void open() throws Exception {
        screen = openMirror();
        mirror = screen.findViewById(R.id.mirrorView);
    }

    /** What the view shows at the centres of the picture's quarters, then at the top edge of the top-left one. */
    private int[] samples() {
        Bitmap shown = snapshot(mirror);
        // The picture is fitted to the view's width, so a 320 px wide view shows it 256 px tall,
        // with equal space above and below.
        int height = mirror.getWidth() * 160 / 200;
        int top = (mirror.getHeight() - height) / 2;
        // The first four points fall inside the red, green, blue and yellow quarters. The fifth,
        // 3% down, falls inside the white band, which takes the top 10% (16 of 160 rows).
        float[][] at = {{.25f, .3f}, {.75f, .3f}, {.25f, .75f}, {.75f, .75f}, {.25f, .03f}};
        int[] colours = new int[at.length];
        for (int i = 0; i < at.length; i++) {
            colours[i] = shown.getPixel((int) (at[i][0] * mirror.getWidth()), top + (int) (at[i][1] * height));
        }
        return colours;
    }

    /** The colour at the picture's left edge, fy of its height down. */
    private int leftEdge(float fy) {
        int height = mirror.getWidth() * 160 / 200;
        // Three pixels in from the view's left edge, fy of the picture's height below the
        // picture's top.
        return snapshot(mirror).getPixel(3, (mirror.getHeight() - height) / 2 + (int) (fy * height));
    }

    private int textureColour(int textureId) {
        // Only the drawable's top-left pixel is compared with what the view shows.
        return BitmapFactory.decodeResource(screen.getResources(), textureId).getPixel(0, 0);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        // Runs what the click posted before the test reads the view.
        idle();
    }

    /**
     * Menu items are the children of textureLayout in order, so index 0 is the first item.
     */
    private void chooseMenuItem(int index) {
        ((ViewGroup) screen.findViewById(R.id.textureLayout)).getChildAt(index).performClick();
        idle();
    }

    /** Opens the draw bar, picks the colour with brush size 40 and draws a line across the picture. */
    private void drawLine(int colour) {
        ((ViewGroup) screen.findViewById(R.id.layout_bottom)).getChildAt(2).performClick();
        pickColour(screen, colour);
        ((SeekBar) screen.findViewById(R.id.seekbar_brushsize)).setProgress(40);
        // Row 250 is crossed from x 40 to 280. With brush size 40 the line covers about 20 px on
        // each side of that row, as drawsStrokesWithUndoAndRedo checks.
        swipe(mirror, 40, 250, 160, 250, 280, 250);
    }

    /** Adds "Hi" through the text editor; returns where loadImageFromPath places its image. */
    private Rect addText() {
        click(R.id.imagrView_Text);
        Bitmap text = BitmapFactory.decodeFile(answer(screen, TextArtLibActivity.class, typing("Hi"))
                .getStringExtra("textimgurl"));
        int x = mirror.getWidth() / 2 - text.getWidth() / 2;
        // The image is centred across but placed a third of the way down: a 90 px tall image in a
        // 600 px tall view starts at 200 - 30 = 170.
        int y = mirror.getHeight() / 3 - text.getHeight() / 3;
        return new Rect(x, y, x + text.getWidth(), y + text.getHeight());
    }

    @Test
    public void unreadablePictureToastsAndCloses() throws Exception {
        // a.png is written and then overwritten with text. openMirror writes quarters.png after
        // it, and the gallery's first pick is expected to be this unreadable file.
        try (FileOutputStream out = new FileOutputStream(writePicture("a.png"))) {
            out.write("not a picture".getBytes());
        }
        open();
        assertEquals(text(R.string.unable_to_load_bitmap), latestToast());
        // The screen closes itself instead of showing an empty mirror.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void plainMirrorsShowEachMirror() throws Exception {
        open();
        click(R.id.imagrView_PlainMirror);
        View menu = screen.findViewById(R.id.mirrorEffectMenuLayout);
        assertTrue(menu.isShown());
        // There is one row per menu item, in the order of samples(): the centres of the red,
        // green, blue and yellow quarters, then the top edge. Item 0 keeps the left half and
        // reflects it right, 1 keeps the right half, 2 the bottom and 3 the top. Items 4 and 5
        // both show red in all four quarters, but only item 4 keeps the white band at the top
        // edge.
        int[][] expected = {
                {RED, RED, BLUE, BLUE, WHITE}, {GREEN, GREEN, YELLOW, YELLOW, GREEN},
                {BLUE, YELLOW, BLUE, YELLOW, BLUE}, {RED, GREEN, RED, GREEN, WHITE},
                {RED, RED, RED, RED, WHITE}, {RED, RED, RED, RED, RED}};
        for (int i = 0; i < expected.length; i++) {
            chooseMenuItem(i);
            // The message names the failing item.
            assertArrayEquals("m" + i, expected[i], samples());
        }
        click(R.id.imagrView_PlainMirror);
        // Tapping the same button again hides the menu.
        assertFalse(menu.isShown());
    }

    @Test
    public void threeDMirrorsLayTexturesOverThePicture() throws Exception {
        open();
        ViewGroup tiles = screen.findViewById(R.id.containerTexturePhotoMirror);
        tiles.getChildAt(0).performClick();
        // Before the 3D mirror is on, a texture tile only shows a toast.
        assertEquals(text(R.string.unable_to_set_background_at_this_time), latestToast());

        click(R.id.imagrView_3DMirror);
        int texture = textureColour(screen.selectedTextureId);
        // The first 3D item lays texture along the picture's left edge at both 1% and 30% down,
        // while the red quarter's centre stays visible.
        assertEquals(texture, leftEdge(.01f));
        assertEquals(texture, leftEdge(.3f));
        assertEquals(RED, samples()[0]);
        // frame_4: bands along the top and bottom only
        chooseMenuItem(3);
        // With item 3 the texture shows at 1% down but red shows at 30%, matching bands along the
        // top and bottom only.
        assertEquals(texture, leftEdge(.01f));
        assertEquals(RED, leftEdge(.3f));

        chooseMenuItem(0);
        Rect place = new Rect(mirror.getLeft(), mirror.getTop(), mirror.getRight(), mirror.getBottom());
        click(R.id.imageview_photomirrorTexture);
        View panel = screen.findViewById(R.id.linearLayoutForMirrorTexture);
        assertTrue(panel.isShown());
        // Opening the texture panel leaves the mirror view's bounds as they were.
        assertEquals(place, new Rect(mirror.getLeft(), mirror.getTop(), mirror.getRight(), mirror.getBottom()));
        // Tile 10 is tapped unless texture_11 is already selected, in which case tile 0 is tapped.
        // The expected colour comes from ColorPicker.textures at the tapped index.
        int other = screen.selectedTextureId == R.drawable.texture_11 ? 0 : 10;
        tiles.getChildAt(other).performClick();
        assertEquals(textureColour(ColorPicker.textures[other]), leftEdge(.01f));
        click(R.id.imageViewTextureNone);
        // None turns the textured parts white.
        assertEquals(WHITE, leftEdge(.01f));
        ((ViewGroup) ((ViewGroup) panel).getChildAt(1)).getChildAt(1).performClick();
        // The second child of the panel's second row closes the panel and brings back the texture
        // button.
        assertFalse(panel.isShown());
        assertTrue(screen.findViewById(R.id.imageview_photomirrorTexture).isShown());
    }

    @Test
    public void drawsStrokesWithUndoAndRedo() throws Exception {
        open();
        drawLine(Color.MAGENTA);
        // Seventeen pixels below the stroke's row is still magenta and 23 below is the blue
        // quarter, so the 40 px brush reaches about 20 px to either side.
        assertEquals(Color.MAGENTA, snapshot(mirror).getPixel(100, 250 + 17));
        assertEquals(BLUE, snapshot(mirror).getPixel(100, 250 + 23));
        click(R.id.imageViewUndoClick);
        // Undo uncovers the blue underneath, and redo brings the stroke back.
        assertEquals(BLUE, snapshot(mirror).getPixel(100, 250));
        click(R.id.imageViewRedoClick);
        assertEquals(Color.MAGENTA, snapshot(mirror).getPixel(100, 250));
        click(R.id.imageViewDoneClick);
        // Done shows the bottom bar again and hides the draw bar.
        assertTrue(screen.findViewById(R.id.layout_bottom).isShown());
        assertFalse(screen.findViewById(R.id.layouttopBarFreeHand).isShown());
    }

    @Test
    public void textComesBackWhereItIsPlaced() throws Exception {
        open();
        Bitmap before = snapshot(mirror);
        Rect placed = addText();
        Rect changed = changed(before, snapshot(mirror));
        assertFalse(changed.isEmpty());
        // Every changed pixel lies inside the rect addText predicts.
        assertTrue(placed.contains(changed));
    }

    @Test
    public void pickedStickersComeBackAndMove() throws Exception {
        open();
        Bitmap before = snapshot(mirror);
        click(R.id.imagrView_Stickers);
        answer(screen, StickerCategoryActivity.class, ScreenTestSupport::tickTwoStickers);
        Rect changed = changed(before, snapshot(mirror));
        // The two stickers start centred across the view.
        assertEquals(mirror.getWidth() / 2, changed.centerX(), 4);
        // the top sticker is dragged away; the other stays
        swipe(mirror, changed.centerX(), changed.centerY(), changed.centerX() + 100, changed.centerY());
        Bitmap after = snapshot(mirror);
        int x = changed.centerX() + 10, y = changed.centerY();
        // Dragging from their centre 100 px right moves the top sticker, so the pixel where it
        // lands changes. At its old spot the pixel still differs from before, because the other
        // sticker stays there.
        assertNotEquals(before.getPixel(x + 100, y), after.getPixel(x + 100, y));
        assertNotEquals(before.getPixel(x, y), after.getPixel(x, y));
    }

    @Test
    public void tappedEntityOffersOptionsAndTheFirstRemovesIt() throws Exception {
        open();
        Bitmap before = snapshot(mirror);
        Rect placed = addText();
        tap(mirror, placed.centerX(), placed.centerY());
        // Option 1 keeps the text; option 0 afterwards removes it, and the view is back to before.
        chooseOption(1);
        assertFalse(changed(before, snapshot(mirror)).isEmpty());
        tap(mirror, placed.centerX(), placed.centerY());
        chooseOption(0);
        assertTrue(changed(before, snapshot(mirror)).isEmpty());
    }

    @Test
    public void savesMirrorTextureStrokesAndEntities() throws Exception {
        open();
        click(R.id.imagrView_3DMirror);
        drawLine(Color.MAGENTA);
        click(R.id.imageViewDoneClick);
        addText();
        Bitmap shown = snapshot(mirror);
        click(R.id.imageview_photomirrorsave);
        Bitmap saved = savedPicture();
        // The saved file matches the view pixel for pixel, with the mirror, the texture, the
        // stroke and the text.
        assertTrue(changed(shown, saved).isEmpty());
        // Saving leaves the screen as it was: the texture is still at the left edge, and red,
        // reflected by the left mirror, is in the top right quarter.
        assertEquals(textureColour(screen.selectedTextureId), leftEdge(.01f));
        assertEquals(RED, samples()[1]);
        // The stroke on row 250 is in the saved picture too.
        assertEquals(Color.MAGENTA, saved.getPixel(100, 250));
    }

    @Test
    public void backClosesMenuThenDrawBarThenPickerThenLeaves() throws Exception {
        open();
        // The static currentBitmap is held before leaving, so the test can check afterwards that
        // it was recycled.
        Bitmap picture = PhotoMirrorEffectScreen.currentBitmap;
        click(R.id.imagrView_PlainMirror);
        screen.onBackPressed();
        // The first back closes the plain mirror menu.
        assertFalse(screen.findViewById(R.id.mirrorEffectMenuLayout).isShown());
        ((ViewGroup) screen.findViewById(R.id.layout_bottom)).getChildAt(2).performClick();
        screen.onBackPressed();
        // With the draw bar open, back closes it and shows the bottom bar without leaving.
        assertTrue(screen.findViewById(R.id.layout_bottom).isShown());
        assertFalse(screen.isFinishing());
        ((ViewGroup) screen.findViewById(R.id.layout_bottom)).getChildAt(2).performClick();
        click(R.id.imageViewDoneClick);
        screen.onBackPressed();
        // After Done, the first back leaves the screen open and only the second finishes it.
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Leaving recycles the picture and clears the static field.
        assertTrue(picture.isRecycled());
        assertNull(PhotoMirrorEffectScreen.currentBitmap);
    }
}
