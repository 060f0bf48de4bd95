// Stand-in for the maker's drawing-options library: the colour and brush panel.
package com.km.drawonphotolib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.km.drawonphotolib.brush.BrushDrawingObject;
import com.km.drawonphotolib.brushstyles.BrushChangeListener;
import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.drawonphotolib.settings.BrushSettings;

/**
 * Not a window: getView() is a panel the caller adds to a RelativeLayout. Child 0 holds the
 * colour swatches, child 1 the OK and Cancel buttons.
 */
public class ColorPickerDialog {
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN,
            Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};

    public interface OnColorPickedListener {
        void onOk(ColorPickerDialog dialog, int colour);

        void onCancel(ColorPickerDialog dialog);
    }

    private final LinearLayout panel;
    private int selectedColour;

    public ColorPickerDialog(Context context, int colour, boolean unused,
            final OnColorPickedListener listener, final BrushChangeListener brushListener,
            final BrushSettings settings) {
        selectedColour = colour;
        int swatchSize = (int) (40 * context.getResources().getDisplayMetrics().density);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.LTGRAY);
        panel.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        panel.setLayoutParams(params);

        LinearLayout swatches = new LinearLayout(context);
        for (int c : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(c);
            swatch.setTag(Integer.valueOf(c));
            swatch.setOnClickListener(v -> selectedColour = (Integer) v.getTag());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, swatchSize, 1f);
            lp.setMargins(4, 4, 4, 4);
            swatches.addView(swatch, lp);
        }
        panel.addView(swatches);

        LinearLayout buttons = new LinearLayout(context);
        Button ok = new Button(context);
        ok.setText("OK");
        ok.setOnClickListener(v -> {
            listener.onOk(this, selectedColour);
            int width = settings != null ? settings.getStrokeWidth() : 15;
            BrushDrawingObject brush = new BrushDrawingObject();
            brush.setColor(selectedColour);
            brush.setStrokeWidth(width);
            brush.setSize(width);
            brush.setAlpha(settings != null ? settings.getAlpha() : 255);
            brush.setStyle(BrushStyles.DEFAULT_STYLE);
            brushListener.onBrushChanged(brush);
            hide();
        });
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            listener.onCancel(this);
            hide();
        });
        buttons.addView(ok, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(cancel, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        panel.addView(buttons);
    }

    public View getView() {
        return panel;
    }

    public void show() {
        panel.setVisibility(View.VISIBLE);
    }

    public void hide() {
        panel.setVisibility(View.GONE);
    }

    /** Hides the panel and takes it out of its parent. */
    public void dismiss() {
        hide();
        if (panel.getParent() != null) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
    }

    public boolean isVisible() {
        return panel.getVisibility() == View.VISIBLE;
    }
}
