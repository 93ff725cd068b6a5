package shop.gedian.www.imbase.modules.chat.layout.message.holder;

import android.view.View;

/** A message row whose item or content view a custom drawer may replace. */
public interface ICustomMessageViewGroup {
    void addMessageItemView(View view);

    void addMessageContentView(View view);
}
