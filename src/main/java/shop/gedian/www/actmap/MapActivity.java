/*
 * Shows the store map screen. On a fresh start it builds the map fragment from the intent's map
 * bundle, joins it to its presenter and fills the whole content area with it. The fragment's
 * finish callback closes the screen with a slide-out.
 */
package shop.gedian.www.actmap;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import shop.gedian.www.R;
import shop.gedian.www.data.Constant;

/**
 * Hosts the store map (XzMapFragment) with the bundle the web page's showMap action hands on.
 */
public class MapActivity extends AppCompatActivity implements XzMapFragment.OnFragmentPageMapListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the map fragment itself.
        if (savedInstanceState == null) {
            XzMapFragment fragment = new XzMapFragment();
            fragment.setArguments(getIntent().getBundleExtra(Constant.XZ_MAP_BUNDLE));
            new MapPresenter(fragment);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onFragmentPageMapFinish() {
        finish();
        overridePendingTransition(R.anim.push_keepstate, R.anim.push_right_out);
    }
}
