/*
 * Runs the guide screen's logic between GuideActivity and GuideModel. The constructor sets up the
 * view and loads the model from the Intent. subscribe either fills the pager and dots or skips
 * straight to the exit. Page selections move the highlighted dot, and gotoNextActivity records
 * that the guide has been seen and picks the next screen.
 */
package shop.gedian.www.actguide;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import shop.gedian.www.actsplash.SplashFilterType;
import shop.gedian.www.data.Constant;
import shop.gedian.www.utils.CommonUtils;
import shop.gedian.www.utils.SharedPreferencesUtil;

/**
 * description：引导页的Presenter实现类
 */
public class GuidePresenter implements GuideContract.Presenter {

    private String TAG = "GuidePresenterLog";

    private Context xzAppContext;
    private GuideContract.View xzView;
    // 界面显示的图片资源数组
    private int[] imgArray;
    // model
    private GuideModel xzModel;

    // 记录当前指示器的位置
    private int currentPosition = 0;

    public GuidePresenter(GuideContract.View xzView, Intent intent) {
        this.xzView = xzView;
        xzAppContext = CommonUtils.getContext();
        // The view is initialized before the model is built, so the pager exists by the time
        // subscribe fills it.
        xzView.initView();
        xzModel = new GuideModel(intent);
    }

    @Override
    public void subscribe() {
        setIndicator();
    }

    @Override
    public void setIndicator() {
        imgArray = xzModel.backImageData();

        // When there are no images (null or empty), the guide is skipped and the app goes straight
        // to the next screen.
        if (imgArray == null || imgArray.length == 0) {
            gotoNextActivity();
            return;
        }

        xzView.initViewPager(imgArray);
        xzView.initIndicatorView(imgArray.length);
    }

    @Override
    public void onPageSelected(int position) {
        // 如果是当前的页面则不更新indicator
        if (position != currentPosition) {
            xzView.setIndicatorPoint(currentPosition, false);
            xzView.setIndicatorPoint(position, true);
            currentPosition = position;
        }
    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void gotoNextActivity() {
        // Saves the first-install flag and the current version code before leaving, on both the
        // last-tap path and the empty-image path.
        SharedPreferencesUtil.putBoolean(xzAppContext, Constant.INSTALL_NOT_FIRST, true);

        int versionCode = CommonUtils.getVersionCode();
        SharedPreferencesUtil.putInt(xzAppContext, Constant.APP_VERSION_CODE, versionCode);

        // isEmpty covers both null and "", so the advert screen opens only when an advert page
        // value was supplied.
        if (TextUtils.isEmpty(xzModel.backAdImageUrl())) {
            xzView.intentTo(null, SplashFilterType.INTENT_MAIN);
        } else {
            xzView.intentTo(xzModel.backAdBundle(), SplashFilterType.INTENT_ADVERT);
        }
    }
}
