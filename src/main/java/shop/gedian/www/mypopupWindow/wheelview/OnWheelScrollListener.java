/*
 * WheelView calls these when a drag past touch slop starts and after it settles.
 */
package shop.gedian.www.mypopupWindow.wheelview;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
