package shop.gedian.www;

import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Base of the app's screens: an empty-list view for the adapters and the resize of the content
 * when the soft keyboard covers it.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private TextView emptyView;
    private int usableHeightPrevious;

    public View getEmptyView() {
        if (emptyView == null) {
            emptyView = new TextView(this);
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setTextColor(Color.parseColor("#999999"));
            emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            emptyView.setText("暂无数据");
        }
        return emptyView;
    }

    public void resetEmptyViewText(String text) {
        ((TextView) getEmptyView()).setText(text);
    }

    /**
     * Shrinks the first child of the content to the visible frame while the keyboard is shown
     * (the window is not resized by itself in full-screen/translucent mode).
     */
    protected void possiblyResizeChildOfContent() {
        FrameLayout content = findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) return;
        View child = content.getChildAt(0);
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        if (usableHeightNow == usableHeightPrevious || usableHeightNow <= 0) return;
        int usableHeightSansKeyboard = child.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        lp.height = heightDifference > usableHeightSansKeyboard / 4 ? usableHeightNow : ViewGroup.LayoutParams.MATCH_PARENT;
        child.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }
}
