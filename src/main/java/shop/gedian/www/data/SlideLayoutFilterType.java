package shop.gedian.www.data;

/**
 * Side-panel actions a web page can ask for.
 */
public enum SlideLayoutFilterType {
    SLIDE_LAYOUT_OPEN_LEFT,
    SLIDE_LAYOUT_OPEN_RIGHT,
    SLIDE_LAYOUT_CLOSE_LEFT
}
