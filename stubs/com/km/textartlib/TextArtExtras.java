// Stand-in for the maker's text art library: the editor's intent extra keys.
package com.km.textartlib;

/** Two versions' names; names for one setting share a key. Only two keys are read. */
public class TextArtExtras {
    public static final String EXTRA_SHOW_TITLE = "show_title";
    public static final String EXTRA_BACK_BUTTON = "back_button";
    public static final String EXTRA_DONE_BUTTON = "done_button";
    public static final String EXTRA_TAB_SELECTED_BACKGROUND = "tab_selected_background";
    public static final String EXTRA_TAB_BACKGROUND = "tab_background";
    public static final String EXTRA_FULL_VERSION = "full_version";
    public static final String EXTRA_BACKGROUND = "background";
    public static final String EXTRA_SHOW_ADS = "show_ads";
    public static final String EXTRA_SEEKBAR_THUMB = "seekbar_thumb";
    public static final String EXTRA_SEEKBAR_BACKGROUND = "seekbar_background";
    public static final String EXTRA_MAIN_BACKGROUND = "main_background";
    public static final String EXTRA_FONT_SIZE_BACKGROUND = "font_size_background";
    public static final String EXTRA_INPUT_FIELD_BACKGROUND = "input_field_background";

    public static final String HOLD_COLOR = "hold_color";
    public static final String BACK_BUTTON_DRAWABLE = EXTRA_BACK_BUTTON;
    public static final String DONE_BUTTON_DRAWABLE = EXTRA_DONE_BUTTON;
    public static final String TAB_LAYOUT_BACKGROUND = "tab_layout_background";
    public static final String TAB_BACKGROUND = EXTRA_TAB_BACKGROUND;
    public static final String DISABLE_BACK_BUTTON = "disable_back_button";
    public static final String DEFAULT_COLOR = "default_color";
    public static final String UNDO_REDO_BACKGROUND = "undo_redo_background";
    public static final String SEEKBAR_THUMB = EXTRA_SEEKBAR_THUMB;
    public static final String SEEKBAR_BACKGROUND = EXTRA_SEEKBAR_BACKGROUND;
    public static final String MAIN_BACKGROUND = EXTRA_MAIN_BACKGROUND;
    public static final String FONT_SIZE_BACKGROUND = EXTRA_FONT_SIZE_BACKGROUND;
    public static final String INPUT_FIELD_BACKGROUND = EXTRA_INPUT_FIELD_BACKGROUND;
}
