/*
 * Reads the guide image ids and the advert fields from the launching Intent's bundle once, at
 * construction, and keeps them. GuidePresenter then reads them through the getters.
 */
package shop.gedian.www.actguide;

import android.content.Intent;
import android.os.Bundle;

import shop.gedian.www.data.Constant;

/**
 * description：引导页获取文广告广告页跳转地址
 *
 */

public class GuideModel implements GuideContract.Model {

    private final String TAG = "GuideModelLog";

    private int[] imgArrayGuide;

    /**
     * The empty default is replaced in parsingIntentData by the bundle's value, which may be null
     * if the key is absent.
     */
    private String adPage = "";

    private String adLink;

    public GuideModel(Intent intent) {
        parsingIntentData(intent);
    }

    @Override
    public void parsingIntentData(Intent intent) {
        // The Intent must carry this bundle; if it is missing, bundle is null and the next line
        // throws.
        Bundle bundle = intent.getBundleExtra(Constant.XZ_BUNDLE);
        adPage = bundle.getString("adPage");
        adLink = bundle.getString("adLink");
        imgArrayGuide = bundle.getIntArray("imgArray");
    }

    @Override
    public int[] backImageData() {
        return imgArrayGuide;
    }

    @Override
    public String backAdImageUrl() {
        return adPage;
    }

    @Override
    public Bundle backAdBundle() {
        // A new bundle holding only the two advert strings; the image array is left out.
        Bundle bundle = new Bundle();
        bundle.putString("adPage", adPage);
        bundle.putString("adLink", adLink);
        return bundle;
    }
}
