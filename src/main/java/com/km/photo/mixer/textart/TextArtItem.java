package com.km.photo.mixer.textart;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.km.photo.mixer.photomirror.CanvasEntity;

/** Text art or a sticker placed over the template; a finger moves it. */
public class TextArtItem extends CanvasEntity {
    public TextArtItem(Bitmap bitmap, Resources resources) {
        super(bitmap, resources);
    }
}
