/*
 * Builds a photo collage on one base image: the user fills template areas or cut-out areas with
 * pictures, adds stickers and text art, draws freehand, and saves the composed view. onCreate sets
 * up ads, dialogs and screen sizes, then initViews loads the base image from the intent in one of
 * three ways: a drawable resource id, a template whose areas come from AreaDatabase, or a URI
 * loaded by ImageLoader. Tapping a template area's add icon calls onAddImageClick, which records
 * the area index and opens the gallery; the result comes back in onActivityResult and is fitted
 * into that area. AreaUpdateTask cuts transparent areas into a fresh copy of originalImageBitmap
 * using parallel lists that share one index: rectList, areaShapeList, pendingInnerCircleList and
 * pendingCircleList. Saving is refused until every template area holds an image.
 */
package com.km.photo.mixer.photocollagebuilder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.interstitial.InterstitialManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.km.drawonphotolib.ColorPickerDialog;
import com.km.drawonphotolib.brush.Brush;
import com.km.drawonphotolib.brush.FreeHandBrush;
import com.km.drawonphotolib.brushstyles.BrushChangeListener;
import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.drawonphotolib.settings.BrushSettings;
import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.photo.mixer.ColorPicker;
import com.km.photo.mixer.ImageSaveTask;
import com.km.photo.mixer.StickerItem;
import com.km.photo.mixer.TouchTracker;
import com.km.photo.mixer.photocollagebuilder.db.AreaDatabase;
import com.km.photo.mixer.photocollagebuilder.util.AreaPreferences;
import com.km.photo.mixer.photocollagebuilder.util.AreaRenderer;
import com.km.photo.mixer.photocollagebuilder.view.DrawViewTemplate;
import com.km.photo.mixer.prefs.color.ColorPrefs;
import com.km.photo.mixer.textart.TextArtItem;
import com.km.photo.mixer.utils.BitmapLoader;
import com.km.photo.mixer.utils.BitmapScaler;
import com.km.textartlib.TextArtExtras;
import com.km.textartlib.TextArtLibActivity;
import com.mkgrass.gresh.mixer.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Random;

