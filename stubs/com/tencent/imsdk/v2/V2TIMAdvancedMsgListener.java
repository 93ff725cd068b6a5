/* Stand-in for the Tencent IM SDK (client): V2TIMAdvancedMsgListener, new and revoked messages (main thread). */
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    public void onRecvMessageRevoked(String msgID) {
    }
}
