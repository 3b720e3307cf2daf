package com.facebook.react.uimanager;

/*
 * Stand-in for React Native's ViewProps (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). Names of the view properties script sets.
 */
public class ViewProps {
    public static final String BORDER_COLOR = "borderColor";
    public static final String BORDER_LEFT_COLOR = "borderLeftColor";
    public static final String BORDER_RIGHT_COLOR = "borderRightColor";
    public static final String BORDER_TOP_COLOR = "borderTopColor";
    public static final String BORDER_BOTTOM_COLOR = "borderBottomColor";
    public static final String BORDER_START_COLOR = "borderStartColor";
    public static final String BORDER_END_COLOR = "borderEndColor";
    public static final String BORDER_RADIUS = "borderRadius";
    public static final String BORDER_WIDTH = "borderWidth";
    public static final String BACKGROUND_COLOR = "backgroundColor";
    public static final String COLOR = "color";
    public static final String FONT_SIZE = "fontSize";
    public static final String FONT_WEIGHT = "fontWeight";
    public static final String FONT_FAMILY = "fontFamily";
    public static final String LINE_HEIGHT = "lineHeight";
    public static final String NUMBER_OF_LINES = "numberOfLines";
    public static final String TEXT_ALIGN = "textAlign";
    public static final String OPACITY = "opacity";
    public static final String OVERFLOW = "overflow";
    public static final String ELLIPSIZE_MODE = "ellipsizeMode";
    public static final String ON_LAYOUT = "onLayout";
}
