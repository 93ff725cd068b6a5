/*
 * Stand-in for the Tencent IM SDK (client): V2TIMMessageManager (create, send, history, revoke,
 * read marks, advanced message listeners), backed by the stand-in server.
 */
package com.tencent.imsdk.v2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

public class V2TIMMessageManager {
    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !ImClient.ADVANCED.contains(listener)) ImClient.ADVANCED.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        ImClient.ADVANCED.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage m = created(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT);
        m.textElem = new V2TIMTextElem();
        m.textElem.text = text;
        return m;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return createCustomMessage(data, null, null);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        V2TIMMessage m = created(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM);
        m.customElem = new V2TIMCustomElem();
        // The data and extension bytes are stored as UTF-8 text in this stub, so bytes that are
        // not valid UTF-8 come back changed and null data becomes an empty string, unlike the IM
        // SDK, whose custom element keeps the bytes as given.
        m.customElem.data = data == null ? "" : new String(data, StandardCharsets.UTF_8);
        m.customElem.description = description;
        m.customElem.extension = extension == null ? null : new String(extension, StandardCharsets.UTF_8);
        return m;
    }

    private static V2TIMMessage created(int elemType) {
        V2TIMMessage m = new V2TIMMessage();
        m.msgID = UUID.randomUUID().toString();
        m.elemType = elemType;
        m.sender = ImClient.user;
        m.isSelf = true;
        m.status = V2TIMMessage.V2TIM_MSG_STATUS_SENDING;
        m.timestamp = System.currentTimeMillis() / 1000;
        return m;
    }

    /** Sends to receiver (C2C) or groupID; priority and the offline push info do not matter here. */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        return send(message, receiver, groupID, onlineUserOnly, callback);
    }

    String send(V2TIMMessage m, String receiver, String groupID, boolean onlineUserOnly, V2TIMValueCallback<V2TIMMessage> callback) {
        m.userID = receiver;
        m.groupID = groupID;
        JsonObject b = ImClient.body("msgID", m.msgID, "receiver", receiver, "groupID", groupID);
        b.addProperty("elemType", m.elemType);
        b.addProperty("onlineUserOnly", onlineUserOnly);
        if (m.textElem != null) b.addProperty("text", m.textElem.text);
        if (m.customElem != null) {
            b.addProperty("data", m.customElem.data);
            b.addProperty("description", m.customElem.description);
            b.addProperty("extension", m.customElem.extension);
        }
        ImClient.call("send", b, new V2TIMValueCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement data) {
                JsonObject o = data.getAsJsonObject();
                m.msgID = o.get("msgID").getAsString();
                m.seq = o.get("seq").getAsLong();
                m.timestamp = o.get("timestamp").getAsLong();
                m.nickName = o.get("nickName").getAsString();
                m.faceUrl = o.get("faceUrl").getAsString();
                m.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
                if (callback instanceof V2TIMSendCallback) ((V2TIMSendCallback<V2TIMMessage>) callback).onProgress(100);
                if (callback != null) callback.onSuccess(m);
            }

            @Override
            public void onError(int code, String desc) {
                m.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                if (callback != null) callback.onError(code, desc);
            }
        });
        return m.msgID;
    }

    /** Newest first, older than lastMsg when one is given. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(ImClient.body("userID", userID), count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(ImClient.body("groupID", groupID), count, lastMsg, callback);
    }

    private static void history(JsonObject b, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        b.addProperty("count", count);
        b.addProperty("lastSeq", lastMsg == null ? 0 : lastMsg.seq);
        ImClient.call("history", b, ImClient.as(ImClient.listOf(V2TIMMessage.class), callback));
    }

    /** The sender may revoke, and so may the group's owner and admins. */
    public void revokeMessage(V2TIMMessage msg, V2TIMCallback callback) {
        ImClient.call("revoke", ImClient.body("msgID", msg.msgID), new V2TIMValueCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement data) {
                msg.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError(code, desc);
            }
        });
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        ImClient.call("read", ImClient.body("conversationID", "c2c_" + userID), ImClient.done(callback));
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        ImClient.call("read", ImClient.body("conversationID", "group_" + groupID), ImClient.done(callback));
    }
}
