/*
 * Builds the views this package's dialogs share: a dp-to-pixel helper, a solid rounded background,
 * a centered text view, a divider and a two-button row. Every helper creates a new view from the
 * given Context and sets LinearLayout params, so the result belongs inside a LinearLayout.
 * buttons() overwrites the params that text() gave the two buttons.
 */
package shop.gedian.www.alertdialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views the dialogs of this package are built from.
 */
final class DialogViews {

    /**
     * Scales dp by the screen density and truncates to int. At density 2.0, 24 dp gives 48 px,
     * while 0.4 dp (0.8 px) gives 0.
     */
    static int dp(Context c, float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, c.getResources().getDisplayMetrics());
    }

    static GradientDrawable round(Context c, int color, float radiusDp) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(dp(c, radiusDp));
        return d;
    }

    static TextView text(Context c, String s, float sp, int color, int heightDp) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        // A heightDp of 0 or less makes the text view wrap its content; a positive value fixes the
        // height in dp.
        t.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                heightDp > 0 ? dp(c, heightDp) : LinearLayout.LayoutParams.WRAP_CONTENT));
        return t;
    }

    static View line(Context c, boolean vertical) {
        View v = new View(c);
        v.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // The divider is one physical pixel thick at any density.
        v.setLayoutParams(vertical ? new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return v;
    }

    /**
     * A row of two buttons split by a line; the left one is the cancel button.
     */
    static LinearLayout buttons(Context c, TextView cancel, TextView submit) {
        LinearLayout row = new LinearLayout(c);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (TextView b : new TextView[]{cancel, submit}) {
            // Zero width with weight 1 splits the row evenly between the two buttons at 48 dp high
            // each.
            b.setLayoutParams(new LinearLayout.LayoutParams(0, dp(c, 48), 1));
        }
        // The order matters: the divider is child 1, and callers look it up by that index.
        row.addView(cancel);
        row.addView(line(c, true));
        row.addView(submit);
        return row;
    }

    private DialogViews() {
    }
}
