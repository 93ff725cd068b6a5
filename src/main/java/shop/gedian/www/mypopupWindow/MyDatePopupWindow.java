/*
 * Shows either year/month/day wheels or hour and minute wheels in the shared bottom popup, and
 * reports the choice as one formatted string. The constructor starts in date mode; each set*Type
 * call rebuilds the wheels and selects now. timeType tells setCurrentTime and onSure which wheels
 * to read.
 */
package shop.gedian.www.mypopupWindow;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;

import shop.gedian.www.mypopupWindow.wheelview.WheelView;

/**
 * Date ("yyyy-MM-dd") or time ("HH:mm") picker, chosen with setDateType / setTimeType.
 */
public class MyDatePopupWindow extends WheelPopupWindow {

    public interface OnMyDateChangeListener {
        void onMyDateChange(String result);
    }

    private boolean timeType;
    private WheelView hour, minute;
    private OnMyDateChangeListener listener;

    public MyDatePopupWindow(Context context) {
        super(context);
        setDateType();
    }

    public void setDateType() {
        timeType = false;
        // The old wheels are removed first; date mode spans from a hundred years back to fifty
        // years ahead.
        clearWheels();
        int now = Calendar.getInstance().get(Calendar.YEAR);
        addDateWheels(now - 100, now + 50);
        setCurrentTime(0L);
    }

    public void setTimeType() {
        timeType = true;
        clearWheels();
        hour = addWheel();
        minute = addWheel();
        // An empty unit zero-pads, so the rows read "00".."23" and each index equals its value.
        fill(hour, numbers(0, 23, ""), 0);
        fill(minute, numbers(0, 59, ""), 0);
        setCurrentTime(0L);
    }

    /** Selects the moment given in milliseconds; null or 0 selects now. */
    public void setCurrentTime(Long millis) {
        Calendar c = Calendar.getInstance();
        // Dates outside the wheels' range are clamped by the wheels; e.g. a year before now-100
        // selects the first year.
        if (millis != null && millis != 0) c.setTimeInMillis(millis);
        if (timeType) {
            hour.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
            minute.setCurrentItem(c.get(Calendar.MINUTE));
        } else {
            setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        }
    }

    public void setMyDateChangeListener(OnMyDateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSure() {
        if (listener == null) return;
        // Locale.US keeps ASCII digits; e.g. items 9 and 5 give "09:05", and year 2021 with items
        // 2 and 8 gives "2021-03-09".
        listener.onMyDateChange(timeType
                ? String.format(Locale.US, "%02d:%02d", hour.getCurrentItem(), minute.getCurrentItem())
                : String.format(Locale.US, "%04d-%02d-%02d", selectedYear(), month.getCurrentItem() + 1, day.getCurrentItem() + 1));
    }
}
