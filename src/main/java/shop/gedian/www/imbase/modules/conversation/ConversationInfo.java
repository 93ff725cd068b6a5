package shop.gedian.www.imbase.modules.conversation;

import java.util.List;

import shop.gedian.www.imbase.modules.message.MessageInfo;

/** A row of the conversation list. */
public class ConversationInfo {
    private int type;
    private String id;
    private String conversationId;
    private String title;
    private List<String> iconUrlList;
    private int unRead;
    private boolean group;
    private MessageInfo lastMessage;
    private String atInfoText = "";

    /** 1 = one-to-one, 2 = group */
    public int getType() {
        return type;
    }

    void setType(int type) {
        this.type = type;
    }

    /** the peer's IM account or the group id */
    public String getId() {
        return id;
    }

    void setId(String id) {
        this.id = id;
    }

    /** "c2c_<account>" or "group_<id>" */
    public String getConversationId() {
        return conversationId;
    }

    void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    /** holds one entry (the face URL, possibly null) */
    public List<String> getIconUrlList() {
        return iconUrlList;
    }

    void setIconUrlList(List<String> iconUrlList) {
        this.iconUrlList = iconUrlList;
    }

    public int getUnRead() {
        return unRead;
    }

    void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public boolean isGroup() {
        return group;
    }

    void setGroup(boolean group) {
        this.group = group;
    }

    public MessageInfo getLastMessage() {
        return lastMessage;
    }

    void setLastMessage(MessageInfo lastMessage) {
        this.lastMessage = lastMessage;
    }

    /** the "someone mentioned you" label; the IM service keeps no mentions, so it stays empty */
    public String getAtInfoText() {
        return atInfoText;
    }
}
