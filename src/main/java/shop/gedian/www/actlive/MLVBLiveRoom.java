/*
 * Drives one live room at a time for the anchor: createRoom must come first, since it stores
 * roomID, registers the IM listeners and joins or creates the group, and exitRoom undoes all of
 * it. The two IM listeners filter every callback by roomID and pass viewer, room-message and
 * dismissal events to the single IMLVBLiveRoomListener, while co-host signalling comes as C2C
 * messages through onLinkMic. Each co-host stream is played by its own TXLivePlayer, kept in
 * players under the anchor's userID. roomID also serves as the in-room flag: null means no room,
 * and callbacks that arrive while it is null are dropped.
 */
package shop.gedian.www.actlive;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import shop.gedian.www.actlive.common.msg.TCSimpleUserInfo;
import shop.gedian.www.actlive.login.TCUserMgr;
import shop.gedian.www.actlive.roomutil.commondef.AnchorInfo;

/**
 * The anchor's side of a live room: the camera pusher, the room's IM group (an AVChatRoom named by
 * the live id) with its viewers and messages, and the co-host anchors.
 * <p>
 * Room messages are group custom messages {"data":{content,headpic,msgType,userid,username,account}},
 * the format the viewers' screen reads. Co-hosting is spoken in C2C custom messages
 * {"linkmic":{type,roomID,userID,userName,userAvatar,reason,accelerateURL}}: a guest sends
 * "request", is answered "response" (agree, reason), then announces its stream with "join" and
 * its end with "quit"; the anchor may send "kickout".
 */
public class MLVBLiveRoom {
    private static final String TAG = "MLVBLiveRoom";
    /**
     * IM error codes createRoom's join callback handles: 10013 is taken as already a member and
     * 10015 as a group that must be created.
     */
    private static final int ERR_GROUP_NOT_FOUND = 10015;
    private static final int ERR_ALREADY_MEMBER = 10013;

    private final TXLivePusher pusher;
    /**
     * Keyed by the co-host's userID; startRemoteView replaces any player already under that key.
     */
    private final Map<String, TXLivePlayer> players = new HashMap<>();
    private IMLVBLiveRoomListener listener;
    private String roomID;
    /**
     * Both only track what this class asked the pusher for; enableTorch reads them.
     */
    private boolean previewing, frontCamera = true;

    private final V2TIMSimpleMsgListener msgListener = new V2TIMSimpleMsgListener() {
        @Override
        public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
            // Every C2C custom message is handed on; onLinkMic drops anything that is not linkmic
            // JSON for the current room.
            onLinkMic(sender == null ? null : sender.getUserID(), text(customData));
        }

