/*
 * Receives the choice of a menu entry, with an index and data.
 */
package shop.gedian.www.imbase.component.action;

public interface PopActionClickListener {
    void onActionClick(int index, Object data);
}
