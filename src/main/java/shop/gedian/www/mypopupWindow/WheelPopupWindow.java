/*
 * Builds the shared bottom-sheet picker in code and gives subclasses helpers to add wheels, fill
 * them with text rows and keep year, month and day consistent. Subclasses call addWheel or
 * addDateWheels from their constructors, use fill or setDate to select a row, and implement onSure
 * to read the wheels. The confirm button calls onSure before dismiss, so the wheels still hold the
 * choice when it is read. fromYear links year-wheel indices to real years.
 */
package shop.gedian.www.mypopupWindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import shop.gedian.www.mypopupWindow.wheelview.WheelView;
import shop.gedian.www.mypopupWindow.wheelview.adapter.AbstractWheelTextAdapter1;

/**
 * Full-screen popup with a bottom panel: cancel and confirm above a row of wheels. Tapping the
 * dimmed area or cancel closes it; confirm reports the choice ({@link #onSure()}) and closes it.
 * Subclasses that pick a date use the year/month/day wheels, whose day count follows the month.
 */
abstract class WheelPopupWindow extends PopupWindow {

    protected final Context context;
    private final LinearLayout wheels;
    protected WheelView year, month, day;
    /**
     * The first year on the year wheel, so selectedYear is fromYear plus the wheel index.
     */
    private int fromYear;

    WheelPopupWindow(Context context) {
        super(context);
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        root.setBackgroundColor(Color.parseColor("#66000000"));
        root.setOnClickListener(v -> dismiss());
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Clickable so taps on the panel are taken here and never reach root's dismiss listener.
        panel.setClickable(true);
        LinearLayout header = new LinearLayout(context);
        TextView cancel = button("取消", "#666666");
        TextView sure = button("确定", "#F77500");
        header.addView(cancel);
        header.addView(new TextView(context), new LinearLayout.LayoutParams(0, 1, 1));
        header.addView(sure);
        cancel.setOnClickListener(v -> dismiss());
        sure.setOnClickListener(v -> {
            onSure();
            dismiss();
        });
        wheels = new LinearLayout(context);
        panel.addView(header);
        panel.addView(wheels);
        root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable and full-screen, with a transparent drawable so only root's dim colour shows.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    protected abstract void onSure();

    public void setAnimationUpOut() {
        dismiss();
    }

    private TextView button(String text, String color) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setTextColor(Color.parseColor(color));
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // 16dp in pixels; e.g. density 2 gives 32px at the sides and 24px at the top and bottom.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad * 3 / 4, pad, pad * 3 / 4);
        return t;
    }

    protected void clearWheels() {
        wheels.removeAllViews();
    }

    protected WheelView addWheel() {
        WheelView wheel = new WheelView(context);
        wheel.setVisibleItems(5);
        // Zero width with weight 1, so all wheels share the row equally.
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    protected void fill(WheelView wheel, List<String> items, int current) {
        wheel.setViewAdapter(new TextAdapter(context, items, current));
        // Selecting after the adapter is set clamps current to the new count, and fires change
        // listeners if the index moves.
        wheel.setCurrentItem(current);
    }

    /** Numbers from..to as text, each followed by the unit. */
    protected static List<String> numbers(int from, int to, String unit) {
        List<String> list = new ArrayList<>();
        // With an empty unit, numbers below 10 get a leading zero: numbers(0, 23, "") gives
        // "00".."23", while numbers(1, 12, "月") gives "1月".."12月".
        for (int i = from; i <= to; i++) list.add((unit.isEmpty() && i < 10 ? "0" : "") + i + unit);
        return list;
    }

    protected void addDateWheels(int fromYear, int toYear) {
        this.fromYear = fromYear;
        year = addWheel();
        month = addWheel();
        day = addWheel();
        fill(year, numbers(fromYear, toYear, "年"), 0);
        fill(month, numbers(1, 12, "月"), 0);
        // Changing the year or the month rebuilds the day list, since the month and leap years
        // change its length.
        year.addChangingListener((w, o, n) -> refreshDays());
        month.addChangingListener((w, o, n) -> refreshDays());
        refreshDays();
    }

    /** Selects the date (month 1-12), clamped to the wheels' ranges. */
    protected void setDate(int y, int m, int d) {
        year.setCurrentItem(y - fromYear);
        month.setCurrentItem(m - 1);
        refreshDays();
        // The day is set last, after refreshDays, so it is clamped to the new month's length; e.g.
        // setDate(2021, 2, 30) selects the 28th.
        day.setCurrentItem(d - 1);
    }

    protected int selectedYear() {
        return fromYear + year.getCurrentItem();
    }

    private void refreshDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar months are zero-based like the month-wheel index; day 1 keeps set from rolling
        // into the next month.
        c.set(selectedYear(), month.getCurrentItem(), 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Keeps the chosen day where it still exists: the 31st (index 30) becomes the 30th (index
        // 29) in April.
        fill(day, numbers(1, days, "日"), Math.min(day.getCurrentItem(), days - 1));
    }

    private static class TextAdapter extends AbstractWheelTextAdapter1 {
        /**
         * Rows come from this list as passed; its size is the wheel's item count.
         */
        private final List<String> items;

        TextAdapter(Context context, List<String> items, int current) {
            super(context, 0, 0, current, 16, 14);
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return items.get(index);
        }
    }
}
