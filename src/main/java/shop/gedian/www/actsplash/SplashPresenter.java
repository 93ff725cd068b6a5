/*
 * Drives the splash screen. On construction it registers itself with the view, builds the model,
 * and asks for the phone-state permission on Android 6.0 and later; on older versions it starts at
 * once. Starting calls executeOperation, which sets all three completion flags to true and calls
 * gotoNextActivity. That opens the advert screen when the model has an advert page, and the main
 * screen otherwise. The request methods pass observers to the model; each success sets one flag
 * and calls gotoNextActivity, which moves on only when all three flags are true.
 */
package shop.gedian.www.actsplash;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import shop.gedian.www.utils.CommonUtils;
import shop.gedian.www.utils.LogUtils;
import shop.gedian.www.utils.PermissionUtils;

public class SplashPresenter implements SplashContract.Presenter {

    private final SplashContract.View mSplashView;
    private SplashModel xzModel;

    private final String TAG = "SplashPresenterInfo";

    private Context mContext;

    // 判断小程序简介是否获取完成
    private boolean COMPLETE_APP_INFO = false;
    // 判断启动页所需要的Title框架
    private boolean COMPLETE_APP_TITLE = false;
    // 判断启动页Manifest权限是否获取完成
    private boolean COMPLETE_APP_MANIFEST = false;
    private long startTime;
    /**
     * android6.0以上需要动态申请权限
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 100:
                    PermissionUtils.setDefaultPermissions();
                    startPresenter();
                    break;
            }
        }
    };

    /**
     * Order matters here. The view link and the model are set up before appPermission, because on
     * older versions that call runs startPresenter and gotoNextActivity at once, and those read
     * the model.
     */
    public SplashPresenter(SplashContract.View mSplashView, LifecycleProvider<ActivityEvent> provider) {
        this.startTime = System.currentTimeMillis();
        this.mSplashView = mSplashView;
        mSplashView.setPresenter(this);
        this.mContext = CommonUtils.getContext();
        xzModel = new SplashModel(this, provider);

        // 处理权限问题
        appPermission();
    }

    @Override
    public void appPermission(){
        // Runtime permissions exist from API 23 (M). Below that, permissions are granted at
        // install time, so the presenter starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 提示用户如果禁止，之后将不再提示
            PermissionUtils.isShowPermissionTips = false;

            PermissionUtils.setNeedMultiPermission(
                    new String[] {
                            Manifest.permission.READ_PHONE_STATE
                    }
            );
            // The cast needs the view given to the constructor to be an AppCompatActivity, or a
            // ClassCastException is thrown here.
            PermissionUtils.requestMultiPermissions((AppCompatActivity) mSplashView, mPermissionGrant);
        } else {
            startPresenter();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the activity's permission result to PermissionUtils, together with the same
        // mPermissionGrant used for the request.
        PermissionUtils.requestPermissionsResult((AppCompatActivity) mSplashView, requestCode, permissions, grantResults, mPermissionGrant);
    }

    private void startPresenter() {
        executeOperation();
    }

    // 直接标记各项信息已获取完成，并进入下一个页面
    @Override
    public void executeOperation() {
        // With all three flags true, the check in gotoNextActivity passes at once, so none of the
        // request methods has to run first.
        COMPLETE_APP_TITLE = true;
        COMPLETE_APP_INFO = true;
        COMPLETE_APP_MANIFEST = true;
        gotoNextActivity();
    }

    @Override
    public void unSubscribe() {
        // Only hides the loading indicator; no subscription is disposed here.
        mSplashView.setLoadingIndicator(false);
    }

    @Override
    public void requestAppInfo() {
        Observer<String> observer = new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String appResult) {
                // The model reports a failed query with the literal string "error". Any other
                // value goes on to parseAppInfo for its second parsing step.
                if (appResult.equals("error")){
                    mSplashView.showAlertDialog("network error");
                } else {
                    parseAppInfo(appResult);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };

        xzModel.queryAppInfo(observer);
    }

    @Override
    public void parseAppInfo(String appResult) {
        Observer<String> observer = new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String activityName) {
                // Only the value "next" counts as success. Other values are ignored, and
                // COMPLETE_APP_INFO keeps its value.
                if (activityName.equals("next")){
                    COMPLETE_APP_INFO = true;
                    // 添加一个小程序启动广告，同时使用Glide做预加载功能
                    if (xzModel.backAdvertPage() != null) {
                        // Preloads the advert image into Glide's cache, so the advert screen can
                        // show it without waiting for a download.
                        Glide.with(mContext).asBitmap().load(xzModel.backAdvertPage()).preload();
                    }
                    gotoNextActivity();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };

        xzModel.parsingAppInfoData(observer, appResult);
    }

    @Override
    public void requestToolBarInfo() {
        Observer<Boolean> observer = new Observer<Boolean>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean result) {
                // False means the toolbar data did not load, so the flag stays unchanged and an
                // alert is shown instead.
                if (result){
                    COMPLETE_APP_TITLE = true;
                    gotoNextActivity();
                } else {
                    mSplashView.showAlertDialog("network wrong");
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };

        xzModel.queryToolBarInfo(observer);
    }

    @Override
    public void requestManifestData() {
        Observer<SplashFilterType> observer = new Observer<SplashFilterType>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(SplashFilterType filterTypes) {
                // ON_NEXT_LOADING only shows progress, and GOTO_NEXT_ACTIVITY marks the manifest
                // step as done. Other enum values are ignored.
                if (filterTypes.equals(SplashFilterType.ON_NEXT_LOADING)) {
                    mSplashView.setLoadingIndicator(true);
                } else if (filterTypes.equals(SplashFilterType.GOTO_NEXT_ACTIVITY)) {
                    COMPLETE_APP_MANIFEST = true;
                    gotoNextActivity();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };

        xzModel.queryManifestData(observer);
    }

    @Override
    public void requestSdkData() {
        Observer<Boolean> observer = new Observer<Boolean>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean result) {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };

        xzModel.querySdkConfigData(observer);
    }

    @Override
    public void showAlertDialog() {
        mSplashView.showAlertDialog("app尚未配置完善");
    }

    @Override
    public void gotoNextActivity() {
        LogUtils.i(TAG, "gotoNextActivity: " + COMPLETE_APP_INFO + " ;"+ COMPLETE_APP_MANIFEST + " ; " + COMPLETE_APP_TITLE);
        // All three flags must be true. For example, if the toolbar and manifest steps are done
        // but the app info is not, the call only logs and returns, and a later success calls in
        // again.
        if (COMPLETE_APP_INFO && COMPLETE_APP_MANIFEST && COMPLETE_APP_TITLE) {
            mSplashView.setLoadingIndicator(false);
            delayHandleIntent(new Bundle());
        }
    }

    private void delayHandleIntent(Bundle bundle) {
        // A null or empty advert page sends the user to the main screen with an empty bundle.
        // Otherwise the page and link go in under "adPage" and "adLink"; Bundle accepts a null
        // link.
        if (!TextUtils.isEmpty(xzModel.backAdvertPage())) {
            bundle.putString("adPage", xzModel.backAdvertPage());
            bundle.putString("adLink", xzModel.backAdvertLink());
            mSplashView.intentTo(bundle, SplashFilterType.INTENT_ADVERT);
        } else {
            mSplashView.intentTo(bundle, SplashFilterType.INTENT_MAIN);
        }
    }

    @Override
    public void subscribe() {
    }
}
