// Stand-in for the maker's gallery library: picks one picture from the Pictures folder.
package com.km.gallerywithstickerlibrary.gallery;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

/** Returns the tapped file's absolute path as the "path" extra. */
public class GalleryTabActivity extends ListActivity {
    private File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(GalleryExtras.TITLE);
        if (title != null) {
            setTitle(title);
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        files = dir.listFiles((d, name) -> name.toLowerCase().matches(".*\\.(png|jpe?g)"));
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        setResult(RESULT_OK, new Intent().putExtra("path", files[position].getAbsolutePath()));
        finish();
    }
}
