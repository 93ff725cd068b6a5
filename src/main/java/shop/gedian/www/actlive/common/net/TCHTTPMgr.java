package shop.gedian.www.actlive.common.net;

import org.json.JSONObject;

/**
 * Holds the result callback of the live layer's requests (the IM login of TCUserMgr).
 */
public final class TCHTTPMgr {
    private TCHTTPMgr() {
    }

    public interface Callback {
        void onSuccess(JSONObject data);

        void onFailure(int code, String msg);
    }
}
