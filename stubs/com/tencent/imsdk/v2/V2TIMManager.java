/*
 * Stand-in for the Tencent IM SDK (client): V2TIMManager, the V2 API's entry point (login, simple
 * messages, groups, users' profiles). State lives in the stand-in server (see ImClient).
 */
package com.tencent.imsdk.v2;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public abstract class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager INSTANCE = new V2TIMManager() {
    };
    private static final V2TIMMessageManager MESSAGES = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATIONS = new V2TIMConversationManager();
    private static final V2TIMGroupManager GROUPS = new V2TIMGroupManager();

    V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGES;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATIONS;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUPS;
    }

    /**
     * Only the listener is kept: context, sdkAppID and config are ignored and the result is always
     * true, whereas the SDK initializes itself with them and answers false when that fails.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        ImClient.sdkListener = listener;
        return true;
    }

    /**
     * userSig: the signature the stand-in server minted for userID (ImLink.userSig). Ends an earlier login of another
     * user; the user already logged in keeps the session and is answered success, as the SDK does.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (userID == null || userID.isEmpty() || userSig == null) {
            if (callback != null) ImClient.main(() -> callback.onError(6017, "invalid parameters"));
            return;
        }
        if (userID.equals(ImClient.user)) {
            if (callback != null) ImClient.main(callback::onSuccess);
            return;
        }
        String old = ImClient.token;
        if (old != null && ImClient.ended(old)) ImClient.call("logout", ImClient.body("token", old), null);
        ImClient.status = V2TIM_STATUS_LOGINING;
        ImClient.call("login", ImClient.body("account", userID, "sig", userSig, "device", ImClient.DEVICE), new V2TIMValueCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement data) {
                ImClient.loggedIn(userID, data.getAsJsonObject().get("token").getAsString());
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                if (ImClient.token == null) ImClient.status = V2TIM_STATUS_LOGOUT;
                if (callback != null) callback.onError(code, desc);
            }
        });
    }

    public void logout(V2TIMCallback callback) {
        String t = ImClient.token;
        if (t == null || !ImClient.ended(t)) {
            if (callback != null) ImClient.main(callback::onSuccess);
            return;
        }
        ImClient.call("logout", ImClient.body("token", t), ImClient.done(callback));
    }

    public int getLoginStatus() {
        return ImClient.status;
    }

    public String getLoginUser() {
        return ImClient.user;
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        if (listener != null && !ImClient.SIMPLE.contains(listener)) ImClient.SIMPLE.add(listener);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        ImClient.SIMPLE.remove(listener);
    }

    public void setGroupListener(V2TIMGroupListener listener) {
        ImClient.groupListener = listener;
    }

    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return MESSAGES.send(MESSAGES.createTextMessage(text), userID, null, false, callback);
    }

    public String sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return MESSAGES.send(MESSAGES.createCustomMessage(customData), userID, null, false, callback);
    }

    /**
     * priority is ignored in this stub; the SDK gives it to the message as its priority within the
     * group.
     */
    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return MESSAGES.send(MESSAGES.createTextMessage(text), null, groupID, false, callback);
    }

    /**
     * priority is ignored here as well, unlike the SDK, which sets it as the message's priority.
     */
    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return MESSAGES.send(MESSAGES.createCustomMessage(customData), null, groupID, false, callback);
    }

    /** groupType: "Work", "Public", "Meeting" or "AVChatRoom"; a null groupID gets one made up. */
    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        JsonObject b = ImClient.body("groupType", groupType, "groupID", groupID, "groupName", groupName);
        ImClient.call("createGroup", b, ImClient.as(String.class, callback));
    }

    /** Meeting and AVChatRoom groups are joined at once; a Public group records the application. */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        ImClient.call("join", ImClient.body("groupID", groupID, "message", message), ImClient.done(callback));
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        ImClient.call("quit", ImClient.body("groupID", groupID), ImClient.done(callback));
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        ImClient.call("dismiss", ImClient.body("groupID", groupID), ImClient.done(callback));
    }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        JsonObject b = new JsonObject();
        b.add("ids", ImClient.GSON.toJsonTree(userIDList));
        ImClient.call("users", b, ImClient.as(ImClient.listOf(V2TIMUserFullInfo.class), callback));
    }
}
