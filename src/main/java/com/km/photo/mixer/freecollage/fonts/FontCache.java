package com.km.photo.mixer.freecollage.fonts;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;

/** The fonts that the user added: the .ttf and .otf files in the Fonts folder of the device's storage. */
public class FontCache {
    /** Returns a new map of font name (the file name without its extension) to path. */
    public static HashMap<String, String> getCustomFonts() {
        HashMap<String, String> fonts = new HashMap<String, String>();
        File[] files = new File(Environment.getExternalStorageDirectory(), "Fonts").listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.matches("(?i).+\\.(ttf|otf)")) {
                    fonts.put(name.substring(0, name.lastIndexOf('.')), file.getAbsolutePath());
                }
            }
        }
        return fonts;
    }
}
