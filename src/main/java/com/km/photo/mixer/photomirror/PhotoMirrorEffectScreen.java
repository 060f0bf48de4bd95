/*
 * Runs a photo-mirror editor. On first layout, the static currentBitmap is scaled to fit the
 * screen and loaded into the MirrorView, and the user then reshapes it with plain mirror types, 3D
 * frame masks with tiled textures, free-hand drawing, stickers and text art. Menu taps store a
 * drawable id in maskResId and run ApplyMirrorTask, which switches the view's two- or four-mirror
 * type on the UI thread. In 3D mode it then applies a decoded mask and a texture cut to that mask.
 * Stickers and text come back through onActivityResult (request codes 1 and 0) and become
 * ImageEntity objects in the view. The fields twoMirrorType and fourMirrorType remember the last
 * layout so frame masks can reapply it, and at most one of them is non-null at any time.
 */
package com.km.photo.mixer.photomirror;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ads.interstitial.InterstitialManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.km.drawonphotolib.DrawingOptionsPicker;
import com.km.drawonphotolib.brush.BrushDrawingObject;
import com.km.drawonphotolib.brush.DrawingObject;
import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.drawonphotolib.brushstyles.OnDrawingObjectChangeListener;
import com.km.drawonphotolib.settings.BrushSettings;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.photo.mixer.ImageSaveTask;
import com.km.photo.mixer.ColorPicker;
import com.km.photo.mixer.TouchTracker;
import com.km.photo.mixer.prefs.color.ColorPrefs;
import com.km.photo.mixer.freecollage.bean.OnMenuItemSelectedListener;
import com.km.photo.mixer.freecollage.bean.RoundedImageView;
import com.km.photo.mixer.freecollage.fonts.FontCache;
import com.km.photo.mixer.ui.EffectMenuHelper;
import com.km.photo.mixer.utils.BitmapScaler;
import com.km.textartlib.TextArtExtras;
import com.km.textartlib.TextArtLibActivity;
import com.mkgrass.gresh.mixer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * Receives three kinds of callback: brush changes from the drawing picker, effect choices from the
 * menu built by EffectMenuHelper, and taps on entities inside the MirrorView.
 */
