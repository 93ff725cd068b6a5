/* Stand-in for UGCKit's LogReport (com.tencent.qcloud.ugckit.utils): a reporting service; this stand-in only logs. */
package com.tencent.qcloud.ugckit.utils;

import android.util.Log;

public class LogReport {
    private static final LogReport INSTANCE = new LogReport();

    public static LogReport getInstance() {
        return INSTANCE;
    }

    public void reportVodPlaySucc(int event) {
        Log.i("LogReport", "vod play success, event " + event);
    }

    public void reportVodPlayFail(int event) {
        Log.i("LogReport", "vod play failure, event " + event);
    }
}
