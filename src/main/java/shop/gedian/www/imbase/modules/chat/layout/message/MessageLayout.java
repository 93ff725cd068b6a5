package shop.gedian.www.imbase.modules.chat.layout.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import shop.gedian.www.R;
import shop.gedian.www.imbase.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import shop.gedian.www.imbase.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import shop.gedian.www.imbase.modules.chat.layout.message.holder.MessageContentHolder;
import shop.gedian.www.imbase.modules.chat.layout.message.holder.MessageCustomHolder;
import shop.gedian.www.imbase.modules.chat.layout.message.holder.MessageTextHolder;
import shop.gedian.www.imbase.modules.message.MessageInfo;

/** The chat's message list, oldest at the top: text rows, custom rows and notice rows. */
public class MessageLayout extends RecyclerView {
    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    private final List<MessageInfo> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private IOnCustomMessageDrawListener onCustomMessageDrawListener;
    private Runnable onReachTop;

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new MessageAdapter());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int state) {
                if (state == SCROLL_STATE_IDLE && !canScrollVertically(-1) && onReachTop != null) onReachTop.run();
            }
        });
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        getAdapter().notifyDataSetChanged();
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        onCustomMessageDrawListener = listener;
        getAdapter().notifyDataSetChanged();
    }

    /** Run when the user scrolls to the oldest shown message (to load older ones). */
    public void setOnReachTop(Runnable onReachTop) {
        this.onReachTop = onReachTop;
    }

    /** The message at position, or null outside the list. */
    public MessageInfo getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void setItems(List<MessageInfo> list) {
        items.clear();
        items.addAll(list);
        getAdapter().notifyDataSetChanged();
        scrollToEnd();
    }

    /** Adds older messages above the shown ones, keeping the view where it was. */
    public void addOlder(List<MessageInfo> older) {
        items.addAll(0, older);
        getAdapter().notifyItemRangeInserted(0, older.size());
        if (items.size() > older.size()) getAdapter().notifyItemChanged(older.size());
    }

    public void add(MessageInfo info) {
        items.add(info);
        getAdapter().notifyItemInserted(items.size() - 1);
        scrollToEnd();
    }

    public void refresh(MessageInfo info) {
        int i = items.indexOf(info);
        if (i >= 0) getAdapter().notifyItemChanged(i);
    }

    public void scrollToEnd() {
        if (!items.isEmpty()) scrollToPosition(items.size() - 1);
    }

    private class MessageAdapter extends Adapter<MessageContentHolder> {
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getMsgType();
        }

        @NonNull
        @Override
        public MessageContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.imbase_message_item, parent, false);
            MessageContentHolder holder = viewType == MessageInfo.MSG_TYPE_CUSTOM ? new MessageCustomHolder(view) : new MessageTextHolder(view);
            holder.setMessageLayout(MessageLayout.this);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull MessageContentHolder holder, int position) {
            MessageInfo info = items.get(position);
            holder.layoutViews(info, position);
            if (holder instanceof ICustomMessageViewGroup && onCustomMessageDrawListener != null) {
                onCustomMessageDrawListener.onDraw((ICustomMessageViewGroup) holder, info);
            }
        }
    }
}
