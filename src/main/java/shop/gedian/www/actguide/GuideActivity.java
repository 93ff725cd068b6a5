/*
 * Shows a first-install guide as swipeable full-screen images, with a row of page dots, and then
 * leaves for either the main screen or an advert screen. onCreate builds a GuidePresenter, and its
 * constructor calls back into initView. Each onResume calls subscribe, which reads the image ids
 * from the launch Intent and calls back into initViewPager and initIndicatorView. Page changes go
 * to the presenter, which calls setIndicatorPoint. A tap on the last image, or an empty image
 * list, ends in intentTo, which starts the next screen and finishes this one.
 */
package shop.gedian.www.actguide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.ImageView;
import android.widget.LinearLayout;

import shop.gedian.www.R;
import shop.gedian.www.actadvert.AdvertActivity;
import shop.gedian.www.actmain.MainActivity;
import shop.gedian.www.actsplash.SplashFilterType;
import shop.gedian.www.data.Constant;
import shop.gedian.www.utils.LogUtils;
import shop.gedian.www.utils.ViewUtil;

/**
 * description：首次安装引导页
 */
public class GuideActivity extends AppCompatActivity implements GuideContract.View {

    private final String TAG = "GuideActivityLog";

    /**
     * Created once in onCreate; this activity passes page selections and last-page taps to it.
     */
    private GuidePresenter mPresenter;

    private ViewPager xzViewPager;

    private LinearLayout xzPointLay;

    private EdgeEffect rightEdge;
    private EdgeEffect leftEdge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before the presenter is built, because the presenter's
        // constructor calls initView, which looks up views in this layout.
        setContentView(R.layout.activity_guide);
        // 设置引导页的presenter
        mPresenter = new GuidePresenter(this, getIntent());

    }

    @Override
    protected void onResume() {
        ViewUtil.hideBottomUIMenu(this);
        super.onResume();
        // This runs on every resume, not only the first, so coming back to this screen rebuilds
        // the adapter and the dots and returns to page 0.
        mPresenter.subscribe();
    }

    @Override
    protected void onDestroy() {
        mPresenter.unSubscribe();
        super.onDestroy();
    }

    @Override
    public void initView() {
        xzViewPager = (ViewPager) findViewById(R.id.viewpager_guideAct);
        xzPointLay = (LinearLayout) findViewById(R.id.pointLay_guideAct);
        // The dot row is hidden here, but initIndicatorView and setIndicatorPoint still fill and
        // update it while it is hidden.
        xzPointLay.setVisibility(View.GONE);

        xzViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Only the new position is passed on; the presenter compares it with its stored
                // position and updates just the two dots that change.
                mPresenter.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (rightEdge != null) {
                    rightEdge.isFinished();
                }
            }
        });
    }

    @Override
    public void initIndicatorView(int imgCount) {
        // 初始化所以的指示器
        xzPointLay.removeAllViews();
        // Old dots are removed first, so a repeated call on resume does not add a second set. With
        // imgCount 3 this builds three dots, and only the first is selected.
        for (int i = 0; i < imgCount; i++) {
            ImageView imageView = new ImageView(this);
            if (i == 0) {
                imageView.setImageResource(R.drawable.ic_select);
            } else {
                imageView.setImageResource(R.drawable.ic_unselect);
            }
            //设置分页器的大小 指定图片默认大小
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
            // These sizes are raw pixels: each dot is 20×20 px with a 17 px gap on its right.
            layoutParams.setMargins(0, 0, 17, 0);
            imageView.setLayoutParams(layoutParams);
            xzPointLay.addView(imageView);
        }
    }

    @Override
    public void initViewPager(int[] res) {

        // The adapter calls back only when the last page is tapped, and that goes to
        // gotoNextActivity, the same exit used when there are no images.
        SamplePagerAdapter samplePagerAdapter = new SamplePagerAdapter(this, res, new SamplePagerAdapter.OnClickLastImageViewListener() {
            @Override
            public void onClickLastImage() {
                mPresenter.gotoNextActivity();
            }
        });

        xzViewPager.setAdapter(samplePagerAdapter);
        xzViewPager.setCurrentItem(0);
    }

    @Override
    public void setIndicatorPoint(int position, boolean isSelect) {
        // The position must match an existing dot, so initIndicatorView must already have created
        // at least position+1 children; otherwise getChildAt returns null and the call on it
        // throws.
        if (isSelect) {
            ((ImageView) xzPointLay.getChildAt(position)).setImageResource(R.mipmap.point_red);
        } else {
            ((ImageView) xzPointLay.getChildAt(position)).setImageResource(R.mipmap.point_gray);

        }
    }

    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public void intentTo(Bundle bundle, SplashFilterType type) {

        LogUtils.i("intentTo", "type: " + type);

        Intent intent;

        // Only the advert target gets the bundle, under Constant.XZ_BUNDLE; the main screen is
        // opened with no extras.
        switch (type) {
            case INTENT_MAIN:
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_keepstate);
                break;
            case INTENT_ADVERT:
                intent = new Intent(this, AdvertActivity.class);
                intent.putExtra(Constant.XZ_BUNDLE, bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_keepstate);
                break;
            default:
                break;
        }
        // finish runs for every type, including an unmatched type where nothing is started.
        finish();
    }

}
