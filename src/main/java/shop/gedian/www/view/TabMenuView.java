/*
 * Builds the tab's views in code as a centred vertical column: a 24dp icon over an 11sp label.
 * setSelect and setUnSelect switch its look by setting the view's selected state, the label colour
 * and the matching icon. The page url and index are only stored for callers to read back.
 */
package shop.gedian.www.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of the main screen's bottom bar: an icon over a name, with a page url and an index.
 */
public class TabMenuView extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#F77500");
    private static final int COLOR_UNSELECTED = Color.parseColor("#999999");

    private final ImageView icon;
    private final TextView name;
    private int selectedRes;
    private int unselectedRes;
    private String menuTabUrl;
    private int menuTabIndex;

    public TabMenuView(Context context) {
        this(context, null);
    }

    public TabMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 24dp converted to pixels for the screen density, for example 72 pixels at density 3.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        icon = new ImageView(context);
        addView(icon, new LayoutParams(size, size));
        name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        name.setGravity(Gravity.CENTER);
        addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts unselected. No icon is shown yet because both resources are still 0.
        setUnSelect();
    }

    public void setMenuTabName(String text) {
        name.setText(text);
    }

    public void setImgResources(int selectedRes, int unselectedRes) {
        this.selectedRes = selectedRes;
        this.unselectedRes = unselectedRes;
        // Shows the icon for the current selected state, so this may be called before or after
        // setSelect.
        icon.setImageResource(isSelected() ? selectedRes : unselectedRes);
    }

    public void setMenuTabUrl(String url) {
        menuTabUrl = url;
    }

    public String getMenuTabUrl() {
        return menuTabUrl;
    }

    public void setMenuTabIndex(int index) {
        menuTabIndex = index;
    }

    public int getMenuTabIndex() {
        return menuTabIndex;
    }

    public void setSelect() {
        setSelected(true);
        name.setTextColor(COLOR_SELECTED);
        // A resource of 0 means none was given, and the current icon is left as it is.
        if (selectedRes != 0) icon.setImageResource(selectedRes);
    }

    public void setUnSelect() {
        setSelected(false);
        name.setTextColor(COLOR_UNSELECTED);
        if (unselectedRes != 0) icon.setImageResource(unselectedRes);
    }
}
