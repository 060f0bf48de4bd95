// Stand-in for the maker's drawing-options library: drawing object change callback.
package com.km.drawonphotolib.brushstyles;

public interface OnDrawingObjectChangeListener {
    void onDrawingObjectChanged(Object drawingObject);
}
