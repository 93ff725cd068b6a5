/*
 * Keeps the open conversation's message list in step with the IM service. ChatLayout calls
 * setCurrentChatInfo, then start: start registers this listener, resets paging and the list,
 * fetches the newest page and marks the chat read, and stop unregisters. The MessageLayout is the
 * only store of messages. loadOlder pages backwards from its first item, the listener methods add
 * or update items in it, and find searches it by id to skip duplicates.
 */
package shop.gedian.www.imbase.modules.chat;

import android.widget.Toast;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

import shop.gedian.www.imbase.modules.chat.base.ChatInfo;
import shop.gedian.www.imbase.modules.chat.layout.message.MessageLayout;
import shop.gedian.www.imbase.modules.message.MessageInfo;
import shop.gedian.www.imbase.modules.message.MessageInfoUtil;

/**
 * The open conversation's messages: history pages from the IM service (newest at the bottom), new
 * and revoked messages as they arrive, sending, revoking and read marks. Shows them in the list.
 */
public class ChatManagerKit extends V2TIMAdvancedMsgListener {
    /**
     * Messages asked for per page; a shorter page means the history is exhausted.
     */
    private static final int PAGE = 20;

    private final MessageLayout list;
    private ChatInfo currentChatInfo;
    /**
     * Raised by each start; callbacks compare it with the value they captured and drop results
     * that belong to an earlier start.
     */
    private int generation;
    private boolean loading;
    private boolean noMore;

    ChatManagerKit(MessageLayout list) {
        this.list = list;
    }

    public ChatInfo getCurrentChatInfo() {
        return currentChatInfo;
    }

    void setCurrentChatInfo(ChatInfo info) {
        currentChatInfo = info;
    }

    boolean isGroup() {
        return currentChatInfo != null && currentChatInfo.getType() == V2TIMConversation.V2TIM_GROUP;
    }

    /** Shows the newest page of messages again, marks the conversation read and listens for new messages. */
    void start() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(this);
        generation++;
        loading = false;
        noMore = false;
        // Emptying the list first means loadOlder finds no first item and asks for the newest
        // page.
        list.setItems(new ArrayList<>());
        loadOlder();
        markRead();
    }

    void stop() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(this);
    }

    /** Loads the page before the oldest shown message. */
    void loadOlder() {
        if (currentChatInfo == null || loading || noMore) return;
        // The oldest shown message is the anchor; with none, the service returns the newest
        // messages.
        MessageInfo first = list.getItem(0);
        V2TIMMessage last = first == null ? null : first.getTimMessage();
        if (last != null && last.getSeq() == 0) return;
        loading = true;
        int gen = generation;
        V2TIMValueCallback<List<V2TIMMessage>> cb = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> msgs) {
                // A stale result is ignored without touching loading, which start has already
                // reset.
                if (gen != generation) return;
                loading = false;
                // For example, 13 messages against a page of 20 sets noMore, so reaching the top
                // again asks for nothing.
                if (msgs.size() < PAGE) noMore = true;
                List<MessageInfo> older = new ArrayList<>();
                // Walking the page from its end reverses the service's order before addOlder;
                // messages already in the list are skipped.
                for (int i = msgs.size() - 1; i >= 0; i--) {
                    if (find(msgs.get(i).getMsgID()) == null) older.add(MessageInfoUtil.createMessageInfo(msgs.get(i)));
                }
                list.addOlder(older);
                // Only the first page, fetched with no anchor, scrolls to the newest message.
                if (last == null) list.scrollToEnd();
            }

            @Override
            public void onError(int code, String desc) {
                if (gen != generation) return;
                // Clearing loading lets a later scroll to the top try again.
                loading = false;
                toast("加载消息失败(" + code + ")" + desc);
            }
        };
        V2TIMMessageManager mm = V2TIMManager.getMessageManager();
        if (isGroup()) mm.getGroupHistoryMessageList(currentChatInfo.getId(), PAGE, last, cb);
        else mm.getC2CHistoryMessageList(currentChatInfo.getId(), PAGE, last, cb);
    }

    void sendMessage(MessageInfo info, boolean retry) {
        if (currentChatInfo == null || info == null) return;
        boolean group = isGroup();
        info.setGroup(group);
        // The message shows as sending at once: a retry updates the row already in the list, while
        // a new message is appended.
        info.setStatus(MessageInfo.MSG_STATUS_SENDING);
        if (retry) list.refresh(info);
        else list.add(info);
        String id = currentChatInfo.getId();
        // Exactly one target is set: the chat id becomes the receiver in a one-to-one chat and the
        // group id in a group. Priority 0, onlineUserOnly false and no offline push info are
        // passed.
        V2TIMManager.getMessageManager().sendMessage(info.getTimMessage(), group ? null : id, group ? id : null, 0, false, null,
                new V2TIMSendCallback<V2TIMMessage>() {
                    // Progress reports are ignored; only the final status is shown.
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage m) {
                        info.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                        list.refresh(info);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // A failed message stays in the list marked failed, so it can be sent
                        // again with retry.
                        info.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                        list.refresh(info);
                        toast("发送失败(" + code + ")" + desc);
                    }
                });
    }

    void revokeMessage(MessageInfo info) {
        if (info == null || info.getTimMessage() == null) return;
        V2TIMManager.getMessageManager().revokeMessage(info.getTimMessage(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // The row turns into a revoked one only after the service accepts; on failure it
                // stays unchanged.
                MessageInfoUtil.setRevoked(info);
                list.refresh(info);
            }

            @Override
            public void onError(int code, String desc) {
                toast("撤回失败(" + code + ")" + desc);
            }
        });
    }

    private void markRead() {
        if (currentChatInfo == null) return;
        if (isGroup()) V2TIMManager.getMessageManager().markGroupMessageAsRead(currentChatInfo.getId(), null);
        else V2TIMManager.getMessageManager().markC2CMessageAsRead(currentChatInfo.getId(), null);
    }

    @Override
    public void onRecvNewMessage(V2TIMMessage msg) {
        if (currentChatInfo == null || currentChatInfo.getId() == null) return;
        String id = currentChatInfo.getId();
        // The message must target this chat. In a group its group id must match. In a one-to-one
        // chat it must have no group id and its user id must match, so a group message from the
        // same user is not shown here.
        boolean mine = isGroup() ? id.equals(msg.getGroupID()) : msg.getGroupID() == null && id.equals(msg.getUserID());
        // A message that is already in the list is not added twice.
        if (!mine || find(msg.getMsgID()) != null) return;
        list.add(MessageInfoUtil.createMessageInfo(msg));
        // Since the chat is open, each new message is marked read at once.
        markRead();
    }

    @Override
    public void onRecvMessageRevoked(String msgID) {
        // Revocations of messages not loaded into the list are ignored.
        MessageInfo info = find(msgID);
        if (info == null) return;
        MessageInfoUtil.setRevoked(info);
        list.refresh(info);
    }

    private MessageInfo find(String msgID) {
        if (msgID == null) return null;
        // Walks indexes from 0 until getItem yields null and returns the first item whose service
        // message id matches.
        for (int i = 0; list.getItem(i) != null; i++) {
            MessageInfo info = list.getItem(i);
            if (msgID.equals(info.getTimMessage().getMsgID())) return info;
        }
        return null;
    }

    private void toast(String text) {
        Toast.makeText(list.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
