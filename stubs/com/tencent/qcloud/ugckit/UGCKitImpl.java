/* Stand-in for UGCKit's UGCKitImpl (com.tencent.qcloud.ugckit): holds the application context (set by init, else the running application's). */
package com.tencent.qcloud.ugckit;

import android.content.Context;

public class UGCKitImpl {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        if (appContext == null) {
            try {
                appContext = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return appContext;
    }
}
