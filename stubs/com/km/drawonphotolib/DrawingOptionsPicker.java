// Stand-in for the maker's drawing-options library: the panel under its other name.
package com.km.drawonphotolib;

import android.content.Context;

import com.km.drawonphotolib.brushstyles.OnDrawingObjectChangeListener;
import com.km.drawonphotolib.settings.BrushSettings;

/** The same panel as ColorPickerDialog, with this name's listeners adapted to it. */
public class DrawingOptionsPicker extends ColorPickerDialog {
    public interface OnColorSelectedListener {
        void onOk(DrawingOptionsPicker picker, int colour);

        void onCancel(DrawingOptionsPicker picker);
    }

    public DrawingOptionsPicker(Context context, int colour, boolean unused,
            final OnColorSelectedListener listener,
            final OnDrawingObjectChangeListener objectListener, BrushSettings settings) {
        super(context, colour, unused, new OnColorPickedListener() {
            @Override
            public void onOk(ColorPickerDialog dialog, int c) {
                listener.onOk((DrawingOptionsPicker) dialog, c);
            }

            @Override
            public void onCancel(ColorPickerDialog dialog) {
                listener.onCancel((DrawingOptionsPicker) dialog);
            }
        }, objectListener::onDrawingObjectChanged, settings);
    }

    public boolean isShowing() {
        return isVisible();
    }
}
