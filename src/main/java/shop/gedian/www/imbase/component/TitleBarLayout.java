/*
 * Wraps the title bar layout as a view. The constructor inflates its children into this
 * RelativeLayout and looks them up once. The ITitleBarLayout setters and the two click setters
 * then change them. Screens that need the second line get that view directly.
 */
package shop.gedian.www.imbase.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import shop.gedian.www.R;
import shop.gedian.www.imbase.base.ITitleBarLayout;

/** The chat screens' title bar: back icon, title with a second line below it, right icon. */
public class TitleBarLayout extends RelativeLayout implements ITitleBarLayout {
    private final ImageView leftIcon;
    private final ImageView rightIcon;
    private final TextView middleTitle;
    private final TextView titleBottom;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.imbase_title_bar, this);
        leftIcon = findViewById(R.id.imbase_title_left);
        rightIcon = findViewById(R.id.imbase_title_right);
        middleTitle = findViewById(R.id.imbase_title_middle);
        titleBottom = findViewById(R.id.imbase_title_bottom);
    }

    @Override
    public void setTitle(String title, POSITION position) {
        // The position is ignored; the title always goes into the middle text.
        middleTitle.setText(title);
    }

    @Override
    public void setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
    }

    @Override
    public void setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
    }

    /** the line under the title, hidden until set visible */
    public TextView getTitleBottom() {
        return titleBottom;
    }

    /**
     * A new listener replaces the earlier one; with none set, tapping the icon does nothing.
     */
    public void setOnLeftClickListener(OnClickListener l) {
        leftIcon.setOnClickListener(l);
    }

    public void setOnRightClickListener(OnClickListener l) {
        rightIcon.setOnClickListener(l);
    }
}
