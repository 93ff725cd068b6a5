package shop.gedian.www.actlive.common.msg;

/**
 * One line of the room chat. type is the room message type: 0 a notice, 1 text, 4 goods (content
 * is the goods JSON), 9 system.
 */
public class TCChatEntity {
    private String senderName;
    private String avatar;
    private String content;
    private int type;

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
