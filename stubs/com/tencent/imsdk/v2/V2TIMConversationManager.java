/* Stand-in for the Tencent IM SDK (client): V2TIMConversationManager, backed by the stand-in server. */
package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

public class V2TIMConversationManager {
    V2TIMConversationManager() {
    }

    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        JsonObject b = new JsonObject();
        b.addProperty("nextSeq", nextSeq);
        b.addProperty("count", count);
        ImClient.call("convs", b, ImClient.as(V2TIMConversationResult.class, callback));
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        ImClient.call("delconv", ImClient.body("conversationID", conversationID), ImClient.done(callback));
    }
}
