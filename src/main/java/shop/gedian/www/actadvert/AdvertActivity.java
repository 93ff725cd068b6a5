/*
 * Builds the advert screen in code and leaves it exactly once, whichever of the timer, the skip
 * label or a tap on the image comes first. The bundle under Constant.XZ_BUNDLE supplies the image
 * address and the optional link; with no bundle both are null and Glide gets a null address.
 * leave() is the single way out: it checks the left flag, cancels the pending timer, opens the
 * main screen and, for a link, a WebViewPage above it, then finishes.
 */
package shop.gedian.www.actadvert;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import shop.gedian.www.R;
import shop.gedian.www.actmain.MainActivity;
import shop.gedian.www.data.Constant;
import shop.gedian.www.zww.WebViewPage;

/**
 * The start-up advert: shows the advert image (adPage) for three seconds, or until "跳过" is
 * tapped, then the main screen. Tapping the image also opens its link (adLink).
 */
public class AdvertActivity extends AppCompatActivity {

    private static final long SHOW_MILLIS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper after SHOW_MILLIS and leaves without a link.
     */
    private final Runnable toMain = () -> leave(null);
    /**
     * Set by the first leave call; any later call returns at once.
     */
    private boolean left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle advert = getIntent().getBundleExtra(Constant.XZ_BUNDLE);
        String page = advert == null ? null : advert.getString("adPage");
        String link = advert == null ? null : advert.getString("adLink");

        FrameLayout root = new FrameLayout(this);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(image, new FrameLayout.LayoutParams(-1, -1));
        TextView skip = new TextView(this);
        skip.setText("跳过");
        skip.setPadding(24, 12, 24, 12);
        // -2 is WRAP_CONTENT (and -1 above is MATCH_PARENT), so the skip label sits at the top end
        // corner over the full-size image.
        root.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        setContentView(root);

        Glide.with(this).load(page).into(image);
        skip.setOnClickListener(v -> leave(null));
        // With no link the image takes no taps, so only the timer or the skip label leaves.
        if (!TextUtils.isEmpty(link)) {
            image.setOnClickListener(v -> leave(link));
        }
        // Removed again in leave and onDestroy, so the runnable cannot open the main screen after
        // the advert is gone.
        handler.postDelayed(toMain, SHOW_MILLIS);
    }

    private void leave(String link) {
        // Without this guard a tap arriving as the timer fires would open the main screen twice.
        if (left) return;
        left = true;
        handler.removeCallbacks(toMain);
        startActivity(new Intent(this, MainActivity.class));
        if (link != null) {
            // Started after MainActivity, so the web page lies above it and back returns to the
            // main screen.
            startActivity(new Intent(this, WebViewPage.class).putExtra("url", link));
        }
        overridePendingTransition(R.anim.push_right_in, R.anim.push_keepstate);
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(toMain);
        super.onDestroy();
    }
}
