package shop.gedian.www;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import shop.gedian.www.utils.AndroidBug5497Workaround;

/**
 * Base of the app's screens: an empty-list view for the adapters and the resize of the content
 * when the soft keyboard covers it.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private View emptyView;
    private int usableHeightPrevious;

    /** The view lists show when they have no rows (layout empty_view). */
    public View getEmptyView() {
        if (emptyView == null) {
            emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, new FrameLayout(this), false);
        }
        return emptyView;
    }

    public void resetEmptyViewText(String text) {
        ((TextView) getEmptyView().findViewById(R.id.tvempt)).setText(text);
    }

    /**
     * Keeps the content above the soft keyboard (the window is not resized by itself in
     * full-screen/translucent mode); to be called on each global layout.
     */
    protected void possiblyResizeChildOfContent() {
        FrameLayout content = findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) return;
        usableHeightPrevious = AndroidBug5497Workaround.resize(content.getChildAt(0), usableHeightPrevious);
    }
}
