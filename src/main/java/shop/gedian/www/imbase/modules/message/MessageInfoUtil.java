/*
 * Wraps IM SDK messages as MessageInfo rows. The two builders create unsent text or custom
 * messages through the SDK message manager and pass them to createMessageInfo. That method copies
 * sender, time, self and group flags, maps the SDK send status onto the three MessageInfo
 * statuses, and picks the display type and extra text. setRevoked turns an info into a notice row
 * and reads the self, group and sender fields, so those must already be set.
 */
package shop.gedian.www.imbase.modules.message;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.nio.charset.StandardCharsets;

public class MessageInfoUtil {
    private MessageInfoUtil() {
    }

    /** A custom message (not yet sent) carrying the JSON text. */
    public static MessageInfo buildCustomMessage(String json) {
        // The JSON goes into the custom element as UTF-8 bytes; a null json throws
        // NullPointerException here.
        return createMessageInfo(V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(StandardCharsets.UTF_8)));
    }

    public static MessageInfo buildTextMessage(String text) {
        return createMessageInfo(V2TIMManager.getMessageManager().createTextMessage(text));
    }

    public static MessageInfo createMessageInfo(V2TIMMessage m) {
        MessageInfo info = new MessageInfo();
        info.setTimMessage(m);
        info.setSelf(m.isSelf());
        // Any non-null group ID, even an empty one, marks the info as a group message.
        info.setGroup(m.getGroupID() != null);
        info.setFromUser(m.getSender());
        info.setMsgTime(m.getTimestamp());
        switch (m.getStatus()) {
            case V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC:
                info.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                break;
            case V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL:
                info.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                break;
            // Every SDK status other than success or failure, a locally revoked one included,
            // shows as sending.
            default:
                info.setStatus(MessageInfo.MSG_STATUS_SENDING);
        }
        // Checked before the element type, so a revoked message of any kind becomes a notice;
        // self, group and sender were set above, and setRevoked reads them.
        if (m.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
            setRevoked(info);
        } else if (m.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
            info.setExtra(m.getTextElem().getText());
        } else if (m.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
            info.setExtra("[自定义消息]");
        } else {
            info.setMsgType(MessageInfo.MSG_TYPE_TIPS);
            info.setExtra("[不支持的消息]");
        }
        return info;
    }

    /** Turns the message into a "revoked" notice. */
    public static void setRevoked(MessageInfo info) {
        info.setMsgType(MessageInfo.MSG_TYPE_TIPS);
        if (info.isSelf()) {
            info.setExtra("你撤回了一条消息");
        } else {
            V2TIMMessage m = info.getTimMessage();
            String name = m.getNameCard();
            // The name falls back from group name card to nickname, then to the sender ID in a
            // group or a fixed word in a one-to-one chat; e.g. an empty card and the nickname "N"
            // give "\"N\"" followed by the revoke text.
            if (name == null || name.isEmpty()) name = m.getNickName();
            if (name == null || name.isEmpty()) name = info.isGroup() ? info.getFromUser() : "对方";
            info.setExtra("\"" + name + "\"撤回了一条消息");
        }
    }
}
