/* Stand-in for the Tencent IM SDK (client): TIMConversation of the old API (the conversation of a received message). */
package com.tencent.imsdk;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer, groupName;
    private final TIMMessage lastMsg;

    TIMConversation(TIMConversationType type, String peer, String groupName, TIMMessage lastMsg) {
        this.type = type;
        this.peer = peer;
        this.groupName = groupName == null ? peer : groupName;
        this.lastMsg = lastMsg;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getGroupName() {
        return groupName;
    }

    public TIMMessage getLastMsg() {
        return lastMsg;
    }
}
