// Stand-in for the maker's drawing-options library: brush change callback.
package com.km.drawonphotolib.brushstyles;

public interface BrushChangeListener {
    void onBrushChanged(Object brush);
}
