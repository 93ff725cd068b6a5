package shop.gedian.www.imbase.modules.conversation;

import java.util.ArrayList;
import java.util.List;

/** The loaded conversations, newest first. */
public class ConversationProvider {
    private final List<ConversationInfo> dataSource = new ArrayList<>();

    public List<ConversationInfo> getDataSource() {
        return dataSource;
    }
}
