/*
 * Stand-in for the Tencent IM SDK (client): V2TIMMessage, a text or custom message (filled from
 * the stand-in server's JSON).
 */
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;

    String msgID, sender, nickName, nameCard, faceUrl, groupID, userID;
    long timestamp, seq;
    int status, elemType;
    boolean isSelf;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;

    V2TIMMessage() {
    }

    public String getMsgID() {
        return msgID;
    }

    /** seconds */
    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNameCard() {
        return nameCard;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    /** the group of a group message, else null */
    public String getGroupID() {
        return groupID;
    }

    /** the other side of a C2C message, else null */
    public String getUserID() {
        return userID;
    }

    public long getSeq() {
        return seq;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }
}
