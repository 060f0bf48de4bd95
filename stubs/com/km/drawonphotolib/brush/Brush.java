// Stand-in for the maker's drawing-options library: a brush as one screen reads it.
package com.km.drawonphotolib.brush;

public interface Brush {
    int getColor();

    int getAlpha();

    int getStrokeWidth();

    int getStyle();

    int getSize();
}
