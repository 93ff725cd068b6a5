/*
 * Shows toasts through one shared Toast. Each new message cancels the previous one, so rapid calls
 * replace each other instead of queuing.
 */
package shop.gedian.www.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast;

    private static void show(Context context, String msg, int duration, boolean top) {
        // Uses the application context so the toast holds no Activity; with no context at all,
        // nothing is shown.
        Context ctx = context != null ? context.getApplicationContext() : CommonUtils.getContext();
        if (ctx == null) return;
        if (toast != null) toast.cancel();
        toast = Toast.makeText(ctx, msg, duration);
        // The top variant sits 200 px below the top edge, centered horizontally.
        if (top) toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
        toast.show();
    }

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, false);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG, false);
    }

    public static void showTop(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, true);
    }
}
