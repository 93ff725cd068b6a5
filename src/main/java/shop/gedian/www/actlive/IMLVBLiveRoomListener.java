package shop.gedian.www.actlive;

import android.os.Bundle;

import shop.gedian.www.actlive.common.msg.TCSimpleUserInfo;
import shop.gedian.www.actlive.roomutil.commondef.AnchorInfo;

/**
 * What MLVBLiveRoom reports about the room it hosts: its end, viewers coming and going, room
 * messages, and co-host anchors asking to join, joining and leaving.
 */
public interface IMLVBLiveRoomListener {
    void onRoomDestroy(String roomID);

    void onAnchorEnter(AnchorInfo anchorInfo);

    void onAnchorExit(AnchorInfo anchorInfo);

    void onAudienceEnter(TCSimpleUserInfo userInfo);

    void onAudienceExit(TCSimpleUserInfo userInfo);

    void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason);

    /** cmd is the message type ("1" text, "4" goods, "9" system); message is its content. */
    void onRecvRoomCustomMsg(String roomID, String userID, String userName, String userAvatar, String cmd, String message);

    interface CreateRoomCallback {
        void onError(int errCode, String errInfo);

        void onSuccess(String roomID);
    }

    interface PlayCallback {
        void onBegin();

        void onError(int errCode, String errInfo);

        void onEvent(int event, Bundle param);
    }

    interface SendRoomCustomMsgCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }
}
