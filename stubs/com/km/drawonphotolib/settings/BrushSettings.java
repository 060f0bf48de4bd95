// Stand-in for the maker's drawing-options library: the settings the panel opens with.
package com.km.drawonphotolib.settings;

/** The two screens' setter names for one setting write the same field. */
public class BrushSettings {
    private int color;
    private int alpha;
    private int strokeWidth;
    private int style;
    private int size;
    private int blurRadius;

    public void setColor(int color) {
        this.color = color;
    }

    public void setStrokeColor(int color) {
        this.color = color;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setStrokeAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setStrokeStyle(int style) {
        this.style = style;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getAlpha() {
        return alpha;
    }
}