@TargetApi(12)
public class PhotoMirrorEffectScreen extends Activity implements OnDrawingObjectChangeListener,
		OnMenuItemSelectedListener, MirrorView.OnTapListener {
	/**
	 * Assigned only when showColorPicker adds the picker's view, so it stays null until the picker
	 * has been opened once.
	 */
	private RelativeLayout colorContainer;
	private View colorView;
	private View topBarFreeHand;
	/**
	 * These five stroke values are copied from the latest DrawingObject in onDrawingObjectChanged
	 * and then packed into drawingSettings.
	 */
	private int strokeWidth;
	private int strokeColor;
	private int strokeAlpha;
	private int blurRadius;
	private int strokeStyle;
	/**
	 * Rebuilt on every showColorPicker call and null before the first one, which is why
	 * onBackPressed checks it for null.
	 */
	public DrawingOptionsPicker drawingHelper;
	private LinearLayout seekBarLayout;
	private ProgressDialog savingDialog;
	private SeekBar brushSizeSeekBar;
	/**
	 * True while the 3D mirror menu is open. ApplyMirrorTask.onPostExecute reads it to decide
	 * between applying a mask and texture or clearing both.
	 */
	private boolean threeDModeActive;
	private Point screenSize;
	/**
	 * Frame mask decoded from maskResId in 3D mode and handed to the view; set back to null when
	 * leaving 3D mode.
	 */
	private Bitmap maskBitmap;
	/**
	 * Static source image read on the first layout of mirrorView and replaced there by its scaled
	 * copy. A back press that leaves the screen recycles it and sets it to null.
	 */
	public static Bitmap currentBitmap;
	private ImageView mirrorTextureButton;
	private LinearLayout mirrorTextureLayout;
	private LinearLayout textureLayout;
	/**
	 * Built by loadFontList: the names of fonts whose path is non-empty, in sorted order.
	 */
	private ArrayList<String> fontNameList;
	private HashMap<String, String> fontPathMap;
	private String[] fontNameArray;
	private String[] fontPathArray;

	private LinearLayout bottomLayout;
	private Intent intent;
	private MirrorView mirrorView;
	private RelativeLayout parentLayout;
	private ImageView plainMirrorButton;
	private ImageView stickerButton;
	private ImageView textButton;
	private ImageView threeDMirrorButton;
	private View mirrorEffectMenu;
	/**
	 * Null until the first brush change. It is passed to each new picker so the picker opens with
	 * the last stroke settings.
	 */
	private BrushSettings drawingSettings;

	/**
	 * Drawable id of the texture that getTextureBitmap tiles. It is also sent to the text-art
	 * screen as its background.
	 */
	int selectedTextureId;
	/**
	 * Drawable id of the last menu choice, matched by ApplyMirrorTask against the mirror (m*) and
	 * frame (frame_*) resources. It starts at m1, which selects the left mirror.
	 */
	private int maskResId = R.drawable.m1;
	private ProgressDialog progressDialog;
	private LinearLayout textureContainer;
	private int selectedColor;
	/**
	 * Orientation-corrected screen size set by updateScreenDimensions. It is the box that
	 * currentBitmap is scaled to fit.
	 */
	private int displayHeight;
	private int displayWidth;
	/**
	 * Last chosen two-mirror layout. ApplyMirrorTask sets it to null whenever a four-mirror layout
	 * is picked.
	 */
	TwoMirrorEffect.MirrorType twoMirrorType = TwoMirrorEffect.MirrorType.LEFT_MIRROR;
	/**
	 * Last chosen four-mirror layout. It is null until m5 or m8 is picked, and set back to null
	 * when a two-mirror layout is picked.
	 */
	FourMirrorEffect.MirrorType fourMirrorType = null;
	private DrawingObject drawingObject;
	AdView adView = null;
	
	/**
	 * Asks Display.getSize first. On platforms where that method does not exist, the
	 * NoSuchMethodError is caught and the older getWidth and getHeight values are used instead.
	 */
	@Deprecated
	@SuppressLint("NewApi")
	private static Point getScreenSize(Display display) {
		Point screensize;
		screensize = new Point();
		try {
			display.getSize(screensize);
		} catch (NoSuchMethodError e) {
			screensize.x = display.getWidth();
			screensize.y = display.getHeight();
		}
		return screensize;
	}

	/**
	 * Sets the {@link #displayHeight} and {@link #displayWidth} fields,
	 * according to the current orientation in {@code resources}.
	 * 
	 * @param resources
	 */
	private void updateScreenDimensions(Resources resources) {
		// Example: metrics of 1080x1920 in portrait give displayWidth = min = 1080 and
		// displayHeight = max = 1920. The same metrics in landscape give 1920 and 1080.
		final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		displayWidth = (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math
				.max(displayMetrics.widthPixels, displayMetrics.heightPixels) : Math.min(
				displayMetrics.widthPixels, displayMetrics.heightPixels));
		// in case of LANDSCAPE: displayWidth = biggest value
		displayHeight = (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math
				.min(displayMetrics.widthPixels, displayMetrics.heightPixels) : Math.max(
				displayMetrics.widthPixels, displayMetrics.heightPixels));
		// in case of LANDSCAPE: displayHeight = smallest value
	}

	/**
	 * ImageSaveTask is an AsyncTask, so this returns at once and the save finishes later. The
	 * empty Void array supplies no task parameters.
	 */
	private void saveImage(Bitmap resultBitmap) {
		ImageSaveTask imageSaver = new ImageSaveTask(PhotoMirrorEffectScreen.this, resultBitmap);
		imageSaver.execute(new Void[0]);
	}

	/**
	 * Decodes the text image returned by the text-art screen and adds it as an entity. Free-hand
	 * and mirror modes are switched off first. If the file cannot be decoded, nothing is added.
	 */
	private void loadImageFromPath(String textImgPath) {
		mirrorView.setFreHandDrawMode(false);
		mirrorView.setMirrorMode(false);
		Bitmap stickerBitmap = BitmapFactory.decodeFile(textImgPath);
		if (stickerBitmap != null) {
			ImageEntity entity = new ImageEntity(stickerBitmap, getResources());
			mirrorView.addEntity(entity);
			int[] position = new int[2];
			// Centers the entity horizontally and puts it a third of the way down. Example: a
			// 1080x1500 view and a 400x300 bitmap give x = 540 - 200 = 340 and y = 500 - 100 =
			// 400.
			int x = (mirrorView.getWidth() / 2) - (stickerBitmap.getWidth() / 2);
			int y = (mirrorView.getHeight() / 3) - (stickerBitmap.getHeight() / 3);
			position[0] = x;
			position[1] = y;
			mirrorView.positionEntities(this, true, position);

			mirrorView.invalidate();
		}
	}

	/**
	 * Decodes each sticker path on a background thread and adds one entity per decoded image on
	 * the main thread, behind a progress dialog. A null list or a path that fails to decode adds
	 * nothing.
	 */
	private void loadStickerImages(final ArrayList<String> paths) {
		// Overwrites the shared progressDialog field, and onPostExecute dismisses the dialog
		// through that field.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Please wait!");
		progressDialog.setMessage("Loading..");
		progressDialog.show();
		AsyncTask<Void, Void, Void> loadTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				if (paths != null) {
					for (int i = 0; i < paths.size(); i++) {

						// loadImageSync blocks until the image is decoded, which is why it runs
						// inside doInBackground.
						Bitmap decodedBitmap = ImageLoader.getInstance().loadImageSync(paths.get(i));

						if (decodedBitmap != null) {
							// The view is changed on the main thread only.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									ImageEntity entity = new ImageEntity(decodedBitmap, getResources());
									mirrorView.addEntity(entity);
									int[] position = new int[2];
									int x = (mirrorView.getWidth() / 2) - (decodedBitmap.getWidth() / 2);
									int y = (mirrorView.getHeight() / 3) - (decodedBitmap.getHeight() / 3);
									position[0] = x;
									position[1] = y;
									mirrorView.positionEntities(PhotoMirrorEffectScreen.this, true, position);
								}
							});
						}
					}
				}
				return null;
			}

			// The entity runnables posted during the loop sit on the main looper ahead of this
			// callback. One invalidate here therefore redraws all of them.
			protected void onPostExecute(Void result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				mirrorView.invalidate();
				super.onPostExecute(result);

			}
		};
		loadTask.execute();
	}

	/**
	 * Picks a random starting texture from indices 0 to 10, then inflates one round tile per entry
	 * of ColorPicker.textures into textureContainer. That container must already be found by
	 * initViews.
	 */
	private void setupTextureList() {
		Random random = new Random();
		int index = random.nextInt(11);
		selectedTextureId = ColorPicker.textures[index];
		final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		RelativeLayout view;
		for (int i = 0; i < ColorPicker.textures.length; i++) {
			view = (RelativeLayout) inflater.inflate(R.layout.texture_tile, null);
			// view ids are offset by 1000 so the click maps back to the texture index
			view.setId(1000 + i);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedTextureId = ColorPicker.textures[v.getId() - 1000];
					// getTextureBitmap returns null while the view has no mask, for example in
					// plain mirror mode, and the toast covers that case.
					Bitmap textureBitmap = getTextureBitmap(selectedTextureId);
					if(textureBitmap!=null){
						mirrorView.setTexture(textureBitmap);
						mirrorView.invalidate();
					}else{
						Toast.makeText(PhotoMirrorEffectScreen.this, R.string.unable_to_set_background_at_this_time, Toast.LENGTH_LONG).show();
					}
					
				}
			});
			RoundedImageView icon = (RoundedImageView) view.findViewById(R.id.circularImageView);
			icon.setImageResource(ColorPicker.textures[i]);
			textureContainer.addView(view);
		}
	}

	/**
	 * Finds the views and sets up dialogs, the seek bar, the effect menu and fonts. Anything that
	 * needs real view sizes is put off to one-shot global layout listeners, because widths and
	 * heights are zero before the first layout.
	 */
	private void initViews() {
		parentLayout = (RelativeLayout) findViewById(R.id.parent_drawing_screen);

		plainMirrorButton = (ImageView) findViewById(R.id.imagrView_PlainMirror);
		threeDMirrorButton = (ImageView) findViewById(R.id.imagrView_3DMirror);
		textButton = (ImageView) findViewById(R.id.imagrView_Text);
		stickerButton = (ImageView) findViewById(R.id.imagrView_Stickers);
		mirrorTextureLayout = (LinearLayout) findViewById(R.id.linearLayoutForMirrorTexture);
		textureContainer = (LinearLayout) findViewById(R.id.containerTexturePhotoMirror);
		mirrorTextureLayout.setVisibility(View.GONE);
		mirrorTextureButton = (ImageView) findViewById(R.id.imageview_photomirrorTexture);
		mirrorTextureButton.setVisibility(View.GONE);
		savingDialog = new ProgressDialog(this);
		savingDialog.setMessage(getString(R.string.saving_image));
		savingDialog.setCancelable(false);
		intent = getIntent();

		updateScreenDimensions(getResources());
		mirrorEffectMenu = findViewById(R.id.mirrorEffectMenuLayout);
		seekBarLayout = (LinearLayout) findViewById(R.id.seekbar_layout);
		PreferenceHelper.getValue(getBaseContext(), String.valueOf(80));
		mirrorView = (MirrorView) findViewById(R.id.mirrorView);

		// Once the layout is done, gives the view a default brush: the saved color, stroke width
		// and size 15, default style, and alpha Color.alpha(Color.RED), which is 255 (fully
		// opaque).
		parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					public void onGlobalLayout() {
						// Removing the listener first makes this setup run only once, even though
						// global layout fires again on later layouts.
						parentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						BrushDrawingObject brushDrawingObject = new BrushDrawingObject();
						brushDrawingObject
								.setColor(ColorPrefs.getColor(PhotoMirrorEffectScreen.this));
						brushDrawingObject.setStrokeWidth(15f);
						brushDrawingObject.setBrushSize(15f);
						brushDrawingObject.setStyle(BrushStyles.DEFAULT_STYLE);
						brushDrawingObject.setAlpha(Color.alpha(Color.RED));
						mirrorView.setDrawingObject(brushDrawingObject);

						mirrorView.invalidate();
					}
				});
		mirrorView.setOnTapListener(this);
		bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
		topBarFreeHand = (findViewById(R.id.layouttopBarFreeHand));
		textureLayout = (LinearLayout) findViewById(R.id.textureLayout);
		screenSize = getScreenSize(((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay());
		mirrorView.setFreHandDrawMode(false);
		mirrorView.setMirrorMode(true);

		// Waits for mirrorView to be laid out before scaling and loading the image. It then
		// selects the left mirror and, if MirrorAssets.effectBitmap is present, starts a
		// MirrorEffectTask on the left side.
		mirrorView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Log.e("Inside", "View Tree Observer");
						mirrorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

						// The scaled result replaces the static reference. When it is null, the
						// screen shows an error toast and finishes.
						currentBitmap = BitmapScaler.scale(currentBitmap, displayWidth,
								displayHeight, BitmapScaler.ScaleMode.FIT);
						if (currentBitmap != null) {
							mirrorView.loadBitmap(currentBitmap);

							mirrorView.setTwoMirrorType(TwoMirrorEffect.MirrorType.LEFT_MIRROR);

							if (MirrorAssets.effectBitmap != null) {
								new MirrorEffectTask(mirrorView, PhotoMirrorEffectScreen.this, MirrorSide.LEFT,
										204, EffectMode.NORMAL).execute(new String[]{""});
							}
						} else {
							Toast.makeText(PhotoMirrorEffectScreen.this,
									R.string.unable_to_load_bitmap, Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				});
		// The range is 0 to 50, and values below 10 are raised to 10. Example: progress 4 gives
		// brush size 10, and progress 25 gives 25.
		brushSizeSeekBar = (SeekBar) findViewById(R.id.seekbar_brushsize);
		brushSizeSeekBar.setMax(50);
		brushSizeSeekBar.setProgress(10);
		brushSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			private int brushSize;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				brushSize = (progress >= 10) ? progress : 10;
				mirrorView.setBrushSize(brushSize);
			}
		});
		// The menu starts with the plain mirror items, matching the left mirror set on first
		// layout.
		EffectMenuHelper.addMenuItems(this, textureLayout, this, MirrorAssets.plainMirrors);
		
		loadFontList();
	}

	/**
	 * Starts from the map returned by FontCache.getCustomFonts and adds each resource font name
	 * with the path at the same index. font_path must have at least as many entries as font_names.
	 * A repeated name keeps the last path put.
	 */
	private void loadFontList() {
		fontNameList = new ArrayList<String>();
		fontPathMap = new HashMap<String, String>();
		// The empty map from the line above is replaced here by the custom-font map.
		fontPathMap = FontCache.getCustomFonts();

		// Load Default Font
		fontNameArray = getResources().getStringArray(R.array.font_names);
		fontPathArray = getResources().getStringArray(R.array.font_path);
		for (int i = 0; i < fontNameArray.length; i++) {
			fontPathMap.put(fontNameArray[i], fontPathArray[i]);
		}

		// Names whose path is null or empty are left out of fontNameList.
		for (String keyFontName : fontPathMap.keySet()) {
			String cFontPath = fontPathMap.get(keyFontName);
			if (!TextUtils.isEmpty(cFontPath))
				fontNameList.add(keyFontName);
		}
		Collections.sort(fontNameList);
	}

	/**
	 * Tiles the texture over a bitmap the size of the view's mask, then draws the mask with DST_IN
	 * so texture pixels survive only where the mask is opaque. Returns null when the view has no
	 * mask.
	 */
	protected Bitmap getTextureBitmap(int resId) {
		Bitmap mask = mirrorView.getMaskBitmap();
		if (mask == null) {
			return null;
		}

		int width = mask.getWidth();
		int height = mask.getHeight();

		Rect rect = new Rect(0, 0, width, height);
		// The cast needs resId to be a bitmap resource, because setTileModeXY exists only on
		// BitmapDrawable.
		BitmapDrawable background = (BitmapDrawable) getResources().getDrawable(resId);
		background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		Bitmap bm = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		background.setBounds(rect);
		background.draw(canvas);
		if (mask != null) {
			Paint maskPaint = new Paint();
			maskPaint.setDither(true);
			// With DST_IN the result alpha is the texture alpha times the mask alpha. Example: a
			// mask pixel with alpha 0 leaves a transparent pixel, and alpha 128 roughly halves it.
			maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(mask, null, rect, maskPaint);
		}

		return bm;

	}

	/**
	 * Creates a new DrawingOptionsPicker seeded with the saved color and the last brush settings.
	 * Confirming a color stores it in ColorPrefs, and cancelling changes nothing.
	 */
	public void showColorPicker() {
		drawingHelper = new DrawingOptionsPicker(this, ColorPrefs.getColor(this), true,
		(new DrawingOptionsPicker.OnColorSelectedListener() {

			@Override
			public void onOk(DrawingOptionsPicker picker, int colorValue) {
				ColorPrefs.setColor(PhotoMirrorEffectScreen.this, colorValue);
			}

			@Override
			public void onCancel(DrawingOptionsPicker picker) {
			}
		}),
		this, drawingSettings);

		// This checks the picker created just above. When it is not showing, its view is added to
		// the colorRelative container, which becomes clickable until a brush change resets it.
		if (drawingHelper.isShowing()) {
			colorContainer.removeView(mirrorView);
			drawingHelper.dismiss();
		} else {
			colorView = drawingHelper.getView();
			colorContainer = (RelativeLayout) findViewById(R.id.colorRelative);
			colorContainer.setClickable(true);
			colorContainer.addView(colorView);
			drawingHelper.show();
		}

	}

	/**
	 * Forwards the new brush to the view and copies its stroke properties into a fresh
	 * BrushSettings, so the next picker opens with them. A null object only resets the container's
	 * clickability. A non-null object must be a DrawingObject for the cast.
	 */
	@Override
	public void onDrawingObjectChanged(Object currentDrawingObject) {
		if (currentDrawingObject != null) {
			mirrorView.setDrawingObject(currentDrawingObject);
			drawingObject = (DrawingObject) currentDrawingObject;

			strokeWidth = drawingObject.getStrokeWidth();
			strokeColor = drawingObject.getStrokeColor();
			strokeAlpha = drawingObject.getStrokeAlpha();
			blurRadius = drawingObject.getBlurRadius();
			strokeStyle = drawingObject.getStrokeStyle();
			drawingSettings = new BrushSettings();
			drawingSettings.setStrokeWidth(strokeWidth);
			drawingSettings.setStrokeColor(strokeColor);
			drawingSettings.setStrokeAlpha(strokeAlpha);
			drawingSettings.setBlurRadius(blurRadius);
			drawingSettings.setStrokeStyle(strokeStyle);
		}
		colorContainer.setClickable(false);

	}

	/**
	 * Any tapped entity gets an options dialog. ImageEntity and OverlayEntity also get the
	 * object_options list. Any other type gets a dialog with only the title. Options other than
	 * index 0 do nothing.
	 */
	@Override
	public void onObjectTapped(final Object tappedObject, TouchTracker.TouchPoint touchPoint) {
		if (tappedObject != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.choose_your_option);
			if (tappedObject instanceof ImageEntity) {
				builder.setItems(getResources().getStringArray(R.array.object_options),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// the first option removes the tapped object
								if (which == 0) {
									mirrorView.removeEntity(tappedObject);
									if (tappedObject instanceof CanvasEntity) {
										mirrorView.invalidate();
									}
								}
							}
						});
			} else if (tappedObject instanceof OverlayEntity) {
				builder.setItems(getResources().getStringArray(R.array.object_options),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									mirrorView.removeEntity(tappedObject);
									if (tappedObject instanceof OverlayEntity) {
										mirrorView.invalidate();
									}
								}
							}
						});
			}
			builder.create().show();
		}
	}

	/**
	 * Removes any frame mask and goes back to the left two-mirror layout. The texture and the
	 * stored mirror-type fields are left as they were.
	 */
	public void applyDefaultReflection(View v) {
		mirrorView.setMaskBitmap(null);
		mirrorView.setTwoMirrorType(TwoMirrorEffect.MirrorType.LEFT_MIRROR);
	}

	/**
	 * effectType is the drawable id of the chosen menu tile. ApplyMirrorTask maps it to a mirror
	 * layout or a frame.
	 */
	@Override
	public void onMenuItemSelected(int effectType) {
		maskResId = effectType;
		new ApplyMirrorTask(PhotoMirrorEffectScreen.this).execute();
	}

	/**
	 * Request code 0 comes from onClickText and returns an image path under "textimgurl". Code 1
	 * comes from onClickStickers and returns a list under "StickerpathList". Results that are
	 * cancelled or carry no data are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 0:
				if (data != null) {
					String resultUri = data.getStringExtra("textimgurl");
					if (resultUri != null) {
						loadImageFromPath(resultUri);
					}
				}
				break;
			case 1:
				final ArrayList<String> paths = data.getStringArrayListExtra("StickerpathList");
				if (paths != null) {
					loadStickerImages(paths);

				}
				break;
			}

		}

	}

	/**
	 * Closes one layer per press, in this order: the picker, then the effect menu or the draw bar.
	 * The screen is left only when none of them was open. The picker check does not return, so one
	 * press can close the picker and the draw bar together, but the activity stays.
	 */
	@Override
	public void onBackPressed() {
		boolean pickerShown = drawingHelper != null && drawingHelper.isShowing();
		if (pickerShown) {
			colorContainer.setClickable(false);
			colorContainer.removeView(colorView);
			drawingHelper.dismiss();
		} else if (drawingHelper != null) {

			// A picker that exists but is not showing is hidden as well.
			drawingHelper.hide();
		}

		if (mirrorEffectMenu.isShown()) {
			mirrorEffectMenu.setVisibility(View.GONE);
			mirrorTextureLayout.setVisibility(View.GONE);
			plainMirrorButton.setImageResource(R.drawable.btn_plainmirrors_normal);
			threeDMirrorButton.setImageResource(R.drawable.btn_threedmioors_normal);
			findViewById(R.id.imageview_photomirrorsave).setVisibility(View.VISIBLE);
		} else if (topBarFreeHand.isShown()) {
			topBarFreeHand.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
		} else if (!pickerShown) {
			// Leaves only when no picker, menu or draw bar was open.
			if (currentBitmap != null && !currentBitmap.isRecycled()) {
				// The static reference would keep the bitmap reachable after this activity ends,
				// so it is recycled and cleared before leaving.
				currentBitmap.recycle();
				currentBitmap = null;
			}

			if (InterstitialManager.isLoaded(getApplication())) {
				InterstitialManager.show();
			}
			super.onBackPressed();
		}
	}

	/**
	 * Dispatches on view id. Each free-hand control (size, color, undo, redo) turns drawing mode
	 * on. Done turns it off, restores the bottom bar and hides the draw bar.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.imageViewBrushSize:
			mirrorView.setFreHandDrawMode(true);
			// Toggles the size bar. INVISIBLE keeps its space in the layout, while Done uses GONE.
			if (seekBarLayout.isShown()) {
				seekBarLayout.setVisibility(View.INVISIBLE);
			} else {
				seekBarLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.imageViewColorbtn:
			mirrorView.setFreHandDrawMode(true);
			seekBarLayout.setVisibility(View.INVISIBLE);
			showColorPicker();
			break;

		case R.id.imageViewRedoClick:
			mirrorView.setFreHandDrawMode(true);
			mirrorView.redo();
			seekBarLayout.setVisibility(View.INVISIBLE);
			break;

		case R.id.imageViewUndoClick:
			mirrorView.setFreHandDrawMode(true);
			mirrorView.undo();
			seekBarLayout.setVisibility(View.INVISIBLE);
			break;

		case R.id.imageViewDoneClick:

			bottomLayout.setVisibility(View.VISIBLE);
			mirrorView.setFreHandDrawMode(false);

			seekBarLayout.setVisibility(View.GONE);
			if (topBarFreeHand.isShown()) {
				topBarFreeHand.setVisibility(View.GONE);
			}
			break;
		// Hides the texture and save buttons while the texture panel slides in. onClickDone brings
		// both back.
		case R.id.imageview_photomirrorTexture:
			mirrorTextureButton.setVisibility(View.GONE);
			findViewById(R.id.imageview_photomirrorsave).setVisibility(View.GONE);
			Animation zoomInTopToBottom = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.top_to_bottom_anim_new);
			mirrorTextureLayout.startAnimation(zoomInTopToBottom);
			mirrorTextureLayout.setVisibility(View.VISIBLE);
			break;

		// Only clears the texture; any mask already set stays on the view.
		case R.id.imageViewTextureNone:
			mirrorView.setTexture(null);
			mirrorView.invalidate();
			break;
		// ImageSaveTask handles the rendered result as an async task.
		case R.id.imageview_photomirrorsave:
			// Whatever the view renders as final is saved asynchronously; no progress dialog is
			// shown here.
			Bitmap resultBitmap = mirrorView.getFinalBitmap();
			saveImage(resultBitmap);
			break;
		}
	}

	/**
	 * Toggles the 3D menu. A tap while the 3D menu is open closes it. Otherwise the 3D menu opens,
	 * maskResId resets to frame_1 and ApplyMirrorTask applies that frame over the remembered
	 * mirror layout. Example: with the plain menu open, the first tap switches to 3D rather than
	 * closing.
	 */
	public void onClick3DMirrors(View v) {
		textButton.setImageResource(R.drawable.btn_text_normal);
		plainMirrorButton.setImageResource(R.drawable.btn_plainmirrors_normal);
		stickerButton.setImageResource(R.drawable.btn_stickers_normal);
		findViewById(R.id.imageview_photomirrorsave).setVisibility(View.VISIBLE);
		mirrorView.setFreHandDrawMode(false);
		mirrorView.setMirrorMode(true);

		if (mirrorEffectMenu.isShown() && threeDModeActive) {
			mirrorTextureButton.setVisibility(View.GONE);
			mirrorTextureLayout.setVisibility(View.GONE);
			mirrorEffectMenu.setVisibility(View.GONE);
			threeDMirrorButton.setImageResource(R.drawable.btn_threedmioors_normal);
			threeDModeActive = false;
		} else {
			mirrorTextureButton.setVisibility(View.VISIBLE);
			mirrorEffectMenu.setVisibility(View.VISIBLE);
			threeDMirrorButton.setImageResource(R.drawable.btn_threedmioors_selected);
			threeDModeActive = true;
			// Refills the menu with 3D frame tiles, whose taps come back through
			// onMenuItemSelected.
			EffectMenuHelper.addMenuItems(this, textureLayout, this, MirrorAssets.threeDMirrors);
			maskResId = R.drawable.frame_1; 
			new ApplyMirrorTask(PhotoMirrorEffectScreen.this).execute();
		}
	}

	/**
	 * Closes the texture panel with a bottom-to-top animation and shows the texture and save
	 * buttons again.
	 */
	public void onClickDone(View v) {
		mirrorTextureButton.setVisibility(View.VISIBLE);
		findViewById(R.id.imageview_photomirrorsave).setVisibility(View.VISIBLE);
		Animation zoomInBottomToTop = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bottom_to_up_anim_new);
		mirrorTextureLayout.startAnimation(zoomInBottomToTop);
		mirrorTextureLayout.setVisibility(View.GONE);
	}

	/**
	 * Enters free-hand drawing. It resets every tab icon, closes mirror menus, uses the preference
	 * "color_1" (white by default) as the draw color, swaps the bottom bar for the draw bar and
	 * opens the color picker.
	 */
	public void onClickDraw(View v) {
		findViewById(R.id.imageview_photomirrorsave).setVisibility(View.VISIBLE);
		mirrorTextureButton.setVisibility(View.GONE);
		mirrorTextureLayout.setVisibility(View.GONE);
		threeDMirrorButton.setImageResource(R.drawable.btn_threedmioors_normal);
		plainMirrorButton.setImageResource(R.drawable.btn_plainmirrors_normal);
		textButton.setImageResource(R.drawable.btn_text_normal);
		stickerButton.setImageResource(R.drawable.btn_stickers_normal);
		threeDModeActive = false;
		findViewById(R.id.mirrorEffectMenuLayout).setVisibility(View.GONE);
		SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		selectedColor = myPreferences.getInt("color_1", Color.WHITE);
		mirrorView.setDrawColor(selectedColor);
		mirrorView.setFreHandDrawMode(true);
		mirrorView.setMirrorMode(false);
		bottomLayout.setVisibility(View.GONE);
		topBarFreeHand.setVisibility(View.VISIBLE);
		Animation zoomInBottomToTop = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bottom_to_up_anim);
		topBarFreeHand.startAnimation(zoomInBottomToTop);
		showColorPicker();
	}

	/**
	 * Toggles the plain mirror menu. It closes only when the menu is showing in plain mode.
	 * Otherwise it rebuilds the plain items and reruns ApplyMirrorTask. With threeDModeActive
	 * false, the task clears the mask and texture. If maskResId still holds a frame_* id, the task
	 * reapplies the remembered mirror layout.
	 */
	public void onClickMirrors(View v) {
		findViewById(R.id.imageview_photomirrorsave).setVisibility(View.VISIBLE);
		textButton.setImageResource(R.drawable.btn_text_normal);
		threeDMirrorButton.setImageResource(R.drawable.btn_threedmioors_normal);
		stickerButton.setImageResource(R.drawable.btn_stickers_normal);
		mirrorView.setFreHandDrawMode(false);
		mirrorView.setMirrorMode(true);

		mirrorTextureButton.setVisibility(View.GONE);
		mirrorTextureLayout.setVisibility(View.GONE);

		if (mirrorEffectMenu.isShown() && threeDModeActive == false) {
			mirrorEffectMenu.setVisibility(View.GONE);
			plainMirrorButton.setImageResource(R.drawable.btn_plainmirrors_normal);
			threeDModeActive = false;
		} else {
			mirrorEffectMenu.setVisibility(View.VISIBLE);
			plainMirrorButton.setImageResource(R.drawable.btn_plainmirrors_selected);
			threeDModeActive = false;
			EffectMenuHelper.addMenuItems(this, textureLayout, this, MirrorAssets.plainMirrors);
			new ApplyMirrorTask(PhotoMirrorEffectScreen.this).execute();
		}

	}

	/**
	 * Clears mirror and drawing modes and opens the sticker picker under request code 1. The
	 * extras pass drawable ids for that screen's back, done and top-bar visuals.
	 */
	public void onClickStickers(View v) {
		findViewById(R.id.imageview_photomirrorsave).setVisibility(View.VISIBLE);
		mirrorTextureButton.setVisibility(View.GONE);
		mirrorTextureLayout.setVisibility(View.GONE);
		threeDMirrorButton.setImageResource(R.drawable.btn_threedmioors_normal);
		plainMirrorButton.setImageResource(R.drawable.btn_plainmirrors_normal);
		textButton.setImageResource(R.drawable.btn_text_normal);
		stickerButton.setImageResource(R.drawable.btn_stickers_selected);
		threeDModeActive = false;
		findViewById(R.id.mirrorEffectMenuLayout).setVisibility(View.GONE);

		mirrorView.setFreHandDrawMode(false);
		mirrorView.setMirrorMode(false);
		Intent intent = new Intent(PhotoMirrorEffectScreen.this, StickerCategoryActivity.class);
		intent.putExtra("back_button", R.drawable.ic_backarrow);
		intent.putExtra("done_button", R.drawable.selector_done_btn_large);
		intent.putExtra("top_bar", R.drawable.bg_tab);
		startActivityForResult(intent, 1);

	}

	/**
	 * Opens the text-art screen under request code 0. The extras give its button, tab, seek bar
	 * and input-field drawables, and use the current texture as its background.
	 */
	public void onClickText(View v) {
		findViewById(R.id.imageview_photomirrorsave).setVisibility(View.VISIBLE);
		mirrorTextureButton.setVisibility(View.GONE);
		mirrorTextureLayout.setVisibility(View.GONE);
		threeDMirrorButton.setImageResource(R.drawable.btn_threedmioors_normal);
		plainMirrorButton.setImageResource(R.drawable.btn_plainmirrors_normal);
		textButton.setImageResource(R.drawable.btn_text_selected);
		stickerButton.setImageResource(R.drawable.btn_stickers_normal);
		threeDModeActive = false;
		findViewById(R.id.mirrorEffectMenuLayout).setVisibility(View.GONE);
		Intent textArtIntent = new Intent(PhotoMirrorEffectScreen.this, TextArtLibActivity.class);
		textArtIntent.putExtra(TextArtExtras.EXTRA_SHOW_TITLE, false);
		textArtIntent.putExtra(TextArtExtras.EXTRA_BACK_BUTTON, R.drawable.ic_back);
		textArtIntent.putExtra(TextArtExtras.EXTRA_DONE_BUTTON, R.drawable.selector_done_sticker);
		textArtIntent.putExtra(TextArtExtras.EXTRA_TAB_SELECTED_BACKGROUND,
				R.drawable.tab_selectbackground_selected);
		textArtIntent.putExtra(TextArtExtras.EXTRA_TAB_BACKGROUND,
				R.drawable.tab_selectbackground_selected);
		textArtIntent.putExtra(TextArtExtras.EXTRA_FULL_VERSION, false);
		textArtIntent.putExtra(TextArtExtras.EXTRA_BACKGROUND, selectedTextureId);
		textArtIntent.putExtra(TextArtExtras.EXTRA_SHOW_ADS, false);
		textArtIntent.putExtra(TextArtExtras.EXTRA_SEEKBAR_THUMB, R.drawable.thumb_txtart);
		textArtIntent.putExtra(TextArtExtras.EXTRA_SEEKBAR_BACKGROUND, R.drawable.bg_seekbar1);
		textArtIntent.putExtra(TextArtExtras.EXTRA_MAIN_BACKGROUND, R.drawable.bg_main);

		textArtIntent.putExtra(TextArtExtras.EXTRA_FONT_SIZE_BACKGROUND, R.drawable.bg_fontsize_txtart);
		textArtIntent.putExtra(TextArtExtras.EXTRA_INPUT_FIELD_BACKGROUND, R.drawable.inputtextfield);
		startActivityForResult(textArtIntent, 0);
	}

	/**
	 * initViews must run before setupTextureList, because the texture tiles are added to
	 * textureContainer, which initViews finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_photo_mirror);
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		initViews();
		setupTextureList();
		if (InterstitialManager.isLoaded(getApplication())) {
			InterstitialManager.show();
		}
	}

	public void saveMirrorImage(View v) {

	}

	/**
	 * MirrorAssets.effectBitmap is static, so it is recycled and set to null here. That stops a
	 * later screen from reading a bitmap from this session.
	 */
	@Override
	protected void onDestroy() {
		if (MirrorAssets.effectBitmap != null) {
			MirrorAssets.effectBitmap.recycle();
			MirrorAssets.effectBitmap = null;
		}
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Selects the mirror layout for maskResId, then in onPostExecute applies or clears the mask
	 * and texture. Each run shows its own non-cancelable dialog until onPostExecute dismisses it.
	 */
	public class ApplyMirrorTask extends AsyncTask<Bitmap, Void, Bitmap> {

		private ProgressDialog progressDialog;

		public ApplyMirrorTask(Context context) {

			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			// No work runs off the main thread. The switch is posted to the UI thread, and that
			// runnable is queued ahead of onPostExecute, so the layout is set before the mask.
			PhotoMirrorEffectScreen.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// m1 to m4 choose left, right, bottom and top two-mirror layouts. m5 and m8
					// choose the default and inverted four-mirror layouts. Each branch sets the
					// other type field to null. An id not listed here changes nothing.
					if (maskResId == R.drawable.m1) {
						mirrorView.setTwoMirrorType(TwoMirrorEffect.MirrorType.LEFT_MIRROR);
						twoMirrorType = TwoMirrorEffect.MirrorType.LEFT_MIRROR;
						fourMirrorType = null;
					} else if (maskResId == R.drawable.m2) {
						mirrorView.setTwoMirrorType(TwoMirrorEffect.MirrorType.RIGHT_MIRROR);
						twoMirrorType = TwoMirrorEffect.MirrorType.RIGHT_MIRROR;
						fourMirrorType = null;
					} else if (maskResId == R.drawable.m3) {
						mirrorView.setTwoMirrorType(TwoMirrorEffect.MirrorType.BOTTOM_MIRROR);
						twoMirrorType = TwoMirrorEffect.MirrorType.BOTTOM_MIRROR;
						fourMirrorType = null;
					} else if (maskResId == R.drawable.m4) {
						mirrorView.setTwoMirrorType(TwoMirrorEffect.MirrorType.TOP_MIRROR);
						twoMirrorType = TwoMirrorEffect.MirrorType.TOP_MIRROR;
						fourMirrorType = null;
					} else if (maskResId == R.drawable.m5) {
						mirrorView.setFourMirrorType(FourMirrorEffect.MirrorType.FOUR_MIRROR_DEFAULT);
						fourMirrorType = FourMirrorEffect.MirrorType.FOUR_MIRROR_DEFAULT;
						twoMirrorType = null;
					} else if (maskResId == R.drawable.m8) {
						mirrorView.setFourMirrorType(FourMirrorEffect.MirrorType.FOUR_MIRROR_INVERTED);
						fourMirrorType = FourMirrorEffect.MirrorType.FOUR_MIRROR_INVERTED;
						twoMirrorType = null;
					} else if (maskResId == R.drawable.frame_1) {
						if (twoMirrorType != null)
							mirrorView.setTwoMirrorType(twoMirrorType);
						else
							mirrorView.setFourMirrorType(fourMirrorType);
					} else if (maskResId == R.drawable.frame_2) {
						if (twoMirrorType != null)
							mirrorView.setTwoMirrorType(twoMirrorType);
						else
							mirrorView.setFourMirrorType(fourMirrorType);
					} else if (maskResId == R.drawable.frame_3) {
						if (twoMirrorType != null)
							mirrorView.setTwoMirrorType(twoMirrorType);
						else
							mirrorView.setFourMirrorType(fourMirrorType);
					} else if (maskResId == R.drawable.frame_4) {
						if (twoMirrorType != null)
							mirrorView.setTwoMirrorType(twoMirrorType);
						else
							mirrorView.setFourMirrorType(fourMirrorType);
					} else if (maskResId == R.drawable.frame_5) {
						if (twoMirrorType != null)
							mirrorView.setTwoMirrorType(twoMirrorType);
						else
							mirrorView.setFourMirrorType(fourMirrorType);
					} else if (maskResId == R.drawable.frame_6) {
						if (twoMirrorType != null)
							mirrorView.setTwoMirrorType(twoMirrorType);
						else
							mirrorView.setFourMirrorType(fourMirrorType);
					}

				}
			});

			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// The mask is set before getTextureBitmap runs because that method reads the view's
			// mask for its size and shape. If the texture comes back null, the old texture stays.
			if (threeDModeActive) {
				maskBitmap = BitmapFactory.decodeResource(getResources(), maskResId);
				mirrorView.setMaskBitmap(maskBitmap);
				Bitmap textureBitmap = getTextureBitmap(selectedTextureId);
				if(textureBitmap!=null)
				mirrorView.setTexture(textureBitmap);
			} else {
				maskBitmap = null;
				mirrorView.setTexture(null);
				mirrorView.setMaskBitmap(maskBitmap);
			}

			mirrorView.invalidate();
			progressDialog.dismiss();

			super.onPostExecute(result);

		}
	}

	/**
	 * The ad is paused before the superclass call here, and onResume resumes it after the
	 * superclass call.
	 */
	@Override
	public  void onPause() {
		// Pause the AdView.
		if (adView != null) {
			adView.pause();
		}

		super.onPause();
	}

	@Override
    public  void onResume() {
        super.onResume();
        // Resume the AdView.
        if (adView != null) {
			adView.resume();
		}
    }

    /**
     * Only calls the superclass; this screen does no work of its own on start or stop.
     */
    @Override
    public  void onStart() {
        super.onStart();
    }

    @Override
	public void onStop() {
		super.onStop();
	}

}
