/*
 * Extends the X5 WebView only to report scroll movement. Each scroll change goes to the single
 * registered callback as the difference from the previous offset.
 */
package shop.gedian.www.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The X5 web view of the pages, telling a listener how far each scroll moved.
 */
public class MyWebView extends WebView {

    public interface OnScrollChangedCallback {
        void onScroll(int dx, int dy);
    }

    private OnScrollChangedCallback onScrollChangedCallback;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        onScrollChangedCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Deltas are new minus old offset, so scrolling down 30 pixels gives dy = 30. With no
        // callback set, only the base view handles the change.
        if (onScrollChangedCallback != null) onScrollChangedCallback.onScroll(l - oldl, t - oldt);
    }
}
