/*
 * WheelView calls this when its current row index actually changes, giving both indices.
 */
package shop.gedian.www.mypopupWindow.wheelview;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
