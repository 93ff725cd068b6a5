// Stand-in for AndroidUtilCode's ActivityUtils (com.blankj.utilcode.util): startActivity() from the application.
package com.blankj.utilcode.util;

import android.content.Intent;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static void startActivity(Intent intent) {
        Utils.getApp().startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
