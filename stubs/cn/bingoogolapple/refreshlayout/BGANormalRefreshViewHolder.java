/* Stand-in for BGARefreshLayout's BGANormalRefreshViewHolder (cn.bingoogolapple.refreshlayout): text header and footer. */
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BGANormalRefreshViewHolder extends BGARefreshViewHolder {
    private TextView header, footer;

    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }

    private TextView label(String s) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        return tv;
    }

    @Override
    protected View getRefreshHeaderView() {
        if (header == null) header = label("下拉刷新");
        return header;
    }

    @Override
    protected View getLoadMoreFooterView() {
        if (footer == null) footer = label("加载中...");
        return footer;
    }

    @Override
    protected void changeToPullDown() {
        header.setText("下拉刷新");
    }

    @Override
    protected void changeToReleaseRefresh() {
        header.setText("释放更新");
    }

    @Override
    protected void changeToRefreshing() {
        header.setText("加载中...");
    }
}
