package shop.gedian.www.imbase.modules.conversation;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import shop.gedian.www.imbase.base.IUIKitCallBack;
import shop.gedian.www.imbase.modules.message.MessageInfoUtil;
import shop.gedian.www.zww.KtKt;

/** Loads the logged-in user's conversations from the IM service. */
public class ConversationManagerKit {
    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();
    private static final int PAGE = 100;

    private ConversationManagerKit() {
    }

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    /** Answers a ConversationProvider holding every conversation, pinned ones (topChatsKey) first, then newest first. */
    public void loadConversation(IUIKitCallBack callBack) {
        load(0, new ConversationProvider(), callBack);
    }

    private void load(long nextSeq, ConversationProvider provider, IUIKitCallBack callBack) {
        load(nextSeq, new ArrayList<V2TIMConversation>(), provider, callBack);
    }

    private void load(long nextSeq, List<V2TIMConversation> all, ConversationProvider provider, IUIKitCallBack callBack) {
        V2TIMManager.getConversationManager().getConversationList(nextSeq, PAGE, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                if (result.getConversationList() != null) {
                    all.addAll(result.getConversationList());
                }
                if (result.isFinished() || result.getConversationList() == null || result.getConversationList().isEmpty()) {
                    for (V2TIMConversation c : KtKt.sort(all)) provider.getDataSource().add(toInfo(c));
                    if (callBack != null) callBack.onSuccess(provider);
                } else {
                    load(result.getNextSeq(), all, provider, callBack);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callBack != null) callBack.onError("ConversationManagerKit", code, desc);
            }
        });
    }

    private static ConversationInfo toInfo(V2TIMConversation c) {
        ConversationInfo info = new ConversationInfo();
        boolean group = c.getType() == V2TIMConversation.V2TIM_GROUP;
        info.setType(group ? 2 : 1);
        info.setGroup(group);
        info.setId(group ? c.getGroupID() : c.getUserID());
        info.setConversationId(c.getConversationID());
        String title = c.getShowName();
        info.setTitle(title == null || title.isEmpty() ? info.getId() : title);
        info.setIconUrlList(Collections.singletonList(c.getFaceUrl()));
        info.setUnRead(c.getUnreadCount());
        if (c.getLastMessage() != null) info.setLastMessage(MessageInfoUtil.createMessageInfo(c.getLastMessage()));
        return info;
    }
}
