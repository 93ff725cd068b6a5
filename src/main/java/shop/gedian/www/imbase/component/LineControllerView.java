/*
 * Builds one settings row in code. The constructor styles the row, inflates its children into it
 * and applies the layout attributes once. After that, setters and getters change or expose single
 * parts. Content text and the switch state can be read back, and the picture and switch views are
 * handed out for callers to load or wire directly.
 */
package shop.gedian.www.imbase.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.shehuan.niv.NiceImageView;

import shop.gedian.www.R;

/**
 * A settings row: title, content text, and optionally a picture, a switch or an arrow. Layouts set
 * them with the imbase_title/imbase_content/imbase_switch/imbase_nav/imbase_face attributes.
 */
public class LineControllerView extends LinearLayout {
    private final TextView title;
    private final TextView contentView;
    private final NiceImageView face;
    private final Switch switchView;
    private final ImageView arrow;

    public LineControllerView(Context context) {
        this(context, null);
    }

    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Padding is 16dp at the sides and 12dp above and below, converted to pixels for the
        // screen's density.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(pad, pad * 3 / 4, pad, pad * 3 / 4);
        LayoutInflater.from(context).inflate(R.layout.imbase_line_controller, this);
        title = findViewById(R.id.imbase_lcv_title);
        contentView = findViewById(R.id.imbase_lcv_content);
        face = findViewById(R.id.imbase_lcv_face);
        switchView = findViewById(R.id.imbase_lcv_switch);
        arrow = findViewById(R.id.imbase_lcv_arrow);
        // Attributes left out of the layout fall back to false, so switch, picture and arrow are
        // hidden, and title and content get no text.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineControllerView);
        title.setText(a.getString(R.styleable.LineControllerView_imbase_title));
        contentView.setText(a.getString(R.styleable.LineControllerView_imbase_content));
        switchView.setVisibility(a.getBoolean(R.styleable.LineControllerView_imbase_switch, false) ? VISIBLE : GONE);
        face.setVisibility(a.getBoolean(R.styleable.LineControllerView_imbase_face, false) ? VISIBLE : GONE);
        setCanNav(a.getBoolean(R.styleable.LineControllerView_imbase_nav, false));
        // The TypedArray must go back to the platform once it has been read.
        a.recycle();
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public String getContent() {
        return contentView.getText().toString();
    }

    public void setContent(String text) {
        contentView.setText(text);
    }

    /** shows or hides the arrow */
    public void setCanNav(boolean canNav) {
        arrow.setVisibility(canNav ? VISIBLE : GONE);
    }

    public void setChecked(boolean checked) {
        // A change made here also fires the listener set through setCheckListener, as
        // CompoundButton does for any change of state.
        switchView.setChecked(checked);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null removes it.
     */
    public void setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    public Switch getmSwitchView() {
        return switchView;
    }

    public NiceImageView getNice_face() {
        return face;
    }
}
