/* Stand-in for the WeChat open SDK's Log (com.tencent.mm.opensdk.utils): writes to logcat. */
package com.tencent.mm.opensdk.utils;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
