package com.km.photo.mixer.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.km.photo.mixer.freecollage.bean.OnMenuItemSelectedListener;

/** Fills the mirror screen's effect menu. */
public class EffectMenuHelper {
    /** Empties the layout and adds a tile per drawable id; a tap on a tile reports its id. */
    public static void addMenuItems(Context context, LinearLayout layout, final OnMenuItemSelectedListener listener,
            int[] drawableIds) {
        layout.removeAllViews();
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        for (final int drawableId : drawableIds) {
            ImageView tile = new ImageView(context);
            tile.setImageResource(drawableId);
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMenuItemSelected(drawableId);
                }
            });
            layout.addView(tile, new LinearLayout.LayoutParams(size, size));
        }
    }
}
