/* Stand-in for the Tencent IM SDK (client): TIMMessage of the old API, a received V2TIMMessage seen the old way. */
package com.tencent.imsdk;

import com.tencent.imsdk.v2.V2TIMMessage;

public class TIMMessage {
    private final TIMConversation conversation;
    private final TIMElem elem;
    private final String senderNickname;

    /** groupName: the group's name for a group message. */
    public TIMMessage(V2TIMMessage m, String groupName) {
        boolean group = m.getGroupID() != null;
        conversation = new TIMConversation(group ? TIMConversationType.Group : TIMConversationType.C2C,
                group ? m.getGroupID() : m.getUserID(), group ? groupName : "", this);
        if (m.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) elem = new TIMTextElem(m.getTextElem().getText());
        else if (m.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) elem = new TIMCustomElem(m.getCustomElem().getData());
        else elem = new TIMElem();
        senderNickname = m.getNickName();
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** The stand-in's messages hold one element. */
    public TIMElem getElement(int i) {
        return i == 0 ? elem : null;
    }

    public String getSenderNickname() {
        return senderNickname;
    }
}
