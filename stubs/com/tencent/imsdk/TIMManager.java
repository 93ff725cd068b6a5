/*
 * Stand-in for the Tencent IM SDK (client): TIMManager of the old API. The login is the V2 one
 * (V2TIMManager); message listeners hear every new message of the logged-in user on the main
 * thread. Offline push is plain: settings and tokens are accepted and nothing is pushed.
 */
package com.tencent.imsdk;

import com.tencent.imsdk.v2.ImClient;
import com.tencent.imsdk.v2.V2TIMManager;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** A listener returning true stops the others from hearing the messages. */
    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !ImClient.TIM_LISTENERS.contains(listener)) ImClient.TIM_LISTENERS.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        ImClient.TIM_LISTENERS.remove(listener);
    }

    public String getLoginUser() {
        return V2TIMManager.getInstance().getLoginUser();
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
    }

    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack callback) {
        if (callback != null) ImClient.main(callback::onSuccess);
    }
}
