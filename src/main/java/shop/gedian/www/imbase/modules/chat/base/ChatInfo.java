package shop.gedian.www.imbase.modules.chat.base;

import java.io.Serializable;

/** The conversation a chat screen shows: type 1 = one-to-one (id = the peer's IM account), 2 = group (id = group id). */
public class ChatInfo implements Serializable {
    private int type = 1;
    private String id;
    private String chatName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }
}
