package com.km.photo.mixer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.photo.mixer.photomirror.PhotoMirrorEffectScreen;
import com.km.textartlib.TextArtLibActivity;
import com.mkgrass.gresh.mixer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Starts screens the way the app does and acts as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestSupport {
    /** Background tasks run at once, so a test sees their results after idle(). */
    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void releaseImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            SystemClock.sleep(10);
        }
    }

    /** Starts the manifest's launcher activity as the device would. */
    public static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Launcher, gallery pick, and the mirror screen showing the picture. */
    public static PhotoMirrorEffectScreen openMirror() throws Exception {
        writePicture("quarters.png");
        Activity home = launch();
        home.findViewById(R.id.buttonPhotoMirror).performClick();
        answer(home, GalleryTabActivity.class, ScreenTestSupport::pickFirst);
        return startNext(home, PhotoMirrorEffectScreen.class);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one started last, with its intent. */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return start(expected, next);
    }

    /**
     * Answers the request that the activity started last by running the started screen until
     * the user action finishes it, and hands its result back; returns the result's data.
     */
    public static <T extends Activity> Intent answer(Activity from, Class<T> screen, UserAction<T> action) {
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        T started = start(screen, request);
        action.run(started);
        Intent result = shadowOf(started).getResultIntent();
        shadowOf(from).receiveResult(request, shadowOf(started).getResultCode(), result);
        idle();
        return result;
    }

    public interface UserAction<T> {
        void run(T activity);
    }

    /** The gallery's answer: a tap on the first picture. */
    public static void pickFirst(Activity gallery) {
        ListView list = gallery.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
    }

    /**
     * Writes a 200 x 160 picture into the device's pictures folder: red, green, blue and yellow
     * quarters, the red one with a white band along its top 16 rows.
     */
    public static File writePicture(String name) throws Exception {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        Bitmap picture = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 160; y++) {
                picture.setPixel(x, y, x < 100 && y < 16 ? Color.WHITE : colors[(x < 100 ? 0 : 1) + (y < 80 ? 0 : 2)]);
            }
        }
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static Bitmap snapshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A finger that goes down at the first point, moves through the others and lifts at the last. */
    public static void swipe(View view, float... xy) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i <= xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(time, time + i, action, xy[Math.min(i, xy.length - 2)],
                    xy[Math.min(i, xy.length - 2) + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    public static void tap(View view, float x, float y) {
        swipe(view, x, y, x, y);
    }

    /** In the drawing options panel that the screen showed last, picks the colour and OK. */
    public static void pickColour(Activity screen, int colour) {
        ViewGroup container = screen.findViewById(R.id.colorRelative);
        ViewGroup panel = (ViewGroup) container.getChildAt(container.getChildCount() - 1);
        panel.findViewWithTag(colour).performClick();
        ((ViewGroup) panel.getChildAt(1)).getChildAt(0).performClick();
    }

    /** The text editor's answer: types the text and taps Done. */
    public static UserAction<TextArtLibActivity> typing(String text) {
        return editor -> {
            ViewGroup root = (ViewGroup) editor.findViewById(android.R.id.content);
            ViewGroup form = (ViewGroup) root.getChildAt(0);
            ((EditText) form.getChildAt(0)).setText(text);
            form.getChildAt(1).performClick();
        };
    }

    /** The sticker screen's answer: ticks the first and the third sticker and taps Done. */
    public static void tickTwoStickers(StickerCategoryActivity stickers) {
        ViewGroup root = (ViewGroup) ((ViewGroup) stickers.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        ((ViewGroup) root.getChildAt(0)).getChildAt(0).performClick();
    }

    /** Chooses an item of the options dialog shown last. */
    public static void chooseOption(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.choose_your_option), shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(which);
    }

    /** The smallest rect holding every pixel where the two pictures differ, or an empty rect. */
    public static Rect changed(Bitmap before, Bitmap after) {
        Rect rect = new Rect();
        for (int x = 0; x < before.getWidth(); x++) {
            for (int y = 0; y < before.getHeight(); y++) {
                if (before.getPixel(x, y) != after.getPixel(x, y)) {
                    rect.union(x, y, x + 1, y + 1);
                }
            }
        }
        return rect;
    }

    /** Waits for the saved toast and decodes the file that it names. */
    public static Bitmap savedPicture() {
        String saved = text(R.string.image_saved).replace("%1$s", "");
        waitFor(() -> latestToast() != null && latestToast().startsWith(saved));
        return BitmapFactory.decodeFile(latestToast().substring(saved.length()));
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
