/*
 * Declares the MVP contract for the guide screen. The model supplies the image ids and advert
 * fields read from the launch Intent, the presenter drives the dots and the exit, and the view
 * carries out the UI changes.
 */
package shop.gedian.www.actguide;

import android.content.Intent;
import android.os.Bundle;

import shop.gedian.www.BasePresenter;
import shop.gedian.www.BaseView;
import shop.gedian.www.actsplash.SplashFilterType;

/**
 * description：引导页的MVP协议类
 */
public interface GuideContract {

    /**
     * GuideModel implements this: parsingIntentData fills the fields that the three back methods
     * return.
     */
    interface Model {

        int[] backImageData();

        String backAdImageUrl();

        Bundle backAdBundle();

        /**
         * GuideModel calls this from its constructor, so the getters have data as soon as the
         * model exists.
         */
        void parsingIntentData(Intent intent);
    }

    interface Presenter extends BasePresenter {

        /**
         * 初始化显示的图片广告
         */
        void setIndicator();

        /**
         * 设置选中的indicator
         * @param selectedIndex new index
         */
        void onPageSelected(int selectedIndex);

        /**
         * 跳转到下一个界面
         */
        void gotoNextActivity();
    }

    /**
     * GuideActivity implements this; the presenter calls initView before any of the other methods.
     */
    interface View extends BaseView{

        void initView();

        void initIndicatorView(int imgCount);

        void initViewPager(int[] res);

        void setIndicatorPoint(int position, boolean isSelect);

        void intentTo(Bundle bundle, SplashFilterType type);
    }
}
