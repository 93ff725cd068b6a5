package shop.gedian.www.imbase.modules.group.info;

import shop.gedian.www.imbase.modules.chat.base.ChatInfo;

/** A group chat (type 2). */
public class GroupInfo extends ChatInfo {
    public GroupInfo() {
        setType(2);
    }
}