public class EditScreenTemplate extends Activity implements View.OnClickListener, BrushChangeListener,
        DrawViewTemplate.OnButtonClickListener, DrawViewTemplate.OnObjectSelectedListener {
    /**
     * Areas cut into the image, in view coordinates. Index i here matches index i in
     * areaShapeList, pendingInnerCircleList and pendingCircleList, and in the sticker paths of the
     * delete and resize code, so every add or remove must touch all of them together.
     */
    public final ArrayList<RectF> rectList = new ArrayList<RectF>();
    /**
     * Areas parsed from the database for a template, relative to the drawn image; they are shifted
     * by drawView.imageBounds before an image is fitted into them. Their count is what the save
     * check compares against.
     */
    public final ArrayList<RectF> rectTemplatesShapeList = new ArrayList<RectF>();
    public ColorPickerDialog colorPicker;
    /**
     * Drawable id of the shape used to render each area, passed to AreaRenderer.createArea; filled
     * from selectedImageId when an area is added or its shape changed.
     */
    public ArrayList<Integer> areaShapeList = new ArrayList<Integer>();
    /**
     * Paths of the pictures placed in areas. Save requires its size to equal the number of
     * template areas, so a failed load must remove the path it added.
     */
    public ArrayList<String> resizeStickerList = new ArrayList<String>();
    /**
     * Inner radius per area, 30% of the area size; rendered together with the 70% outer radius in
     * pendingCircleList at the same index.
     */
    public ArrayList<Float> pendingInnerCircleList = new ArrayList<Float>();
    public ArrayList<Float> pendingCircleList = new ArrayList<Float>();
    /**
     * One of the first seven entries of ColorPicker.colors, chosen once in onCreate and handed to
     * the text art screen as its default colour.
     */
    int randomColor;
    AreaDatabase areaDatabase;
    private DrawViewTemplate drawView;
    private int screenWidth;
    private int screenHeight;
    private ImageLoader imageLoader;
    private Bitmap selectedImageBitmap, originalImageBitmap;
    private ProgressDialog progressDialogLoading, progressDialogSaving;
    private TextView tv_drawOnImage, textViewDone, tv_addText, tv_addStickers;
    private View layoutShapeselection, bottombar;
    private int selectedImageId;
    /**
     * Index into rectTemplatesShapeList of the area whose add icon was tapped; set before the
     * gallery opens so the picked image lands in that area.
     */
    private int selectedAreaPosition;
    /**
     * Request codes for the sticker and text art screens; the gallery picker uses the literal 11,
     * which onActivityResult matches.
     */
    private final int STICKER_REQUEST_CODE = 1001;
    private final int TEXT_ART_REQUEST_CODE = 1100;
    /**
     * Starts as the display size from getScreenSize; AreaUpdateTask later overwrites x and y with
     * the centre of a newly added area before passing it to setAddIcon.
     */
    private Point screenSize;
    private TouchTracker.TouchPoint touchPoint;
    private TouchTracker.TouchPoint newTouchPoint;
    /**
     * Size used when an existing area is recreated; starts at a sixth of the smaller screen side
     * and is raised by the seekbar. AreaUpdateTask splits it into 30% inner and 70% outer radius.
     */
    protected int radiusDetectTouch;
    /**
     * Rectangle built by AreaUpdateTask in the background and read again in its onPostExecute to
     * size the add icon.
     */
    private RectF pendingRect;
    /**
     * Chooses the AreaUpdateTask branch: true re-renders the existing areas (after resize, shape
     * change or delete), false tries to add a new area around newTouchPoint.
     */
    private boolean needReCreate = false;
    /**
     * Set by the add branch of AreaUpdateTask when it rejects an area, then read and cleared in
     * onPostExecute to pick the toast: isCloseTo for the screen edge, isCloseToArea for overlap.
     */
    private boolean isCloseTo = false;
    private boolean isCloseToArea = false;
    /**
     * isResize makes the next re-render resize the touched area, isChangeShape makes it swap the
     * touched area's shape; isDeleting only changes the progress message.
     */
    private boolean isResize = false;
    private boolean isChangeShape = false;
    private boolean isDeleting = false;
    /**
     * Centre of the last area rendered; after a new area is added they hold its centre, which
     * becomes the add icon position.
     */
    private int xPos, yPos;
    private boolean isStickerAdded;
    private Object selectedObject;
    private RelativeLayout hintLayout;
    private View topBarFreeHand;
    private SeekBar seekbarAreaSize;
    private BrushSettings brushProperties;
    private Brush currentBrush;
    private RelativeLayout colorRelative;
    private View colorView;
    private int brushColor, brushAlpha, brushStrokeWidth, brushStyle, brushSize;
    private ProgressDialog loadingDialog;
    AdView adView = null;
    /**
     * Selects which branch deleteSelectedArea takes and whether a resize re-fits the area's
     * picture through addStickerAt.
     */
    boolean isSticker = false;

    /**
     * Decodes a drawable as RGB_565 with dithering; isSizefix turns density scaling on or off. Any
     * exception yields null. Both callers pass false, so the icon keeps the pixel size stored in
     * the resource.
     */
    private Bitmap decodeResourceBitmap(int resourceId, boolean isSizefix) {
        Bitmap finalimage = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            if (isSizefix) {
                options.inScaled = true;
            } else {
                options.inScaled = false;
            }
            finalimage = BitmapFactory.decodeResource(getResources(),
                    resourceId, options);
        } catch (Exception e) {
        }
        return finalimage;
    }

    // get Screen Size
    @Deprecated
    @SuppressLint("NewApi")
    private static Point getScreenSize(Display display) {

        // Display.getSize fills the point on devices that have it; where the method is missing the
        // NoSuchMethodError falls back to the older getWidth and getHeight.
        Point size = new Point();
        try {
            display.getSize(size);
        } catch (NoSuchMethodError e) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        return size;
    }

    private void initScreenSizes(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();

        // Makes the sizes follow the current orientation whatever order the metrics report: with
        // metrics 1080 x 1920, portrait gives width 1080 and height 1920, landscape gives width
        // 1920 and height 1080.
        screenWidth = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(metrics.widthPixels, metrics.heightPixels) : Math.min(metrics.widthPixels, metrics.heightPixels);
        screenHeight = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(metrics.widthPixels, metrics.heightPixels) : Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    private void loadStickerBitmaps(final ArrayList<String> stickers) {
        // A new dialog is created on each call and dismissed in onPostExecute.
        loadingDialog = new ProgressDialog(EditScreenTemplate.this);
        loadingDialog.setTitle("Please wait!");
        loadingDialog.setMessage("Loading..");
        loadingDialog.show();
        // Stickers are decoded in the background and handed to the UI thread, which adds them to
        // drawView; the view is invalidated once all of them are in.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (stickers != null) {
                    for (int i = 0; i < stickers.size(); i++) {
                        // Each path is loaded synchronously on the background thread; a path that
                        // fails to load yields null and is skipped without a message.
                        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(stickers.get(i));
                        if (bitmap != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The bitmap is wrapped as a TextArtItem, the same item type
                                    // used for text art, so onObjectSelected offers it the same
                                    // remove option.
                                    TextArtItem textArtItem = new TextArtItem(bitmap, getResources());
                                    drawView.addObject(textArtItem);

                                    // Centres the item in the view, e.g. view 1080 wide and bitmap
                                    // 200 wide gives left 440; same for height.
                                    int[] location = {(drawView.getWidth() / 2) - (bitmap.getWidth() / 2), (drawView.getHeight() / 2) - (bitmap.getHeight() / 2)};
                                    // After add textart above line set default position of text art
                                    drawView.positionObject(EditScreenTemplate.this, false, location);
                                }
                            });
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The runnables were posted to the main thread before doInBackground returned, so
                // they run before this and the invalidate covers all stickers.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                drawView.invalidate();
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    /**
     * Places the picked image in the template area chosen by the user.
     */
    private boolean addStickerToArea(String stickerPath, int position) {
        // Called from a background thread; the index is read from selectedAreaPosition, which
        // onAddImageClick set before the picker opened.
        int areaPosition = selectedAreaPosition;
        // Decoded within half the screen size to limit memory, e.g. at most 540 x 960 on a 1080 x
        // 1920 screen.
        Bitmap image = BitmapLoader.loadBitmap(this, screenWidth / 2,
                screenHeight / 2, true, null, stickerPath);
        // Template rects are relative to the drawn image, so a copy is moved by imageBounds into
        // view coordinates: area (100,100,400,400) with imageBounds top 240 becomes
        // (100,340,400,640). The unshifted rect is what the sticker keeps as its area.
        RectF pendingRect = new RectF(rectTemplatesShapeList.get(areaPosition));
        pendingRect.offset(drawView.imageBounds.left,
                drawView.imageBounds.top);

        if (image != null) {
            Resources resources = getResources();
            StickerItem sticker = new StickerItem(image, resources);
            sticker.setAreaRect(rectTemplatesShapeList.get(areaPosition));
            sticker.setImagePath(stickerPath);
            // Locked and unselected, so the image stays fitted to its area. Once the area is
            // filled its add icon is hidden. The view is changed on the UI thread only.
            sticker.setLocked(true);
            sticker.setSelected(false);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    drawView.addObject(sticker);
                    drawView.fitObjectToRect(getBaseContext(), pendingRect);
                    drawView.hideAddIcon(areaPosition);
                }
            });
            // True only means the image decoded; adding it to the view happens later on the UI
            // thread.
            return true;
        }
        return false;
    }

    /**
     * Pick, resize and apply sticker on target area
     *
     * @param areaRect
     */
    private boolean addStickerAt(String stickerPath, RectF areaRect) {
        // Same as addStickerToArea but takes the area directly and changes the view on the calling
        // thread; used by AreaUpdateTask to re-fit a picture after its area is resized.
        Bitmap image = BitmapLoader.loadBitmap(this, screenSize.x / 2,
                screenSize.y / 2, true, null, stickerPath);

        for (int i = 0; i < rectList.size(); i++) {
            rectList.get(i).contains(areaRect);
        }

        final float relativeOffsetX = drawView.imageBounds.left;
        final float relativeOffsetY = drawView.imageBounds.top;
        // The area is shifted by imageBounds like in addStickerToArea before the sticker is fitted
        // into it.
        RectF pendingRect = new RectF(areaRect);
        pendingRect.offset(relativeOffsetX, relativeOffsetY);

        if (image != null) {
            Resources resources = getResources();
            StickerItem sticker = new StickerItem(image, resources);
            sticker.setAreaRect(areaRect);
            sticker.setImagePath(stickerPath);
            sticker.setLocked(true);
            sticker.setSelected(false);
            drawView.addObject(sticker);
            drawView.fitObjectToRect(getBaseContext(), pendingRect);
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screen sizes must be set before initViews, which uses them for scaling the base image,
        // the touch radius and the seekbar range.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_edit_template);

        adView = (AdView) findViewById(R.id.adView);
        //banner ads
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        progressDialogLoading = new ProgressDialog(this);
        progressDialogLoading.setMessage(getString(R.string.loading_image));
        progressDialogLoading.setCancelable(false);

        progressDialogSaving = new ProgressDialog(this);
        progressDialogSaving.setMessage(getString(R.string.saving_image));
        progressDialogSaving.setCancelable(false);

        imageLoader = ImageLoader.getInstance();
        areaDatabase = new AreaDatabase(this);

        // HERE SCREEN ALL SIZES SETTING
        initScreenSizes(getResources());

        Random random = new Random();
        // nextInt(7) gives 0 to 6, so only the first seven colours can be chosen.
        int colorIndex = random.nextInt(7);
        randomColor = ColorPicker.colors[colorIndex];

        // HERE ALL VIEWS INITIALIZATION
        initViews();

        // An interstitial is shown on entry only when one has already loaded.
        if (InterstitialManager.isLoaded(getApplication())) {
            InterstitialManager.show();
        }
    }

    /**
     * Finds the views, loads the image passed in the intent and sets up the area size seekbar.
     */
    private void initViews() {

        // Circle is the default shape for new areas until a shape button changes selectedImageId.
        selectedImageId = R.drawable.circle;

        bottombar = findViewById(R.id.bottombar);

        layoutShapeselection = findViewById(R.id.layoutShapeselection);

        hintLayout = (RelativeLayout) findViewById(R.id.relativeLayout_1);

        drawView = (DrawViewTemplate) findViewById(R.id.drawView);

        // drawView starts in object mode; freehand drawing is switched on only from the draw bar.
        drawView.setFreHandDrawMode(false);
        drawView.initialize(this, true);
        drawView.setOnButtonClickListener(this);
        topBarFreeHand = findViewById(R.id.layouttopBarFreeHand);
        textViewDone = (TextView) findViewById(R.id.tv_save);
        tv_addText = (TextView) findViewById(R.id.tv_addtext);
        tv_addStickers = (TextView) findViewById(R.id.tv_addStickers);
        tv_drawOnImage = (TextView) findViewById(R.id.tv_drawonimage);
        tv_addText.setOnClickListener(this);
        tv_addStickers.setOnClickListener(this);
        tv_drawOnImage.setOnClickListener(this);
        textViewDone.setOnClickListener(this);

        screenSize = getScreenSize(((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay());
        // A sixth of the smaller side, e.g. 180 on a 1080-wide portrait screen.
        radiusDetectTouch = Math.min(screenWidth, screenHeight) / 6;

        Intent intent = getIntent();
        if (intent != null) {
            String photoPath = intent.getStringExtra("galleryPath");
            // Defaults to true, so an intent without this extra treats galleryPath as a drawable
            // id; a path that is not a number throws in parseInt and ends in the toast and finish
            // below.
            boolean isLocalPhotos = intent.getBooleanExtra("isLocalPhotos", true);
            boolean isFromTemplate = intent.getBooleanExtra("isFromTemplate", false);

            // Default freehand brush: opaque red, width and size 15, so drawing works before the
            // user picks anything.
            FreeHandBrush brush = new FreeHandBrush();
            int color = Color.RED;
            brush.setColor(color);
            float strokeWidth = 15;
            brush.setStrokeWidth(strokeWidth);
            brush.setSize(strokeWidth);
            brush.setStyle(BrushStyles.DEFAULT_STYLE);
            brush.setAlpha(Color.alpha(color));
            drawView.setDrawingObject(brush);

            // load from a drawable resource id
            if (isLocalPhotos) {
                try {
                    selectedImageBitmap = BitmapFactory.decodeResource(getResources(),
                            Integer.parseInt(photoPath));
                    if (selectedImageBitmap != null) {                        // HERE IMAGE SIZE
                        // CROP fills the whole screen size, whereas the template and loader
                        // branches use FIT.
                        selectedImageBitmap = BitmapScaler.scale(selectedImageBitmap,
                                screenWidth, screenHeight, BitmapScaler.ScaleMode.CROP);

                        // Kept unmodified as the source for AreaUpdateTask, which cuts every area
                        // into a fresh copy of it on each run.
                        originalImageBitmap = selectedImageBitmap.copy(selectedImageBitmap.getConfig(), true);
                        drawView.setBitmap(selectedImageBitmap);
                    } else {
                        Toast.makeText(this, getString(R.string.not_supported_file),
                                Toast.LENGTH_LONG).show();
                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.not_supported_file),
                            Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            // template image, its areas come from the database
            else if (isFromTemplate) {

                Bitmap bitmap = BitmapLoader.loadBitmap(this, screenWidth,
                        screenHeight, true, null, photoPath);
                selectedImageBitmap = bitmap;
                // The database key is the file name after the last slash minus its first six
                // characters, e.g. "dir/abcdefname.png" gives "name.png"; a name shorter than six
                // characters throws. Areas are loaded before the null check on the bitmap.
                String preFile = photoPath.substring(photoPath.lastIndexOf("/") + 1);
                String file = preFile.substring(6, preFile.length());
                loadAreasFromDatabase(file);
                if (selectedImageBitmap != null) {
                    selectedImageBitmap = BitmapScaler.scale(selectedImageBitmap,
                            screenWidth, screenHeight, BitmapScaler.ScaleMode.FIT);

                    // Save a copy of bitmap for later use
                    originalImageBitmap = selectedImageBitmap.copy(selectedImageBitmap.getConfig(), true);

                    drawView.setBitmap(selectedImageBitmap);

                    if (rectTemplatesShapeList != null && rectTemplatesShapeList.size() > 0) {
                        // The add icon is capped at 10% of the first area's width: a 600-pixel
                        // area allows 60, so a wider icon is scaled to fit 60 x 60.
                        int areaWidth = (int) rectTemplatesShapeList.get(0).width();
                        Bitmap addIcon = decodeResourceBitmap(R.drawable.ic_add, false);
                        if (addIcon.getWidth() > areaWidth * 0.10f) {
                            int dimen = (int) (areaWidth * 0.10f);
                            addIcon = BitmapScaler.scale(addIcon, dimen, dimen, BitmapScaler.ScaleMode.FIT);
                        }

                        // Giving drawView the template areas lets it draw an add icon in each one
                        // and report taps through onAddImageClick.
                        drawView.showAddIcon = true;
                        drawView.setRectTemplatesShapeList(rectTemplatesShapeList);
                        drawView.setAddIcon(addIcon, screenSize);
                    }
                    drawView.invalidate();
                }
            }

            // load through the image loader
            else {
                // Asynchronous load with a progress dialog; failure or cancellation closes the
                // screen, while a completed load with no bitmap only shows a toast.
                imageLoader.loadImage(photoPath, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressDialogLoading.show();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap selectedImage) {
                        selectedImageBitmap = selectedImage;
                        if (selectedImageBitmap != null) {                            // HERE IMAGE SIZE
                            selectedImageBitmap = BitmapScaler
                                    .scale(selectedImageBitmap, screenWidth,
                                            screenHeight, BitmapScaler.ScaleMode.FIT);

                            originalImageBitmap = selectedImageBitmap.copy(selectedImageBitmap.getConfig(), true);

                            drawView.setBitmap(selectedImageBitmap);

                            progressDialogLoading.dismiss();
                        } else {
                            progressDialogLoading.dismiss();
                            Toast.makeText(
                                    EditScreenTemplate.this,
                                    R.string.not_supported_file,
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                  FailReason failReason) {
                        if (progressDialogLoading != null) {
                            progressDialogLoading.dismiss();
                        }
                        Toast.makeText(EditScreenTemplate.this,
                                R.string.loading_failed, Toast.LENGTH_SHORT)
                                .show();
                        finish();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (progressDialogLoading != null) {
                            progressDialogLoading.dismiss();
                        }
                        Toast.makeText(EditScreenTemplate.this,
                                R.string.loading_failed, Toast.LENGTH_SHORT)
                                .show();
                        finish();
                    }
                });

            }
        }

        seekbarAreaSize = (SeekBar) findViewById(R.id.seekbarTransAreaRadius);
        // With a smaller side of 1080 the range is 0 to 360, starting at 180, while the stored
        // area size for new areas is 216.
        seekbarAreaSize.setMax(Math.min(screenWidth, screenHeight) / 3);
        seekbarAreaSize.setProgress(Math.min(screenWidth, screenHeight) / 6);

        AreaPreferences.setAreaSize(this, Math.min(screenWidth, screenHeight) / 5);
        seekbarAreaSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values below a sixth of the smaller side are raised to it, e.g. 100 becomes 180
                // on a 1080-wide screen.
                if (progress < Math.min(screenWidth, screenHeight) / 6) {
                    progress = Math.min(screenWidth, screenHeight) / 6;
                }

                // Only an area containing the last touch point is affected, and only flags are
                // set; onDoneChangeClick starts the re-render.
                for (int i = 0; i < rectList.size(); i++) {
                    if (rectList.get(i).contains(touchPoint.getX(), touchPoint.getY())) {
                        radiusDetectTouch = progress;
                        needReCreate = true;
                        isResize = true;
                        isChangeShape = false;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //nothing
            }
        });
    }

    // load area from data base
    public void loadAreasFromDatabase(String fileName) {
        // Queries only when the table has rows; each row's area_detail holds rects as "l,t,r,b"
        // joined by "#", e.g. "10,20,310,320#400,20,700,320" gives two RectF. Results are
        // appended, so a second call for the same file adds duplicates.
        int areaCount = areaDatabase.getCount();
        if (areaCount > 0) {
            Cursor res = areaDatabase.getAreas(fileName);
            if (res != null) {
                res.moveToFirst();
                do {
                    // Guards an empty cursor, where moveToFirst fails; the do-while still runs
                    // once and then moveToNext ends it.
                    if (res.getCount() > 0) {
                        String areaDetail = res.getString(res.getColumnIndex("area_detail"));
                        String[] rectStrings = areaDetail.split("#");
                        for (int i = 0; i < rectStrings.length; i++) {
                            String[] rectPos = rectStrings[i].split(",");
                            RectF rect = new RectF(Float.parseFloat(rectPos[0]), Float.parseFloat(rectPos[1]),
                                    Float.parseFloat(rectPos[2]), Float.parseFloat(rectPos[3]));
                            rectTemplatesShapeList.add(rect);
                        }
                    }
                } while (res.moveToNext());
                if (!res.isClosed()) {
                    res.close();
                }
            }
        }
    }

    /**
     * Add text to drawView
     *
     * @param filePath
     */
    private void addTextArtFromFile(String filePath) {
        // A file that cannot be decoded is ignored without a message.
        Bitmap textArtBitmap = BitmapFactory.decodeFile(filePath);
        if (textArtBitmap != null) {
            TextArtItem textArtItem = new TextArtItem(textArtBitmap, getResources());
            drawView.addObject(textArtItem);

            // Centres the text art in the view the same way as the stickers, e.g. view height 1920
            // and bitmap height 120 gives top 900.
            int[] location = {(drawView.getWidth() / 2) - (textArtBitmap.getWidth() / 2), (drawView.getHeight() / 2) - (textArtBitmap.getHeight() / 2)};

            // After add textart above line set default position of text art
            drawView.positionObject(this, true, location);
            drawView.invalidate();
        }
    }

    private void deleteSelectedArea() {
        // Both branches remove the area containing the last touch point from every parallel list
        // and the selected object from the view, then re-render the remaining areas. Any exception
        // in the removal, such as an index missing from a shorter list, is swallowed.
        if (isSticker) {
            isDeleting = true;
            // re-create ...
            for (int i = 0; i < rectList.size(); i++) {
                if (rectList.get(i).contains(touchPoint.getX(), touchPoint.getY())) {
                    try {
                        // A stored empty path marks an area without a picture, so the area itself
                        // is removed from the view; otherwise only its path entry is dropped.
                        if (resizeStickerList.get(i).isEmpty()) {
                            drawView.removeArea(selectedAreaPosition);
                        } else {
                            resizeStickerList.remove(i);
                        }
                        rectList.remove(i);
                        drawView.removeObject(selectedObject);
                        pendingInnerCircleList.remove(i);
                        pendingCircleList.remove(i);
                        areaShapeList.remove(i);
                    } catch (Exception e) {

                    }

                }
            }
            needReCreate = true;
            layoutShapeselection.setVisibility(View.GONE);
            new AreaUpdateTask().execute();
            return;
        } else {
            isDeleting = true;
            // re-create ...
            for (int i = 0; i < rectList.size(); i++) {
                if (rectList.get(i).contains(touchPoint.getX(), touchPoint.getY())) {
                    try {
                        rectList.remove(i);
                        drawView.removeObject(selectedObject);
                        drawView.removeArea(selectedAreaPosition);
                        pendingInnerCircleList.remove(i);
                        pendingCircleList.remove(i);
                        areaShapeList.remove(i);
                    } catch (Exception e) {

                    }

                }
            }
            needReCreate = true;
            layoutShapeselection.setVisibility(View.GONE);
            new AreaUpdateTask().execute();
        }
    }

    private Bitmap captureDrawView() {
        // The capture has the view's size in ARGB_8888, so the output is whatever the view draws
        // at screen resolution, including stickers, text and strokes.
        Bitmap capturedBitmap = Bitmap.createBitmap(drawView.getWidth(),
                drawView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(capturedBitmap);
        drawView.draw(canvas);
        return capturedBitmap;
    }

    private void openGalleryPicker() {
        // Single image only, without stickers or camera; the chosen file comes back in the "path"
        // extra under request code 11.
        Intent i = new Intent(this, GalleryTabActivity.class);
        i.putExtra(GalleryExtras.TITLE, "Choose An Image");
        i.putExtra(GalleryExtras.ALLOW_MULTIPLE, false);
        i.putExtra(GalleryExtras.SHOW_STICKERS, false);
        i.putExtra(GalleryExtras.SHOW_CAMERA, false);
        startActivityForResult(i, 11);
    }

    @Override
    public void onAddImageClick(int areaPosition) {
        // Called by drawView when an area's add icon is tapped.
        this.selectedAreaPosition = areaPosition;
        openGalleryPicker();
    }

    public void showColorPicker() {
        // The chosen colour is stored in ColorPrefs; brushProperties passes the settings copied in
        // onBrushChanged, if any brush change has happened yet.
        colorPicker = new ColorPickerDialog(this, ColorPrefs.getColor(this),
                true, new ColorPickerDialog.OnColorPickedListener() {

            @Override
            public void onCancel(ColorPickerDialog dialog) {
            }

            @Override
            public void onOk(ColorPickerDialog dialog, int color) {
                ColorPrefs.setColor(EditScreenTemplate.this, color);
            }
        }, this, brushProperties);

        if (colorPicker.isVisible()) {
            colorRelative.removeView(drawView);
            colorPicker.hide();
        } else {
            colorView = colorPicker.getView();
            // The picker's view is placed in colorRelative, which stays clickable until back or a
            // brush change makes it unclickable again.
            colorRelative = (RelativeLayout) findViewById(R.id.colorRelative);
            colorRelative.setClickable(true);
            colorRelative.addView(colorView);
            colorPicker.show();
        }
    }

    @Override
    public void onBackPressed() {
        // A visible picker is hidden and its view removed; otherwise any existing picker is
        // dismissed.
        boolean pickerShown = colorPicker != null && colorPicker.isVisible();
        if (pickerShown) {
            colorRelative.setClickable(false);
            colorRelative.removeView(colorView);
            colorPicker.hide();
        } else {
            if (colorPicker != null) {
                colorPicker.dismiss();
            }
        }
        // Closes the shape panel or the draw bar if one is open. Only when neither they nor the
        // colour picker were open is the interstitial shown and the screen left.
        if (layoutShapeselection.isShown()) {
            layoutShapeselection.setVisibility(View.GONE);
        } else {
            if (topBarFreeHand.isShown()) {
                drawView.setFreHandDrawMode(false);
                topBarFreeHand.setVisibility(View.GONE);
                bottombar.setVisibility(View.VISIBLE);
            } else if (!pickerShown) {
                if (InterstitialManager.isLoaded(getApplication())) {
                    InterstitialManager.show();
                }
                super.onBackPressed();
            }
        }
    }

    /**
     * @param view
     */
    public void onDoneChangeClick(View view) {
        // Confirms a seekbar resize: when a resize is pending the selected object is removed, and
        // AreaUpdateTask then rebuilds the touched area at radiusDetectTouch around its old
        // centre.
        for (int i = 0; i < rectList.size(); i++) {
            if (rectList.get(i).contains(touchPoint.getX(), touchPoint.getY())) {
                if (isResize) {
                    drawView.removeObject(selectedObject);
                    isResize = true;
                }
            }
        }
        needReCreate = true;
        layoutShapeselection.setVisibility(View.GONE);
        new AreaUpdateTask().execute();

    }

    public void onDrawDoneButtonClick(View view) {
    }

    /**
     * @param view
     */
    public void onCloseClick(View view) {
        // Hides the hint overlay.
        hintLayout.setVisibility(View.GONE);
    }

    public void onStarClick(View view) {
        // Each shape button acts only when the shape differs. It sets the shape for new areas and,
        // through isChangeShape, for the area containing the last touch point; isResize is cleared
        // so the re-render skips the size step.
        if (selectedImageId != R.drawable.star) {
            isResize = false;
            isChangeShape = true;
            selectedImageId = R.drawable.star;
            needReCreate = true;
            layoutShapeselection.setVisibility(View.GONE);
            new AreaUpdateTask().execute();
        }
    }

    public void onRectangleClick(View view) {

        // Same flow as onStarClick with the rectangle shape.
        if (selectedImageId != R.drawable.rectangle) {
            isResize = false;
            isChangeShape = true;
            selectedImageId = R.drawable.rectangle;
            needReCreate = true;
            layoutShapeselection.setVisibility(View.GONE);
            new AreaUpdateTask().execute();
        }
    }

    public void onDeleteAreaClick(View view) {
        // Deletion runs only after the user confirms with Yes; No just closes the dialog.
        DialogInterface.OnClickListener deleteClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        deleteSelectedArea();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(R.string.delete_area);
        builder.setMessage(R.string.are_you_sure_to_delete).setPositiveButton("Yes", deleteClickListener)
                .setNegativeButton("No", null).show();
    }

    @Override
    public void onBrushChanged(Object brush) {
        // The new brush becomes drawView's drawing object and its properties are copied into a new
        // BrushSettings, which the next colour picker opens with.
        if (brush != null) {
            drawView.setDrawingObject(brush);
            currentBrush = (Brush) brush;
            brushColor = currentBrush.getColor();
            brushAlpha = currentBrush.getAlpha();
            brushStrokeWidth = currentBrush.getStrokeWidth();
            brushStyle = currentBrush.getStyle();
            brushSize = currentBrush.getSize();

            brushProperties = new BrushSettings();
            brushProperties.setColor(brushColor);
            brushProperties.setAlpha(brushAlpha);
            brushProperties.setStrokeWidth(brushStrokeWidth);
            brushProperties.setStyle(brushStyle);
            brushProperties.setSize(brushSize);
        }
        colorRelative.setClickable(false);
    }

    @Override
    public void onAreaTouched(TouchTracker.TouchPoint touchPoint) {

    }

    @Override
    public void onObjectSelected(final Object object, TouchTracker.TouchPoint touchPoint) {

        // Stored for deleteSelectedArea and onDoneChangeClick even when null or not text art.
        this.selectedObject = object;

        if (object != null) {
            // Only TextArtItem objects, which include stickers from loadStickerBitmaps, get an
            // options dialog; option 0 removes the object and other options do nothing.
            if (object instanceof TextArtItem) {
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
                builderSingle.setTitle(R.string.choose_your_option);
                if (object instanceof TextArtItem) {
                    builderSingle.setItems(getResources().getStringArray(R.array.object_options), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                drawView.removeObject(object);
                                dialog.dismiss();
                            }
                        }
                    });
                }
                builderSingle.create().show();
            }
        }
    }

    @Override
    public void onObjectReleased(Object object, TouchTracker.TouchPoint touchPoint) {

    }

    //on activity result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 11 is the gallery result for an area, STICKER_REQUEST_CODE brings sticker paths,
        // TEXT_ART_REQUEST_CODE brings a rendered text image.
        switch (requestCode) {
            case 11:
                if (resultCode == RESULT_OK) {
                    String picturePath = data.getStringExtra("path");
                    if (picturePath != null) {
                        class AddImageTask extends AsyncTask<String, Void, Boolean> {
                            ProgressDialog progressDialog;

                            @Override
                            protected void onPreExecute() {
                                progressDialog = new ProgressDialog(EditScreenTemplate.this);
                                progressDialog.setMessage(getString(R.string.loading_picture_in_frame));
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                            }

                            @Override
                            protected Boolean doInBackground(String... params) {
                                // The path is recorded before loading and dropped again in
                                // onPostExecute if it fails to load. newPos ends up as the last
                                // index holding this path, so a repeated path points at its latest
                                // entry.
                                resizeStickerList.add(params[0]);
                                int newPos = 0;
                                for (int i = 0; i < resizeStickerList.size(); i++) {
                                    if (resizeStickerList.get(i).equals(params[0])) {
                                        newPos = i;
                                    }
                                }
                                // Runs on a background thread. addStickerToArea places the image
                                // in selectedAreaPosition, which onAddImageClick set before the
                                // picker opened, and hands the view changes to the UI thread.
                                return addStickerToArea(params[0], newPos);
                            }

                            @Override
                            protected void onPostExecute(Boolean isAdded) {
                                // Invalidates whether or not the image loaded, so the view shows
                                // what the UI thread already added.
                                progressDialog.dismiss();
                                drawView.invalidate();
                                if (!isAdded) {
                                    // Removes the last occurrence of the path, which is the entry
                                    // doInBackground appended: for [a, b, a] a failed load of a
                                    // removes index 2.
                                    resizeStickerList.remove(resizeStickerList.lastIndexOf(picturePath));
                                    Toast.makeText(
                                            EditScreenTemplate.this,
                                            getString(R.string.image_cannot_loaded),
                                            Toast.LENGTH_LONG).show();
                                }
                            }

                        }

                        new AddImageTask().execute(picturePath);
                    } else {
                        // error
                        Toast.makeText(getApplicationContext(), R.string.unable_to_load,
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case STICKER_REQUEST_CODE:

                if (resultCode == RESULT_OK) {
                    // Several stickers can come back at once; each is added centred by
                    // loadStickerBitmaps.
                    ArrayList<String> stickersPath = data.getStringArrayListExtra("StickerpathList");

                    if (stickersPath != null) {
                        loadStickerBitmaps(stickersPath);
                    }
                }

                break;
            case TEXT_ART_REQUEST_CODE:

                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Path of the rendered text image, decoded by addTextArtFromFile.
                        String txtFilePath = data.getStringExtra("textimgurl");
                        if (txtFilePath != null) {
                            addTextArtFromFile(txtFilePath);
                        }
                    }
                }

                break;

        }
    }

    @Override
    protected void onResume() {
        // Resume the AdView.
        if (adView != null) {
            // The banner follows the activity life cycle: resumed here, paused in onPause and
            // destroyed in onDestroy.
            adView.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pause the AdView.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Resets the stored image path, frame colour (-1), frame index and border size, so later
        // reads of AreaPreferences get these values.
        AreaPreferences.setImagePath(this, "Pixelfold");
        AreaPreferences.setFrameColor(this, -1);
        AreaPreferences.setFrameIndex(this, 0);
        AreaPreferences.setBorderSize(this, 0);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Undo, redo and colour keep freehand mode on; done leaves it and brings back the bottom
        // bar.
        switch (v.getId()) {
            case R.id.imageViewColorbtn:
                drawView.setFreHandDrawMode(true);
                showColorPicker();
                break;
            case R.id.imageViewUndoClick:

                drawView.setFreHandDrawMode(true);
                drawView.undo();
                break;
            case R.id.imageViewRedoClick:
                drawView.setFreHandDrawMode(true);
                drawView.redo();
                break;
            case R.id.imageViewDoneClick:
                bottombar.setVisibility(View.VISIBLE);
                drawView.setFreHandDrawMode(false);
                if (topBarFreeHand.isShown()) {
                    topBarFreeHand.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_drawonimage:
                // Opening the draw bar hides the shape panel, swaps the bottom bar for the draw
                // bar with a slide-up animation, and opens the colour picker.
                if (layoutShapeselection.isShown()) {
                    layoutShapeselection.setVisibility(View.GONE);
                }
                bottombar.setVisibility(View.GONE);
                topBarFreeHand.setVisibility(View.VISIBLE);
                topBarFreeHand.startAnimation(AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.bottom_to_up_anim));
                drawView.setFreHandDrawMode(true);
                showColorPicker();
                break;
            case R.id.tv_addtext:
                if (layoutShapeselection.isShown()) {
                    layoutShapeselection.setVisibility(View.GONE);
                }
                // Configures the text art screen's look through TextArtExtras; the result arrives
                // under TEXT_ART_REQUEST_CODE with the "textimgurl" extra.
                Intent textArtIntent = new Intent(this, TextArtLibActivity.class);

                textArtIntent.putExtra(TextArtExtras.HOLD_COLOR, false);

                textArtIntent.putExtra(TextArtExtras.BACK_BUTTON_DRAWABLE, R.drawable.ic_back);

                textArtIntent.putExtra(TextArtExtras.DONE_BUTTON_DRAWABLE, R.drawable.selector_done_sticker);

                textArtIntent.putExtra(TextArtExtras.TAB_LAYOUT_BACKGROUND, R.drawable.tab_selectbackground_selected);

                textArtIntent.putExtra(TextArtExtras.TAB_BACKGROUND, R.drawable.tab_selectbackground_selected);

                textArtIntent.putExtra(TextArtExtras.DISABLE_BACK_BUTTON, false);

                // To change default color to color you want
                textArtIntent.putExtra(TextArtExtras.DEFAULT_COLOR, randomColor);

                textArtIntent.putExtra(TextArtExtras.UNDO_REDO_BACKGROUND, false);

                textArtIntent.putExtra(TextArtExtras.SEEKBAR_THUMB, R.drawable.thumb_txtart);
                textArtIntent.putExtra(TextArtExtras.SEEKBAR_BACKGROUND, R.drawable.bg_seekbar1);

                textArtIntent.putExtra(TextArtExtras.MAIN_BACKGROUND, R.drawable.bg_main);

                textArtIntent.putExtra(TextArtExtras.FONT_SIZE_BACKGROUND, R.drawable.bg_fontsize_txtart);
                textArtIntent.putExtra(TextArtExtras.INPUT_FIELD_BACKGROUND, R.drawable.inputtextfield);

                startActivityForResult(textArtIntent, TEXT_ART_REQUEST_CODE);

                break;
            case R.id.tv_addStickers:
                if (layoutShapeselection.isShown()) {
                    layoutShapeselection.setVisibility(View.GONE);
                }
                // The sticker screen's back, done and top bar drawables are passed as extras;
                // chosen paths return under STICKER_REQUEST_CODE.
                Intent stickerIntent = new Intent(this,
                        StickerCategoryActivity.class);
                // self decide which image you want to set as back
                // arrow
                stickerIntent.putExtra("back_button", R.drawable.ic_backarrow);
                stickerIntent.putExtra("done_button", R.drawable.selector_done_btn_large);
                // self decide which image you want to set as
                // background of top bar
                stickerIntent.putExtra("top_bar", R.drawable.bg_tab);
                startActivityForResult(stickerIntent, STICKER_REQUEST_CODE);
                break;
            case R.id.tv_save:
                if (layoutShapeselection.isShown()) {
                    layoutShapeselection.setVisibility(View.GONE);
                }

                // Saving needs at least one template area, one stored path per area and at least
                // as many images in the view as areas: with 3 areas and 2 paths, the add-image
                // error is shown.
                final int areaCount = rectTemplatesShapeList.size();
                int error = 0;
                if (areaCount <= 0) {
                    error = R.string.please_create_transparent_area;
                } else if (resizeStickerList.size() != areaCount || drawView.getImages().size() < areaCount) {
                    error = R.string.add_image_in_tranparent_area;
                }

                if (error != 0) {
                    Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                    return;
                }

                // isSaving is true only while the view draws into the capture bitmap;
                // ImageSaveTask then writes the result in the background.
                drawView.setFreHandDrawMode(false);
                drawView.isSaving = true;
                isStickerAdded = false;
                Bitmap outputBitmap = captureDrawView();
                drawView.isSaving = false;
                new ImageSaveTask(this, outputBitmap).execute();

                break;
        }
    }

    public void onCircleClick(View view) {
        // Same flow as onStarClick with the circle shape.
        if (selectedImageId != R.drawable.circle) {
            isResize = false;
            needReCreate = true;
            isChangeShape = true;
            selectedImageId = R.drawable.circle;
            layoutShapeselection.setVisibility(View.GONE);
            new AreaUpdateTask().execute();
        }

    }

    public void onHeartClick(View view) {
        // Same flow as onStarClick with the heart shape.
        if (selectedImageId != R.drawable.heart) {
            isResize = false;
            isChangeShape = true;
            selectedImageId = R.drawable.heart;
            needReCreate = true;
            layoutShapeselection.setVisibility(View.GONE);
            new AreaUpdateTask().execute();
        }

    }

    /**
     * Cuts all transparent areas into a fresh copy of the original image, either redrawing the
     * existing areas or adding a new one around the touch point.
     */
    private class AreaUpdateTask extends AsyncTask<Integer, Void, Bitmap> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(EditScreenTemplate.this);
            progressDialog.setCancelable(false);

            // The message depends on isDeleting, which deleteSelectedArea sets.
            progressDialog.setMessage(getString(isDeleting ? R.string.transparent_area_deleting
                    : R.string.transparency_creating));
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap pendingBitmap;
            float innerRadii;
            float outerRadii;
            if (needReCreate) {
                // Recreate sizes come from radiusDetectTouch: 180 gives inner 54 and outer 126, so
                // a touch at (500,800) gives the square (320,620,680,980), half-side inner plus
                // outer.
                innerRadii = radiusDetectTouch * 0.30f;
                outerRadii = radiusDetectTouch * 0.70f;

                pendingRect = new RectF((int) (touchPoint.getX() - (innerRadii + outerRadii)),
                        (int) (touchPoint.getY() - (innerRadii + outerRadii)),
                        (int) (touchPoint.getX() + (innerRadii + outerRadii)),
                        (int) (touchPoint.getY() + (innerRadii + outerRadii)));
            } else {

                // New areas use the stored area size: 216 gives inner 64.8 and outer 151.2, a
                // half-side of 216 around newTouchPoint. The radii are appended before the overlap
                // and edge checks below.
                innerRadii = AreaPreferences.getAreaSize(EditScreenTemplate.this) * 0.30f;
                outerRadii = AreaPreferences.getAreaSize(EditScreenTemplate.this) * 0.70f;
                pendingInnerCircleList.add(innerRadii);
                pendingCircleList.add(outerRadii);
                pendingRect = new RectF((int) (newTouchPoint.getX() - (innerRadii + outerRadii)),
                        (int) (newTouchPoint.getY() - (innerRadii + outerRadii)),
                        (int) (newTouchPoint.getX() + (innerRadii + outerRadii)),
                        (int) (newTouchPoint.getY() + (innerRadii + outerRadii)));
            }
            if (needReCreate) {
                // Each run starts from a fresh copy of the original, so removed or resized areas
                // leave no trace.
                pendingBitmap = originalImageBitmap.copy(originalImageBitmap.getConfig(), true);

                // The touched area takes pendingRect's size but keeps its old centre: centre
                // (500,800) and size 360 move it to (320,620). Its picture is re-fitted when
                // isSticker is set, and its radii are updated.
                if (isResize) {
                    isResize = false;
                    for (int i = 0; i < rectList.size(); i++) {
                        if (rectList.get(i).contains(touchPoint.getX(), touchPoint.getY())) {
                            float leftRect = rectList.get(i).left;
                            float topRect = rectList.get(i).top;
                            float centerX = rectList.get(i).centerX();
                            float centerY = rectList.get(i).centerY();
                            rectList.get(i).set(pendingRect.left, pendingRect.top, pendingRect.right, pendingRect.bottom);
                            float widthOfRect = rectList.get(i).width();
                            float heightOfRect = rectList.get(i).height();
                            rectList.get(i).offsetTo(centerX - (widthOfRect / 2), centerY - (heightOfRect / 2));
                            if (isSticker) {
                                addStickerAt(resizeStickerList.get(i), rectList.get(i));
                            }
                            pendingInnerCircleList.set(i, innerRadii);
                            pendingCircleList.set(i, outerRadii);

                        }
                    }
                }

                // The shape change applies to every area containing the last touch point.
                if (isChangeShape) {
                    for (int i = 0; i < rectList.size(); i++) {
                        if (rectList.get(i).contains(touchPoint.getX(), touchPoint.getY())) {
                            areaShapeList.set(i, selectedImageId);
                        }
                    }
                }

                // Renders every area in list order, each createArea call receiving the bitmap
                // returned by the previous one.
                for (int j = 0; j < rectList.size(); j++) {
                    xPos = (int) rectList.get(j).centerX();
                    yPos = (int) rectList.get(j).centerY();
                    pendingBitmap = AreaRenderer.createArea(getBaseContext(), xPos, yPos, pendingBitmap,
                            areaShapeList.get(j).intValue(), screenWidth, screenHeight,
                            pendingInnerCircleList.get(j).floatValue(), pendingCircleList.get(j).floatValue());
                }

                return pendingBitmap;
            } else {

                pendingBitmap = originalImageBitmap.copy(originalImageBitmap.getConfig(), true);
                // Bounds for the edge check: the full view rectangle.
                final RectF rectScreentouch = new RectF(0, 0, drawView.getWidth(), drawView.getHeight());
                for (int i = 0; i < rectList.size(); i++) {
                    // Any overlap with an existing area rejects the new one; RectF.intersect also
                    // shrinks pendingRect when it returns true, but the task returns at once.
                    if (pendingRect.intersect(rectList.get(i))) {
                        isCloseTo = false;
                        isCloseToArea = true;
                        return null;
                    } else if (pendingRect.intersects(rectList.get(i).left, rectList.get(i).top, rectList.get(i).right, rectList.get(i).bottom)) {
                        isCloseTo = false;
                        isCloseToArea = true;
                        return null;
                    }
                }
                // The new area must lie fully inside the view: on a 1080 x 1920 view the square
                // (-20,300,412,732) is rejected as too close to the edge.
                if (!rectScreentouch.contains(pendingRect)) {
                    isCloseTo = true;
                    isCloseToArea = false;
                    return null;
                } else {

                    // The accepted area is appended with the current shape at the same index as
                    // the radii added above, then all areas are rendered.
                    rectList.add(pendingRect);
                    areaShapeList.add(selectedImageId);
                    for (int j = 0; j < rectList.size(); j++) {
                        xPos = (int) rectList.get(j).centerX();
                        yPos = (int) rectList.get(j).centerY();
                        pendingBitmap = AreaRenderer.createArea(getBaseContext(), xPos, yPos, pendingBitmap,
                                areaShapeList.get(j).intValue(), screenWidth, screenHeight,
                                pendingInnerCircleList.get(j).floatValue(), pendingCircleList.get(j).floatValue());
                    }

                    // The new area's centre is kept for the add icon placed in onPostExecute.
                    xPos = (int) pendingRect.centerX();
                    yPos = (int) pendingRect.centerY();

                    return pendingBitmap;
                }

            }

        }

        @Override
        protected void onPostExecute(Bitmap finalbitmap) {
            // A bitmap replaces the view's image; null means the add branch rejected the area, and
            // the flag it set picks the toast.
            if (finalbitmap != null) {
                drawView.setBitmap(finalbitmap);
                drawView.invalidate();
                progressDialog.dismiss();
            } else {
                if (finalbitmap == null) {
                    if (isCloseTo) {
                        Toast.makeText(EditScreenTemplate.this,
                                R.string.too_close_to_screen, Toast.LENGTH_SHORT).show();
                        isCloseTo = false;
                    } else if (isCloseToArea) {
                        Toast.makeText(EditScreenTemplate.this,
                                R.string.too_close_to_other_transparent_area,
                                Toast.LENGTH_SHORT).show();
                        isCloseToArea = false;
                    }
                }
                progressDialog.dismiss();
                return;
            }
            progressDialog.dismiss();

            // Only after adding an area is an add icon placed, at the new area's centre, capped at
            // 10% of its width: 432 pixels allows 43.
            if (!needReCreate && selectedImageBitmap != null) {
                final int areaSize = (int) pendingRect.width();
                Bitmap add = decodeResourceBitmap(R.drawable.ic_add, false);
                if (add.getWidth() > areaSize * 0.10f) {
                    int dimen = (int) (areaSize * .10f);
                    add = BitmapScaler.scale(add, dimen, dimen, BitmapScaler.ScaleMode.FIT);
                }

                screenSize.x = xPos;
                screenSize.y = yPos;
                drawView.showAddIcon = true;
                drawView.setAddIcon(add, screenSize);
            }
            super.onPostExecute(finalbitmap);
        }
    }

}
