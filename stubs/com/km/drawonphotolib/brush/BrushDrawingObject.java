// Stand-in for the maker's drawing-options library: the brush handed to the drawing view.
package com.km.drawonphotolib.brush;

public class BrushDrawingObject extends FreeHandBrush {
    public void setBrushSize(float size) {
        setSize(size);
    }
}
