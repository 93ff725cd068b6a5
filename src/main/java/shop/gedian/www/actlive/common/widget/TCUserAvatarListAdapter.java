/*
 * Keeps an in-memory list of viewer records that a RecyclerView shows as square avatar images of
 * 36 dp. addItem and removeItem change the list by user id and send the matching insert and remove
 * notifications for single items, so the RecyclerView can animate each change. Ids are compared
 * exactly, case included.
 */
package shop.gedian.www.actlive.common.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import shop.gedian.www.R;
import shop.gedian.www.actlive.common.msg.TCSimpleUserInfo;
import shop.gedian.www.actlive.common.utils.TCUtils;

/**
 * The avatars of the room's viewers, newest first, without the anchor itself and without
 * repeats; at most MAX are kept.
 */
public class TCUserAvatarListAdapter extends RecyclerView.Adapter<TCUserAvatarListAdapter.Holder> {
    private static final int MAX = 50;

    private final Context context;
    private final String myUserId;
    private final List<TCSimpleUserInfo> users = new ArrayList<>();

    public TCUserAvatarListAdapter(Context context, String myUserId) {
        this.context = context;
        this.myUserId = myUserId;
    }

    /** Adds a viewer; false for the anchor itself, a viewer already listed, or one without id. */
    public boolean addItem(TCSimpleUserInfo user) {
        // A viewer who is already listed is not moved to the front, so a returning viewer keeps
        // the old position.
        if (user == null || user.userid == null || user.userid.equals(myUserId) || indexOf(user.userid) >= 0) return false;
        users.add(0, user);
        notifyItemInserted(0);
        // Inserts first, then trims: with 50 entries a new one makes 51, and the oldest, now at
        // index 50, is dropped.
        if (users.size() > MAX) {
            users.remove(MAX);
            notifyItemRemoved(MAX);
        }
        return true;
    }

    public void removeItem(String userId) {
        int i = indexOf(userId);
        if (i < 0) return;
        users.remove(i);
        notifyItemRemoved(i);
    }

    private int indexOf(String userId) {
        for (int i = 0; i < users.size(); i++) {
            // addItem rejects null ids, so each stored entry can receive equals. A null argument
            // matches nothing, and removeItem then returns without change.
            if (users.get(i).userid.equals(userId)) return i;
        }
        return -1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 36 dp in pixels, with an eighth of it as the left margin; at density 3.0 that is 108 px
        // and 13 px.
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.leftMargin = size / 8;
        view.setLayoutParams(lp);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Falls back to the app logo when the viewer has no avatar URL or the load fails.
        TCUtils.showPicWithUrl(context, (ImageView) holder.itemView, users.get(position).headpic, R.mipmap.logo);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) {
            super(view);
        }
    }
}
