/*
 * Shows a horizontal popup menu next to an anchor view. show builds one text view per item,
 * measures the row and places the window. The window stays up until it is dismissed, replaced by
 * the next show, or an item is clicked.
 */
package shop.gedian.www.imbase.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/** A dark row of menu words shown above a long-pressed view. */
public class PopupList {
    public interface PopupListListener {
        /** false keeps the menu from showing */
        boolean showPopupList(View adapterView, View contextView, int contextPosition);

        void onPopupListClick(View contextView, int contextPosition, int position);
    }

    private final Context context;
    /**
     * The menu now showing, or null once it is hidden; this keeps at most one menu open.
     */
    private PopupWindow window;

    public PopupList(Context context) {
        this.context = context;
    }

    public void show(View anchor, List<String> items, PopupListListener listener) {
        // A view with no window token is not attached to a window, and a popup cannot be shown on
        // it.
        if (anchor == null || items == null || items.isEmpty() || anchor.getWindowToken() == null) return;
        // The listener may veto the menu; the anchor is passed as both views and the position is
        // always 0.
        if (listener != null && !listener.showPopupList(anchor, anchor, 0)) return;
        hidePopupListWindow();
        LinearLayout row = new LinearLayout(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE6333333);
        bg.setCornerRadius(dp(6));
        row.setBackground(bg);
        for (int i = 0; i < items.size(); i++) {
            TextView item = new TextView(context);
            item.setText(items.get(i));
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setGravity(Gravity.CENTER);
            item.setPadding(dp(14), dp(9), dp(14), dp(9));
            int position = i;
            // The menu closes before the click is reported, so the listener may open another one.
            item.setOnClickListener(v -> {
                hidePopupListWindow();
                if (listener != null) listener.onPopupListClick(anchor, 0, position);
            });
            row.addView(item);
        }
        // Measuring before the window exists gives the row's size, which the placement below
        // needs.
        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Being focusable and touchable outside, the window closes on a touch outside it.
        window = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        int x = at[0] + (anchor.getWidth() - row.getMeasuredWidth()) / 2;
        // The row is centred over the anchor and placed 4dp above it.
        int y = at[1] - row.getMeasuredHeight() - dp(4);
        // An anchor at y = 30 with a 100-pixel menu gives y = -74, so the menu drops 4dp below the
        // anchor instead.
        if (y < 0) y = at[1] + anchor.getHeight() + dp(4);
        // x is clamped at 0, so a menu wider than the room left of the anchor starts at the
        // window's left edge.
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), y);
    }

    public void dismiss() {
        hidePopupListWindow();
    }

    public void hidePopupListWindow() {
        if (window != null && window.isShowing()) window.dismiss();
        window = null;
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }
}
