/*
 * Stand-in for BGARefreshLayout (cn.bingoogolapple.refreshlayout): a vertical layout around one
 * content view (a RecyclerView or any scrolling view). Pulling down at the top shows the
 * holder's header and, released far enough, starts a refresh; reaching the end of a
 * RecyclerView shows the footer and starts loading more. The delegate does the work and the
 * caller ends each with endRefreshing() / endLoadingMore().
 */
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class BGARefreshLayout extends LinearLayout {
    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /** Returns true if loading more has begun (the footer stays until endLoadingMore). */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    private BGARefreshLayoutDelegate delegate;
    private BGARefreshViewHolder holder;
    private View header, footer, content;
    private boolean refreshing, loadingMore, dragging;
    private float downY;
    private final int touchSlop;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegate(BGARefreshLayoutDelegate d) {
        delegate = d;
    }

    public void setRefreshViewHolder(BGARefreshViewHolder h) {
        if (header != null) removeView(header);
        if (footer != null) removeView(footer);
        holder = h;
        content = getChildCount() > 0 ? getChildAt(0) : null;
        header = h.getRefreshHeaderView();
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        setHeaderTop(-header.getMeasuredHeight());
        if (content != null) {
            content.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            // Only a RecyclerView reaching its end starts loading more in this stub; the library
            // also detects the end of list, scroll and web views.
            if (h.loadingMoreEnabled && content instanceof RecyclerView) {
                ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView rv, int dx, int dy) {
                        if (dy > 0 && !rv.canScrollVertically(1)) beginLoadingMore();
                    }
                });
            }
        }
        if (h.loadingMoreEnabled) {
            footer = h.getLoadMoreFooterView();
            footer.setVisibility(GONE);
            addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void endRefreshing() {
        if (!refreshing) return;
        refreshing = false;
        // The header jumps straight out of view here, whereas the library animates it away.
        hideHeader();
    }

    public void endLoadingMore() {
        loadingMore = false;
        if (footer != null) footer.setVisibility(GONE);
    }

    private void beginLoadingMore() {
        if (loadingMore || refreshing || delegate == null || footer == null) return;
        loadingMore = true;
        footer.setVisibility(VISIBLE);
        if (!delegate.onBGARefreshLayoutBeginLoadingMore(this)) endLoadingMore();
    }

    private void setHeaderTop(int top) {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.topMargin = top;
        header.setLayoutParams(lp);
    }

    private void hideHeader() {
        if (header != null) setHeaderTop(-header.getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (header == null || refreshing || loadingMore || content == null) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (e.getY() - downY > touchSlop && !content.canScrollVertically(-1)) {
                    dragging = true;
                    downY = e.getY();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (header == null || refreshing || loadingMore) return super.onTouchEvent(e);
        if (!dragging) {
            // a touch no child took: start the pull from here
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
            else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && e.getY() - downY > touchSlop) {
                dragging = true;
                downY = e.getY();
            }
            return true;
        }
        int h = header.getHeight();
        float pulled = Math.max(0, (e.getY() - downY) / 2);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderTop((int) (pulled - h));
                if (pulled >= h) holder.changeToReleaseRefresh();
                else holder.changeToPullDown();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (pulled >= h && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    setHeaderTop(0);
                    holder.changeToRefreshing();
                    if (delegate != null) delegate.onBGARefreshLayoutBeginRefreshing(this);
                } else {
                    hideHeader();
                }
                break;
        }
        return true;
    }
}
