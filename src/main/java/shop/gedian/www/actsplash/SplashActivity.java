package shop.gedian.www.actsplash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import shop.gedian.www.R;
import shop.gedian.www.actadvert.AdvertActivity;
import shop.gedian.www.actguide.GuideActivity;
import shop.gedian.www.actmain.MainActivity;
import shop.gedian.www.data.Constant;
import shop.gedian.www.utils.CommonUtils;
import shop.gedian.www.utils.SharedPreferencesUtil;
import shop.gedian.www.zww.KtKt;

/**
 * The launcher. Asks for the phone-state permission (through SplashPresenter), then opens the
 * guide on a first install or after an upgrade, else the advert when one is set, else the main
 * screen.
 */
public class SplashActivity extends RxAppCompatActivity implements SplashContract.View {

    /** Set by a notification or a push click: MainActivity shows the messages tab after IM login. */
    public static boolean ISJUMP = false;
    /** Set by a video link: MainActivity opens that video (KtKt.videoDetailId) after the splash. */
    public static boolean ISJUMP2 = false;

    private SplashContract.Presenter presenter;
    private ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loading = new ProgressBar(this);
        setContentView(loading);
        readJumps(getIntent());
        new SplashPresenter(this, this);
    }

    private void readJumps(Intent intent) {
        if (intent.getBooleanExtra("isJump", false)) {
            ISJUMP = true;
        }
        Uri link = intent.getData();
        if (link != null && link.getPath() != null && link.getPath().contains("videoDetail")
                && link.getQueryParameter("id") != null) {
            KtKt.videoDetailId = link.getQueryParameter("id");
            ISJUMP2 = true;
        }
    }

    @Override
    public void setPresenter(SplashContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        loading.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showAlertDialog(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /** A first install, or a version newer than the one the guide last recorded. */
    static boolean needsGuide() {
        return !SharedPreferencesUtil.getBoolean(CommonUtils.getContext(), Constant.INSTALL_NOT_FIRST, false)
                || SharedPreferencesUtil.getInt(CommonUtils.getContext(), Constant.APP_VERSION_CODE, 0)
                < CommonUtils.getVersionCode();
    }

    @Override
    public void intentTo(Bundle bundle, SplashFilterType viewFilter) {
        if (viewFilter != SplashFilterType.INTENT_GUIDE && needsGuide()) {
            bundle.putIntArray("imgArray", new int[]{R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3});
            viewFilter = SplashFilterType.INTENT_GUIDE;
        }
        Class<?> next = viewFilter == SplashFilterType.INTENT_GUIDE ? GuideActivity.class
                : viewFilter == SplashFilterType.INTENT_ADVERT ? AdvertActivity.class : MainActivity.class;
        Intent intent = new Intent(this, next);
        intent.putExtra(Constant.XZ_BUNDLE, bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_keepstate);
        finish();
    }
}
