// Stand-in for the maker's drawing-options library: the freehand brush settings.
package com.km.drawonphotolib.brush;

public class FreeHandBrush implements Brush, DrawingObject {
    private int color;
    private int alpha;
    private int strokeWidth;
    private int size;
    private int style;

    public void setColor(int color) {
        this.color = color;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = (int) strokeWidth;
    }

    public void setSize(float size) {
        this.size = (int) size;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public int getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public int getStyle() {
        return style;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public int getStrokeColor() {
        return color;
    }

    @Override
    public int getStrokeAlpha() {
        return alpha;
    }

    /** This brush has no blur. */
    @Override
    public int getBlurRadius() {
        return 0;
    }

    @Override
    public int getStrokeStyle() {
        return style;
    }
}
