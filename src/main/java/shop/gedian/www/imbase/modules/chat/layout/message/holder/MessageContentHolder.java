package shop.gedian.www.imbase.modules.chat.layout.message.holder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import shop.gedian.www.R;
import shop.gedian.www.imbase.modules.chat.layout.message.MessageLayout;
import shop.gedian.www.imbase.modules.message.MessageInfo;

/**
 * A message row (layout imbase_message_item): time line, avatars on the sender's side, sender name
 * in groups, and a bubble whose content a subclass inflates (getVariableLayout) and fills
 * (layoutVariableViews). Revoked and unsupported messages show as a centred notice.
 */
public abstract class MessageContentHolder extends RecyclerView.ViewHolder {
    private static final long TIME_GAP = 5 * 60;

    protected View rootView;
    protected TextView chatTimeText;
    protected FrameLayout msgContentFrame;
    private final TextView tipsText;
    private final View row;
    private final LinearLayout body;
    private final ImageView leftIcon;
    private final ImageView rightIcon;
    private final TextView userName;
    private final TextView statusText;
    private MessageLayout messageLayout;

    public MessageContentHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        chatTimeText = itemView.findViewById(R.id.imbase_chat_time);
        msgContentFrame = itemView.findViewById(R.id.imbase_msg_content_frame);
        tipsText = itemView.findViewById(R.id.imbase_chat_tips);
        row = itemView.findViewById(R.id.imbase_msg_row);
        body = itemView.findViewById(R.id.imbase_msg_body);
        leftIcon = itemView.findViewById(R.id.imbase_left_user_icon);
        rightIcon = itemView.findViewById(R.id.imbase_right_user_icon);
        userName = itemView.findViewById(R.id.imbase_user_name);
        statusText = itemView.findViewById(R.id.imbase_msg_status);
        LayoutInflater.from(itemView.getContext()).inflate(getVariableLayout(), msgContentFrame, true);
        initVariableViews();
    }

    public abstract int getVariableLayout();

    public abstract void initVariableViews();

    public abstract void layoutVariableViews(MessageInfo msg, int position);

    /** Set by the list that shows this row. */
    public void setMessageLayout(MessageLayout messageLayout) {
        this.messageLayout = messageLayout;
    }

    public void layoutViews(MessageInfo msg, int position) {
        MessageInfo previous = messageLayout == null ? null : messageLayout.getItem(position - 1);
        if (previous == null || msg.getMsgTime() - previous.getMsgTime() >= TIME_GAP) {
            chatTimeText.setVisibility(View.VISIBLE);
            chatTimeText.setText(formatTime(msg.getMsgTime()));
        } else {
            chatTimeText.setVisibility(View.GONE);
        }
        if (msg.getMsgType() == MessageInfo.MSG_TYPE_TIPS) {
            row.setVisibility(View.GONE);
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(String.valueOf(msg.getExtra()));
            return;
        }
        tipsText.setVisibility(View.GONE);
        row.setVisibility(View.VISIBLE);
        V2TIMMessage m = msg.getTimMessage();
        boolean self = msg.isSelf();
        leftIcon.setVisibility(self ? View.INVISIBLE : View.VISIBLE);
        rightIcon.setVisibility(self ? View.VISIBLE : View.INVISIBLE);
        ImageView icon = self ? rightIcon : leftIcon;
        String face = m.getFaceUrl();
        RequestOptions options = RequestOptions.circleCropTransform().placeholder(R.mipmap.default_icon).error(R.mipmap.default_icon);
        Glide.with(icon).load(face == null || face.isEmpty() ? null : face).apply(options).into(icon);
        body.setGravity(self ? Gravity.END : Gravity.START);
        if (msg.isGroup() && !self) {
            String name = m.getNameCard();
            if (name == null || name.isEmpty()) name = m.getNickName();
            if (name == null || name.isEmpty()) name = msg.getFromUser();
            userName.setVisibility(View.VISIBLE);
            userName.setText(name);
        } else {
            userName.setVisibility(View.GONE);
        }
        statusText.setVisibility(msg.getStatus() == MessageInfo.MSG_STATUS_SENDING || msg.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL ? View.VISIBLE : View.GONE);
        statusText.setText(msg.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL ? "!" : "…");
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(self ? Color.parseColor("#A9E87E") : Color.WHITE);
        bubble.setCornerRadius(8 * itemView.getResources().getDisplayMetrics().density);
        msgContentFrame.setBackground(bubble);
        MessageLayout.OnItemClickListener listener = messageLayout == null ? null : messageLayout.getOnItemClickListener();
        msgContentFrame.setOnLongClickListener(v -> {
            if (listener != null) listener.onMessageLongClick(v, position, msg);
            return listener != null;
        });
        icon.setOnClickListener(v -> {
            if (listener != null) listener.onUserIconClick(v, position, msg);
        });
        layoutVariableViews(msg, position);
    }

    private static String formatTime(long seconds) {
        long ms = seconds * 1000;
        String pattern = DateUtils.isToday(ms) ? "HH:mm" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }
}
