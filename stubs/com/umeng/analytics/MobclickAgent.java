/* Stand-in for UMeng analytics' MobclickAgent (com.umeng.analytics): an analytics service; page sessions are not recorded. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