        @Override
        public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
            // Messages for any other group, or with no listener set, are ignored before parsing.
            if (listener == null || !isRoom(groupID)) return;
            JSONObject data;
            try {
                data = new JSONObject(text(customData)).getJSONObject("data");
            } catch (JSONException e) {
                Log.w(TAG, "room message is not JSON: " + e.getMessage());
                return;
            }
            // The SDK's sender wins; the payload's account is used only when the SDK gives no
            // sender.
            String userID = sender == null ? data.optString("account") : sender.getUserID();
            // msgType is read as an int and turned back into text, so a missing type becomes "0";
            // a missing username falls back to the userID.
            listener.onRecvRoomCustomMsg(groupID, userID, data.optString("username", userID), data.optString("headpic"),
                    String.valueOf(data.optInt("msgType")), data.optString("content"));
        }
    };

    private final V2TIMGroupListener groupListener = new V2TIMGroupListener() {
        @Override
        public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
            if (listener == null || memberList == null || !isRoom(groupID)) return;
            for (V2TIMGroupMemberInfo m : memberList) {
                // The anchor's own entry into the group is not reported as a viewer.
                if (!isSelf(m)) listener.onAudienceEnter(userInfo(m));
            }
        }

        @Override
        public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
            if (listener != null && member != null && isRoom(groupID) && !isSelf(member)) listener.onAudienceExit(userInfo(member));
        }

        @Override
        public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
            // Dismissal is forwarded as room destruction; this class does not clear roomID or stop
            // the pusher here.
            if (listener != null && isRoom(groupID)) listener.onRoomDestroy(groupID);
        }
    };

    public MLVBLiveRoom(Context context) {
        // The application context keeps the pusher from holding on to the calling activity.
        pusher = new TXLivePusher(context.getApplicationContext());
        pusher.setConfig(new TXLivePushConfig());
    }

    public void setListener(IMLVBLiveRoomListener listener) {
        this.listener = listener;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        previewing = true;
        pusher.startCameraPreview(view);
    }

    public void stopLocalPreview() {
        previewing = false;
        pusher.stopCameraPreview(true);
    }

    public TXBeautyManager getBeautyManager() {
        return pusher.getBeautyManager();
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        pusher.switchCamera();
    }

    /** The torch is on the back camera only. */
    public boolean enableTorch(boolean enable) {
        // True only while a preview runs on the back camera, e.g. after startLocalPreview(false,
        // view); false with the front camera or with no preview.
        return previewing && !frontCamera;
    }

    /**
     * Enters the room's group (creating it when it does not exist yet), marks the room live
     * (roomStatus "1") and, when pushUrl is given, starts pushing the camera to it.
     */
    public void createRoom(final String roomID, final String roomTitle, final String pushUrl, final IMLVBLiveRoomListener.CreateRoomCallback callback) {
        // Stored first, so the listeners registered next already match this room's events and
        // onRoomEntered can tell whether exitRoom ran in between.
        this.roomID = roomID;
        V2TIMManager.getInstance().addSimpleMsgListener(msgListener);
        V2TIMManager.getInstance().setGroupListener(groupListener);
        // Join first; 10013 counts as entered, 10015 creates an AVChatRoom with the room id as
        // group id and the title (or the id when the title is empty) as its name, and any other
        // error goes to the callback.
        V2TIMManager.getInstance().joinGroup(roomID, "", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                onRoomEntered(pushUrl, callback);
            }

            @Override
            public void onError(int code, String desc) {
                if (code == ERR_ALREADY_MEMBER) {
                    onRoomEntered(pushUrl, callback);
                } else if (code == ERR_GROUP_NOT_FOUND) {
                    String name = TextUtils.isEmpty(roomTitle) ? roomID : roomTitle;
                    V2TIMManager.getInstance().createGroup("AVChatRoom", roomID, name, new V2TIMValueCallback<String>() {
                        @Override
                        public void onSuccess(String groupID) {
                            onRoomEntered(pushUrl, callback);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            callback.onError(code, desc);
                        }
                    });
                } else {
                    callback.onError(code, desc);
                }
            }
        });
    }

    private void onRoomEntered(String pushUrl, IMLVBLiveRoomListener.CreateRoomCallback callback) {
        // exitRoom clears roomID, so an entry completing after leaving neither marks the room live
        // nor starts pushing, and no callback is called.
        if (roomID == null) return;
        setRoomStatus("1");
        // A non-zero startPusher result is a failure; an empty pushUrl skips pushing and still
        // reports success, which lets a room open whose stream comes from elsewhere.
        if (!TextUtils.isEmpty(pushUrl) && pusher.startPusher(pushUrl) != 0) {
            callback.onError(-1, "推流失败");
            return;
        }
        callback.onSuccess(roomID);
    }

    /** Stops pushing and every co-host stream, marks the room ended (roomStatus "2") and leaves it. */
    public void exitRoom() {
        // Players, pusher, preview and listeners are torn down even when no room was entered; only
        // the status change and the group exit need roomID.
        for (TXLivePlayer player : players.values()) player.stopPlay(true);
        players.clear();
        if (pusher.isPushing()) pusher.stopPusher();
        stopLocalPreview();
        V2TIMManager.getInstance().removeSimpleMsgListener(msgListener);
        V2TIMManager.getInstance().setGroupListener(null);
        if (roomID == null) return;
        setRoomStatus("2");
        V2TIMManager.getInstance().quitGroup(roomID, null);
        // Cleared last, because setRoomStatus reads roomID to name the group.
        roomID = null;
    }

    private void setRoomStatus(String status) {
        // Writes roomStatus into the group's custom info as UTF-8 bytes, "1" while live and "2"
        // after; the result is not observed.
        TIMGroupManager.ModifyGroupInfoParam param = new TIMGroupManager.ModifyGroupInfoParam(roomID);
        param.setCustomInfo(Collections.singletonMap("roomStatus", status.getBytes(StandardCharsets.UTF_8)));
        TIMGroupManager.getInstance().modifyGroupInfo(param, null);
    }

    public void startRemoteView(AnchorInfo anchor, TXCloudVideoView view, final IMLVBLiveRoomListener.PlayCallback callback) {
        // Any earlier player for the same anchor is stopped first, so one anchor never has two
        // players.
        stopRemoteView(anchor);
        TXLivePlayer player = new TXLivePlayer(view.getContext());
        player.setConfig(new TXLivePlayConfig());
        player.setPlayerView(view);
        player.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                if (callback == null) return;
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    callback.onBegin();
                } else if (event < 0) {
                    callback.onError(event, param == null ? "" : param.getString(TXLiveConstants.EVT_MSG, ""));
                } else {
                    callback.onEvent(event, param);
                }
            }

            @Override
            public void onNetStatus(Bundle status) {
            }
        });
        // Stored before startPlay, so stopRemoteView and exitRoom still stop it when starting
        // fails.
        players.put(anchor.userID, player);
        if (player.startPlay(anchor.accelerateURL, TXLivePlayer.PLAY_TYPE_LIVE_FLV) != 0 && callback != null) {
            callback.onError(-1, "no stream for " + anchor.userID);
        }
    }

    public void stopRemoteView(AnchorInfo anchor) {
        TXLivePlayer player = players.remove(anchor.userID);
        if (player != null) player.stopPlay(true);
    }

    public void responseJoinAnchor(String userID, boolean agree, String reason) {
        JSONObject msg = linkMic("response");
        try {
            // Adds agree and reason to the common linkmic header built by linkMic.
            msg.getJSONObject("linkmic").put("agree", agree).put("reason", reason);
        } catch (JSONException ignored) {
        }
        sendC2C(userID, msg);
    }

    public void kickoutJoinAnchor(String userID) {
        sendC2C(userID, linkMic("kickout"));
    }

    /** Sends a room message of type cmd whose content is the goods JSON. */
    public void sendRoomCustomMsgGoods(String cmd, JSONObject goods, final IMLVBLiveRoomListener.SendRoomCustomMsgCallback callback) {
        if (roomID == null) {
            if (callback != null) callback.onError(-1, "not in a room");
            return;
        }
        TCUserMgr user = TCUserMgr.getInstance();
        JSONObject data = new JSONObject();
        try {
            // cmd must be a decimal number, e.g. "4" for goods; the goods JSON travels as a string
            // inside content, followed by this user's avatar, id, nickname and account.
            data.put("content", goods.toString()).put("msgType", Integer.parseInt(cmd)).put("headpic", user.getAvatar())
                    .put("userid", user.getUserId()).put("username", user.getNickname()).put("account", user.getAccount());
            // Wrapped as {"data":{...}}, the same shape onRecvGroupCustomMessage unpacks on the
            // receiving side.
            data = new JSONObject().put("data", data);
        } catch (JSONException e) {
            if (callback != null) callback.onError(-1, e.getMessage());
            return;
        }
        V2TIMManager.getInstance().sendGroupCustomMessage(data.toString().getBytes(StandardCharsets.UTF_8), roomID, 0,
                new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage message) {
                        if (callback != null) callback.onSuccess();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (callback != null) callback.onError(code, desc);
                    }
                });
    }

    private void onLinkMic(String from, String text) {
        JSONObject m;
        try {
            m = new JSONObject(text).optJSONObject("linkmic");
        } catch (JSONException e) {
            return;
        }
        // Drops messages for another room, with no sender, or arriving with no listener or no
        // room.
        if (m == null || from == null || listener == null || roomID == null || !roomID.equals(m.optString("roomID"))) return;
        AnchorInfo anchor = new AnchorInfo();
        // The sender's IM userID, not the payload's userID field, names the co-host, so players
        // and callbacks key on who actually sent the message.
        anchor.userID = from;
        anchor.userName = m.optString("userName", from);
        anchor.userAvatar = m.optString("userAvatar");
        anchor.accelerateURL = m.optString("accelerateURL");
        switch (m.optString("type")) {
            case "request":
                listener.onRequestJoinAnchor(anchor, m.optString("reason"));
                break;
            case "join":
                listener.onAnchorEnter(anchor);
                break;
            case "quit":
                listener.onAnchorExit(anchor);
                break;
            // Other types, such as response and kickout that the anchor itself sends, are ignored.
            default:
                break;
        }
    }

    private JSONObject linkMic(String type) {
        JSONObject m = new JSONObject();
        try {
            // The header carries this user's account as userID with nickname and avatar, plus the
            // current roomID that onLinkMic on the other side compares.
            m.put("type", type).put("roomID", roomID).put("userID", TCUserMgr.getInstance().getAccount())
                    .put("userName", TCUserMgr.getInstance().getNickname()).put("userAvatar", TCUserMgr.getInstance().getAvatar());
            return new JSONObject().put("linkmic", m);
        } catch (JSONException e) {
            // On a JSON error the unwrapped object is returned, without the linkmic key.
            return m;
        }
    }

    private void sendC2C(String userID, JSONObject msg) {
        V2TIMManager.getInstance().sendC2CCustomMessage(msg.toString().getBytes(StandardCharsets.UTF_8), userID,
                new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage message) {
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // Failures are only logged; callers of responseJoinAnchor and
                        // kickoutJoinAnchor get no result.
                        Log.w(TAG, "co-host message to " + userID + " failed: " + code + " " + desc);
                    }
                });
    }

    private boolean isRoom(String groupID) {
        return groupID != null && groupID.equals(roomID);
    }

    private static boolean isSelf(V2TIMGroupMemberInfo m) {
        // Compared with the user currently logged into the IM SDK; a member without a userID never
        // counts as self.
        return m.getUserID() != null && m.getUserID().equals(V2TIMManager.getInstance().getLoginUser());
    }

    private static TCSimpleUserInfo userInfo(V2TIMGroupMemberInfo m) {
        // An empty nickname falls back to the userID.
        String name = TextUtils.isEmpty(m.getNickName()) ? m.getUserID() : m.getNickName();
        return new TCSimpleUserInfo(m.getUserID(), name, m.getFaceUrl());
    }

    private static String text(byte[] data) {
        // A null payload becomes an empty string, which the JSON parsers then reject.
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }
}
