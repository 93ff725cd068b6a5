package shop.gedian.www.imbase.modules.chat;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import shop.gedian.www.R;
import shop.gedian.www.imbase.base.ITitleBarLayout;
import shop.gedian.www.imbase.component.TitleBarLayout;
import shop.gedian.www.imbase.modules.chat.base.ChatInfo;
import shop.gedian.www.imbase.modules.chat.layout.input.InputLayout;
import shop.gedian.www.imbase.modules.chat.layout.message.MessageLayout;
import shop.gedian.www.imbase.modules.message.MessageInfo;

/**
 * A chat screen's body: title bar, message list and input bar. Call setChatInfo, then
 * initDefault (which loads the conversation). The title's left icon goes back; its right icon runs
 * the page listener of a one-to-one chat (setPageListener) or of a group (setPageListener2).
 */
public class ChatLayout extends LinearLayout {
    private final TitleBarLayout titleBar;
    private final MessageLayout messageLayout;
    private final InputLayout inputLayout;
    private final ChatManagerKit chatManager;
    private OnClickListener pageListener;
    private OnClickListener pageListener2;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.imbase_chat_layout, this);
        titleBar = findViewById(R.id.imbase_chat_title_bar);
        messageLayout = findViewById(R.id.imbase_chat_message_layout);
        inputLayout = findViewById(R.id.imbase_chat_input_layout);
        chatManager = new ChatManagerKit(messageLayout);
        messageLayout.setOnReachTop(chatManager::loadOlder);
        inputLayout.setMessageHandler(msg -> sendMessage(msg, false));
        titleBar.setOnLeftClickListener(v -> {
            Context c = getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (c instanceof Activity) ((Activity) c).onBackPressed();
        });
        titleBar.setOnRightClickListener(v -> {
            OnClickListener l = chatManager.isGroup() ? pageListener2 : pageListener;
            if (l != null) l.onClick(v);
        });
    }

    public void setChatInfo(ChatInfo chatInfo) {
        chatManager.setCurrentChatInfo(chatInfo);
        inputLayout.setGroup(chatManager.isGroup());
        titleBar.setTitle(chatInfo.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
    }

    /** Loads the conversation set by setChatInfo (again, if it was shown) and marks it read. */
    public void initDefault() {
        chatManager.start();
    }

    public ChatManagerKit getChatManager() {
        return chatManager;
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    /** the right icon's action in a one-to-one chat */
    public void setPageListener(OnClickListener listener) {
        pageListener = listener;
    }

    /** the right icon's action in a group */
    public void setPageListener2(OnClickListener listener) {
        pageListener2 = listener;
    }

    /** Adds the message to the list and sends it; retry re-sends one already shown. */
    public void sendMessage(MessageInfo msg, boolean retry) {
        chatManager.sendMessage(msg, retry);
    }

    /** Revokes msg (position is not needed: the message is found in the list). */
    public void revokeMessage(int position, MessageInfo msg) {
        chatManager.revokeMessage(msg);
    }

    @Override
    protected void onDetachedFromWindow() {
        chatManager.stop();
        super.onDetachedFromWindow();
    }
}
