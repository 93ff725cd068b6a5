package shop.gedian.www.imbase.modules.chat.layout.message.holder;

import shop.gedian.www.imbase.modules.message.MessageInfo;

/** Called after a custom message's row is laid out. */
public interface IOnCustomMessageDrawListener {
    void onDraw(ICustomMessageViewGroup parent, MessageInfo info);
}
