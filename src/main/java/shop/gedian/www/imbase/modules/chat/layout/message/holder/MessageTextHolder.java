package shop.gedian.www.imbase.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.TextView;

import shop.gedian.www.R;
import shop.gedian.www.imbase.modules.message.MessageInfo;

/** A text message's bubble; notice rows use it too. */
public class MessageTextHolder extends MessageContentHolder {
    private TextView text;

    public MessageTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.imbase_message_text;
    }

    @Override
    public void initVariableViews() {
        text = rootView.findViewById(R.id.imbase_msg_text);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        text.setText(String.valueOf(msg.getExtra()));
    }
}
