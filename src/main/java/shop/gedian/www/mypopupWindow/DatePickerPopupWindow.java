package shop.gedian.www.mypopupWindow;

import android.app.Activity;

import java.util.Calendar;

/**
 * Year/month/day picker; with future the years run from this year on, else up to this year. The
 * listener gets the texts as shown, e.g. "2021年", "3月", "9日".
 */
public class DatePickerPopupWindow extends WheelPopupWindow {

    public interface OnBirthListener {
        void onClick(String year, String month, String day);
    }

    private OnBirthListener listener;

    public DatePickerPopupWindow(Activity activity, boolean future) {
        super(activity);
        int now = Calendar.getInstance().get(Calendar.YEAR);
        addDateWheels(future ? now : 1900, future ? now + 50 : now);
        setCurrentDate(null);
    }

    public void setAnimationUpIn() {
        setAnimationStyle(android.R.style.Animation_InputMethod);
    }

    /** Year, month and day as numbers; null (or unreadable) selects today. */
    public void setCurrentDate(String[] ymd) {
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DAY_OF_MONTH);
        if (ymd != null && ymd.length >= 3) {
            try {
                int py = Integer.parseInt(ymd[0].trim());
                int pm = Integer.parseInt(ymd[1].trim());
                int pd = Integer.parseInt(ymd[2].trim());
                y = py;
                m = pm;
                d = pd;
            } catch (NumberFormatException ignored) {
            }
        }
        setDate(y, m, d);
    }

    public void setChangeDateListener(OnBirthListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSure() {
        if (listener != null) {
            listener.onClick(selectedYear() + "年", (month.getCurrentItem() + 1) + "月", (day.getCurrentItem() + 1) + "日");
        }
    }
}
