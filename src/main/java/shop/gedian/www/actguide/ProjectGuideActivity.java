/*
 * Builds the guide overlay entirely in code: a vertical, centred column holding a hint and an
 * acknowledgement label over a dimmed background, closed by one tap.
 */
package shop.gedian.www.actguide;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The one-time project guide the community page shows an agent: a dimmed overlay with a short
 * hint that closes on a tap.
 */
public class ProjectGuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // 0xCC000000 is black with alpha 0xCC, that is 204 of 255 or about 80% opacity.
        root.setBackgroundColor(0xCC000000);
        TextView hint = new TextView(this);
        hint.setText("您已成为项目代理，可在这里查看和发布项目动态");
        hint.setTextColor(Color.WHITE);
        hint.setGravity(Gravity.CENTER);
        TextView ok = new TextView(this);
        ok.setText("我知道了");
        ok.setTextColor(Color.WHITE);
        ok.setPadding(32, 24, 32, 24);
        root.addView(hint);
        root.addView(ok);
        setContentView(root);
        // The listener is on the whole root, so a tap anywhere, not only on 我知道了, closes the
        // guide; overridePendingTransition(0, 0) after finish drops the closing animation.
        root.setOnClickListener(v -> {
            finish();
            overridePendingTransition(0, 0);
        });
    }
}
