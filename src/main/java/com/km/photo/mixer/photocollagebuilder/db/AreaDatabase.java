package com.km.photo.mixer.photocollagebuilder.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The areas of the bundled templates, one row per template: "file", its file name without the
 * six-character prefix, and "area_detail", "left,top,right,bottom" per area joined by "#", in
 * the template's pixels.
 */
public class AreaDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "areas";
    private static final String[][] TEMPLATE_AREAS = {
            {"two.png", "20,20,150,300#170,20,300,300"},
            {"three.png", "20,20,300,140#20,160,150,300#170,160,300,300"}};

    public AreaDatabase(Context context) {
        super(context, "areas.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (file TEXT PRIMARY KEY, area_detail TEXT)");
        for (String[] template : TEMPLATE_AREAS) {
            ContentValues values = new ContentValues();
            values.put("file", template[0]);
            values.put("area_detail", template[1]);
            db.insert(TABLE, null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int getCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    /** The row of the template with that key. */
    public Cursor getAreas(String fileName) {
        return getReadableDatabase().query(TABLE, null, "file = ?", new String[]{fileName}, null, null, null);
    }
}
