/*
 * Stand-in for BGARefreshLayout's BGARefreshViewHolder (cn.bingoogolapple.refreshlayout): makes
 * the pull-down header and the load-more footer and shows the refresh states on them.
 */
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.view.View;

public abstract class BGARefreshViewHolder {
    protected final Context context;
    final boolean loadingMoreEnabled;

    public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        this.context = context;
        loadingMoreEnabled = isLoadingMoreEnabled;
    }

    protected abstract View getRefreshHeaderView();

    protected abstract View getLoadMoreFooterView();

    /** Header pulled, not far enough to refresh on release. */
    protected abstract void changeToPullDown();

    /** Header pulled far enough: releasing starts the refresh. */
    protected abstract void changeToReleaseRefresh();

    protected abstract void changeToRefreshing();
}
