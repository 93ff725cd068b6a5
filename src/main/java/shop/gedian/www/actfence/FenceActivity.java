/*
 * Shows the raw fence text from the Constant.fenceData extra in a padded TextView built in code,
 * under the title 电子围栏; with no extra the text is empty.
 */
package shop.gedian.www.actfence;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import shop.gedian.www.data.Constant;

/**
 * The page's "setFence" action: shows the fence data it was given (Constant.fenceData).
 */
public class FenceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("电子围栏");
        TextView fence = new TextView(this);
        fence.setPadding(32, 32, 32, 32);
        fence.setText(getIntent().getStringExtra(Constant.fenceData));
        setContentView(fence);
    }
}
