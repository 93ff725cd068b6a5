/* Stand-in for the BeautySettingKit's BeautyPanel (beauty.old.old): a panel of three sliders (smoothing, whitening, ruddiness, 0..9) that passes changes to its IBeautyKit proxy. */
package beauty.old.old;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class BeautyPanel extends LinearLayout {
    private IBeautyKit proxy;

    public BeautyPanel(Context context) {
        this(context, null);
    }

    public BeautyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xCC000000);
        BeautyParams defaults = new BeautyParams();
        addSlider("磨皮", defaults.mBeautyLevel, 0);
        addSlider("美白", defaults.mWhiteLevel, 1);
        addSlider("红润", defaults.mRuddyLevel, 2);
    }

    public void setProxy(IBeautyKit proxy) {
        this.proxy = proxy;
    }

    private void addSlider(String label, int level, int kind) {
        TextView name = new TextView(getContext());
        name.setText(label);
        name.setTextColor(Color.WHITE);
        addView(name);
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(9);
        bar.setProgress(level);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (proxy == null) return;
                if (kind == 0) proxy.setBeautyLevel(progress);
                else if (kind == 1) proxy.setWhitenessLevel(progress);
                else proxy.setRuddyLevel(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(bar);
    }
}
