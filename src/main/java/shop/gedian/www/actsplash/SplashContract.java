/*
 * Declares the MVP contract for the splash screen. The model loads app data and reports it to
 * RxJava observers or emitters. The presenter drives permission handling, loading and navigation.
 * The view shows progress and alerts and opens the next screen. The presenter calls model queries
 * and passes in observers, and results come back through those observers into presenter methods.
 * These end in the view's intentTo, with a SplashFilterType that picks the screen to open.
 */
package shop.gedian.www.actsplash;

import android.os.Bundle;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import java.io.IOException;

import shop.gedian.www.BaseModel;
import shop.gedian.www.BasePresenter;
import shop.gedian.www.BaseView;

public interface SplashContract {

    /**
     * The query methods return nothing directly, so their results reach the caller only through
     * the observer or emitter passed in.
     */
    interface Model extends BaseModel {
        // 获取小程序资源数据
        void queryAppSourceData(ObservableEmitter<SplashFilterType> observableEmitter) throws IOException;

        // 图片上传时获取小程序配置的七牛云信息
        String backQiNiu();

        // 如果有加载开屏页链接，则执行跳转
        String backAdvertPage();

        // 如果有加载广告页链接，则执行跳转, 参照开屏页，有手动关闭时才会有跳转链接
        String backAdvertLink();

        // 如没有加载开屏，而有导航页，则执行跳转
        String backGuidePage();

        // 该订阅是获取app信息简介，包含图标，标题，广告页，启动设置等
        void queryAppInfo(Observer<String> observer);

        // 获取app信息简介后，需要再次解析其对应规则
        void parsingAppInfoData(Observer<String> observer, String appResult);

        // 获取Sdk基础配置
        void querySdkConfigData(Observer<Boolean> observer);

        // Manifest隐私权限判断
        void queryManifestData(Observer<SplashFilterType> observer);

        // 获取当前小程序导航栏设置
        void queryToolBarInfo(Observer<Boolean> observer);
    }

    interface Presenter extends BasePresenter {

        /**
         * The presenter's permission step calls this to start the splash work once the permission
         * is settled.
         */
        void executeOperation();

        // 执行获取小程序简介
        void requestAppInfo();

        // 解析获取小程序简介订阅的Result
        void parseAppInfo(String appInfo);

        // 执行获取小程序工具栏信息
        void requestToolBarInfo();

        // 执行获取小程序基础配置服务
        void requestManifestData();

        // 执行获取Sdk基础服务
        void requestSdkData();

        // 显示无法跳转页面时的预警Dialog
        void showAlertDialog();

        // 进入下一个Activity
        void gotoNextActivity();

        /**
         * android6.0以上需要动态申请权限
         */
        void appPermission();

        /**
         * permission声明
         */
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    interface View extends BaseView<Presenter> {

        // 设置加载进度
        void setLoadingIndicator(boolean active);

        // 显示相关提示信息
        void showAlertDialog(String message);

        // 相关跳转页面
        void intentTo(Bundle bundle, SplashFilterType viewFilter);

    }
}
