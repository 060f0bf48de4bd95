// Stand-in for the maker's drawing-options library: brush style constants.
package com.km.drawonphotolib.brushstyles;

public class BrushStyles {
    public static final int DEFAULT_STYLE = 0;
}
