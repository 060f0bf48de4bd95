// Stand-in for the maker's sticker library: picks bundled stickers from assets/stickers/.
package com.km.gallerywithstickerlibrary.sticker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Done returns the ticked stickers as "assets://stickers/NAME" URIs in the "StickerpathList"
 * extra. Int extras "top_bar" and "done_button" are drawable ids for the bar and the button.
 */
public class StickerCategoryActivity extends Activity {
    private final List<String> names = new ArrayList<>();
    private final List<Bitmap> pictures = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStickers();
        final int iconSize = (int) (48 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> returnTicked());
        bar.addView(done);
        int topBar = getIntent().getIntExtra("top_bar", 0);
        if (topBar != 0) {
            bar.setBackgroundResource(topBar);
        }
        int doneButton = getIntent().getIntExtra("done_button", 0);
        if (doneButton != 0) {
            done.setBackgroundResource(doneButton);
        }
        root.addView(bar);

        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                BitmapDrawable icon = new BitmapDrawable(getResources(), pictures.get(position));
                icon.setBounds(0, 0, iconSize, iconSize);
                row.setCompoundDrawables(icon, null, null, null);
                row.setCompoundDrawablePadding(iconSize / 4);
                return row;
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    /** Fills names and pictures with the PNG files of assets/stickers/, sorted by name. */
    private void loadStickers() {
        try {
            String[] files = getAssets().list("stickers");
            Arrays.sort(files);
            for (String name : files) {
                if (!name.toLowerCase().endsWith(".png")) {
                    continue;
                }
                try (InputStream in = getAssets().open("stickers/" + name)) {
                    names.add(name);
                    pictures.add(BitmapFactory.decodeStream(in));
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void returnTicked() {
        SparseBooleanArray ticked = list.getCheckedItemPositions();
        ArrayList<String> uris = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            if (ticked.get(i)) {
                uris.add("assets://stickers/" + names.get(i));
            }
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("StickerpathList", uris));
        finish();
    }
}
