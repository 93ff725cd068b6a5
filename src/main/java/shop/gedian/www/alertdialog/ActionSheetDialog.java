/*
 * Builds a bottom sheet in code: a scrolling, white, rounded card of item rows above a separate
 * cancel row. intiData fills the card from a list of strings, and showActionSheet pins the window
 * to the bottom at full width before showing it. Tapping an item dismisses the sheet and sends the
 * page callback a JSON answer with the item's index and text; cancel just dismisses it.
 */
package shop.gedian.www.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import shop.gedian.www.data.XzConfig;

/**
 * A bottom action sheet: the given items above a cancel button. Choosing an item closes the
 * sheet and answers the page's pending call with the item's tapIndex and text.
 */
public class ActionSheetDialog extends Dialog {

    private final LinearLayout items;

    public ActionSheetDialog(Context context, int themeResId) {
        super(context, themeResId);
        Context c = getContext();
        int margin = DialogViews.dp(c, 8);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, 0, margin, margin);
        items = new LinearLayout(c);
        items.setOrientation(LinearLayout.VERTICAL);
        items.setBackground(DialogViews.round(c, Color.WHITE, 10));
        ScrollView scroll = new ScrollView(c);
        scroll.addView(items);
        // Zero height with weight 1 gives the scroll view the height that the cancel row leaves.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView cancel = DialogViews.text(c, "取消", 17, Color.parseColor("#333333"), 52);
        cancel.setBackground(DialogViews.round(c, Color.WHITE, 10));
        ((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = margin;
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel);
        setContentView(root);
    }

    public void intiData(List<String> list) {
        // Earlier rows are cleared so the same sheet can be refilled.
        items.removeAllViews();
        Context c = getContext();
        for (int i = 0; i < list.size(); i++) {
            // A divider goes between rows, never before the first.
            if (i > 0) items.addView(DialogViews.line(c, false));
            TextView item = DialogViews.text(c, list.get(i), 17, Color.parseColor("#333333"), 52);
            // The index is copied per item so each listener answers with its own position.
            int tapIndex = i;
            item.setOnClickListener(v -> {
                dismiss();
                try {
                    JSONObject data = new JSONObject().put("tapIndex", tapIndex).put("text", list.get(tapIndex));
                    // For a second item "B" the answer is
                    // {"data":{"tapIndex":1,"text":"B"},"success":true, "errorMassage":""}.
                    XzConfig.myJsCallBack("{\"data\":" + data + ",\"success\":true, \"errorMassage\":\"\"}");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
            items.addView(item);
        }
    }

    public void showActionSheet() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // A transparent window background lets the rounded cards and the margins between them
            // show through.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        show();
    }
}
