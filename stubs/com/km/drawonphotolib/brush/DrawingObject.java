// Stand-in for the maker's drawing-options library: a brush as the other screen reads it.
package com.km.drawonphotolib.brush;

public interface DrawingObject {
    int getStrokeWidth();

    int getStrokeColor();

    int getStrokeAlpha();

    int getBlurRadius();

    int getStrokeStyle();
}
