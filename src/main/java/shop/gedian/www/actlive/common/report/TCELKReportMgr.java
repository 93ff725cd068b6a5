package shop.gedian.www.actlive.common.report;

import android.util.Log;

/**
 * Usage events of the live screens. There is no report service: an event is only logged.
 */
public class TCELKReportMgr {
    private static final TCELKReportMgr INSTANCE = new TCELKReportMgr();

    public static TCELKReportMgr getInstance() {
        return INSTANCE;
    }

    public void reportELK(String event, String userId, long code, String msg, String extra) {
        Log.i("TCELKReportMgr", event + " user=" + userId + " code=" + code + " " + msg + (extra == null ? "" : " " + extra));
    }
}
