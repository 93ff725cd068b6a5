/*
 * Pairs a menu label with the listener to run when that entry is chosen. Both are null until set,
 * and the getters return them exactly as stored.
 */
package shop.gedian.www.imbase.component.action;

/** One entry of a message's long-press menu. */
public class PopMenuAction {
    private String actionName;
    private PopActionClickListener actionClickListener;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public PopActionClickListener getActionClickListener() {
        return actionClickListener;
    }

    public void setActionClickListener(PopActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }
}
