/*
 * Connects a web page fragment to native Android features. The constructor links the view and a
 * PageWebModel. subscribe then creates the JS bridge, registers the "xzBridge" handler and asks
 * the model how to open the page URL. The page sends JSON strings whose "action" key picks a
 * native feature such as payment, navigation, media picking, location, login, chat or calling.
 * Many of these sit behind a permission check that is repeated once the user grants access.
 * Replies go back through the callback that came with the message or through
 * XzConfig.myJsCallBack, and several flows finish later in onActivityResult. Toolbar flags set
 * from the model's config decide which badge counts the observers apply.
 */
package shop.gedian.www.fragpageweb;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.blankj.utilcode.util.AppUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.v3.MessageDialog;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.socialize.utils.ContextUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shop.gedian.www.PermissionGrantListener;
import shop.gedian.www.R;
import shop.gedian.www.actmain.MainActivity;
import shop.gedian.www.actmapedit.EditMapActivity;
import shop.gedian.www.actpreviewimage.PreviewActivity;
import shop.gedian.www.alertdialog.ActionSheetDialog;
import shop.gedian.www.alertdialog.ModalDialog;
import shop.gedian.www.api.XzRetrofitClient;
import shop.gedian.www.data.Constant;
import shop.gedian.www.data.XzConfig;
import shop.gedian.www.data.modelBean.SignInModel;
import shop.gedian.www.data.modelBean.XzPayBean;
import shop.gedian.www.im.ChatActivity;
import shop.gedian.www.im.IMUserInfoActivity2;
import shop.gedian.www.imbase.modules.chat.base.ChatInfo;
import shop.gedian.www.live2.LiveActivity;
import shop.gedian.www.live2.LiveType;
import shop.gedian.www.scanner.CaptureActivity;
import shop.gedian.www.selectCity.SelectAreaActivity;
import shop.gedian.www.utils.CommonUtils;
import shop.gedian.www.utils.FileUtil;
import shop.gedian.www.utils.LogUtils;
import shop.gedian.www.utils.MyDataCleanManager;
import shop.gedian.www.utils.MyGetCurrentLocationUtils;
import shop.gedian.www.utils.PermissionUtils;
import shop.gedian.www.utils.SharedPreferencesUtil;
import shop.gedian.www.utils.ToastUtils;
import shop.gedian.www.v5.VideoDetailActivity;
import shop.gedian.www.zww.CycleApi;
import shop.gedian.www.zww.CycleBBase;
import shop.gedian.www.zww.H5LoginData;
import shop.gedian.www.zww.ImData;
import shop.gedian.www.zww.KtKt;
import shop.gedian.www.zww.VAty;
import shop.gedian.www.zww.VideoPlayerActivity;

import static shop.gedian.www.fragpageweb.PageWebFilterType.*;

/**
 * Holds the hosting activity, the fragment and the model. In this class, bindToLifecycle is
 * applied only to the save-image stream; other asynchronous work is passed to the model or to SDK
 * callbacks.
 */
public class PageWebPresenter implements PageWebContract.Presenter {

    /**
     * Set when either toolbar side is configured with type shopCart. It gates the cart query in
     * toRefreshToolbarMsgNum and the badge update in MyGoodsObserver.
     */
    private boolean isShopCarShow;

    /**
     * Set when either toolbar side is configured with type msg. It gates the unread-count query in
     * toRefreshToolbarMsgNum and the badge update in MyMsgObserver.
     */
    private boolean isMsgShow;

    /**
     * True when the message button was placed on the right toolbar side and false when it was
     * placed on the left.
     */
    private boolean isMsgShowRight;

    private static final String TAG = "PageWebPresenterLog";
    private PageWebContract.View xzPageWebView;//持有view的引用

    /**
     * URIs returned by the Matisse picker for the most recent REQUEST_CODE_CHOOSE result.
     */
    private List<Uri> mSelected;
    public WebViewJavascriptBridge bridge;//与H5交流的JS桥

    private String pageUrl;

    /**
     * Request code given to Matisse.forResult. onActivityResult matches it to recognise picker
     * results.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;
    /**
     * Extra payload that came with the page URL. It is stored and handed to the model along with
     * the URL.
     */
    private String requestData;

    /**
     * FileProvider authority. The Matisse capture strategy uses it, and onActivityResult matches
     * URIs under its my_images path to turn captured photos back into file paths.
     */
    private String fileProviderPath = Constant.commonPackageName + ".fileprovider";

    private AppCompatActivity xzActivity;
    private PageWebFragment pageFragment;
    private PageWebModel xzModel;
    private Context xzAppContext;

    /**
     * Set back to false when the page sends the pageReady action.
     */
    public boolean isPageLoadJs = false;

    /**
     * Filled by the dialogBridge action with the whole raw message and true. Both values are also
     * copied into the static Constant fields of the same names.
     */
    public String dialogBridgeStr = "";
    public Boolean IS_DIALOG_BRIDGE = false;
    /**
     * Set to this page's URL whenever this page performs navigateTo.
     */
    public String BRIDGE_FROM = "";

    /**
     * True when the latest modal's confirm text equals 复制链接. The OK listener reads this field and
     * then copies the modal content to the clipboard.
     */
    private boolean isCopy = false;

    /**
     * Fragment lifecycle source. It is passed to the model and used by action_saveImg so the save
     * stream is disposed at the matching lifecycle event.
     */
    LifecycleProvider<FragmentEvent> provider;

    /**
     * The view must be a PageWebFragment, because it is cast to one for Matisse,
     * startActivityForResult and the model; any other View implementation fails with
     * ClassCastException. setPresenter runs first so the view can reach this presenter. The model
     * is then built with the same URL, data, activity and lifecycle, and the cache size is logged
     * last.
     */
    public PageWebPresenter(PageWebContract.View xzPageWebView, String pageUrl,
                            String requestData, AppCompatActivity xzActivity, LifecycleProvider<FragmentEvent> provider) {
        this.xzPageWebView = xzPageWebView;
        xzPageWebView.setPresenter(this);

        this.provider = provider;

        this.pageUrl = pageUrl;
        this.requestData = requestData;
        this.pageFragment = (PageWebFragment) xzPageWebView;
        // Application context, used for toasts, the clipboard, preferences and resources, so those
        // calls do not depend on the activity.
        xzAppContext = CommonUtils.getContext();
        this.xzActivity = xzActivity;

        xzModel = new PageWebModel(pageFragment, this, pageUrl, requestData, xzActivity, provider);

        // The Observable inside action_clearCache has no scheduler, so the cache-size computation
        // runs synchronously on the constructing thread.
        action_clearCache();
    }

    /**
     * Makes subscribe do its toolbar and bridge setup only once per presenter, even if subscribe
     * is called again.
     */
    private boolean xzOnResume = false;

    @Override
    public void subscribe() {
        if (!xzOnResume) {
            xzPageWebView.setToolBar();
            initToolbarData();
            xzOnResume = true;
        }
    }

    @Override
    public void unSubscribe() {
    }

    /**
     * Handles results from the media picker, city selector, QR scanner, address editor and barcode
     * scanner. Branches are tested in order. The address branch compares only resultCode, so it
     * catches any result whose resultCode equals Constant.requestAddressCode and whose request
     * code did not match an earlier branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        KtKt.log("PageWebPresenter onActivityResult -> requestCode:" + requestCode + ",resultCode:" + resultCode +",data:" + data);
        // maxSelectable, left over from the last action_upload, decides the path. With 1 the page
        // gets a one-element array; otherwise the page gets one entry per usable URI.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            mSelected = Matisse.obtainResult(data);
            if (mSelected != null && mSelected.size() > 0) {

                if (maxSelectable == 1) {
                    Uri getUri = mSelected.get(0);

                    if (getUri == null) {
                        ToastUtils.showShort(xzAppContext, "请重试");
                        return;
                    }

                    String filePath;
                    if (getUri.toString().startsWith("content://" + fileProviderPath + "/my_images/")) {
                        filePath = Environment.getExternalStorageDirectory() + getUri.getPath().replace("my_images", "Pictures");
                    } else {
                        filePath = FileUtil.getFileByUri(getUri, xzActivity).getAbsolutePath();
                    }

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("name", filePath);
                        // File.length returns 0 for a path that does not exist, so a wrong mapping
                        // shows up as size 0 rather than as an error.
                        jsonObject.put("size", new File(filePath).length());
                        jsonObject.put("type", "");
                        jsonObject.put("lastModified", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The reply envelope is built by hand. data is always an array, even for one
                    // file, and success is the string "true" here, while most other replies in
                    // this class use a boolean.
                    XzConfig.myJsCallBack("{\"data\":[" + jsonObject.toString() + "],\"success\":\"true\",\"errorMessage\":\"\"}");
                } else {
                    // i advances only when a path is added, so null URIs are skipped and the JSON
                    // array can be shorter than the selection.
                    String[] filePathArray = new String[mSelected.size()];
                    JSONArray jsonArrayArr = new JSONArray();
                    int i = 0;
                    for (Uri getUri : mSelected) {
                        if (getUri == null) {
                            continue;
                        }

                        String filePath = "";
                        // This branch tests with contains instead of startsWith, so it accepts the
                        // authority prefix anywhere in the URI string.
                        if (getUri.toString().contains("content://" + fileProviderPath + "/my_images/")) {
                            filePath = Environment.getExternalStorageDirectory() + getUri.getPath().replace("my_images", "Pictures");
                        } else {
                            filePath = FileUtil.getFileByUri(getUri, xzActivity).getAbsolutePath();
                        }

                        if (filePath != null) {
                            filePathArray[i++] = filePath;

                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("name", filePath);
                                jsonObject.put("size", new File(filePath).length());
                                jsonObject.put("type", "");
                                jsonObject.put("lastModified", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            jsonArrayArr.put(jsonObject);
                        }
                    }

                    XzConfig.myJsCallBack("{\"data\":" + jsonArrayArr.toString() + ",\"success\":\"true\",\"errorMessage\":\"\"}");

                }
                // Sets the transition for returning from the picker. It runs only when at least
                // one URI came back.
                xzActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

            }

        } else if (requestCode == Constant.SELECT_CITY_REQUEST) {
            // Coordinates default to 0 when the extras are missing, and the three area parts come
            // from the extras p, q and r. A null data intent makes getDoubleExtra throw, and the
            // catch absorbs it. The null check below then skips the left-text update.
            if (resultCode == Constant.SELECT_CITY_RESULT) {
                try {
                    CycleBBase base = new CycleBBase("selectLocation", true, "", new CycleApi(
                            data.getDoubleExtra("lng", 0),
                            data.getDoubleExtra("lat", 0),
                            data.getStringExtra("city"),
                            data.getStringExtra("address"),
                            new String[]{data.getStringExtra("p"), data.getStringExtra("q"), data.getStringExtra("r")}));
                    XzConfig.myJsCallBack(new Gson().toJson(base));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data != null && data.hasExtra("cityPoi")) {
                    xzPageWebView.setLeftText(data.getStringExtra("cityPoi"));
                }
            }
        } else if (requestCode == Constant.SCAN_QR_REQUEST) {
            if (resultCode == Constant.SCAN_QR_RESULT) {
                // The scanned text is first parsed as JSON. Example: {"qrType":2,...} is returned
                // to the page whole, as data. Other JSON is navigated to, and so is plain text
                // such as a URL, which makes the JSONObject constructor throw and is handled in
                // the catch.
                String codeStr = data.getStringExtra(CaptureActivity.Action_Str);
                try {
                    JSONObject json = new JSONObject(codeStr);
                    if (json.has("qrType") && json.getInt("qrType") == 2) {
                        XzConfig.myJsCallBack("{\"data\": " + codeStr + ",\"success\":true, \"errorMassage\":\"\"}");
                    } else {
                        action_navigateHref(codeStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    KtKt.log("跳转地址：" + codeStr);
                    action_navigateHref(codeStr);
                }
            }
        } else if (resultCode == Constant.requestAddressCode) {
            // The address editor returns a ready-made reply string in the AppCallJs extra, and it
            // is forwarded to the page unchanged.
            XzConfig.myJsCallBack(data.getStringExtra("AppCallJs"));
        } else if (requestCode == Constant.REQUEST_SCAN_BarCode && resultCode == Constant.SCAN_QR_RESULT) {
            // Wraps the scanned barcode string as data.barCode, joined into the reply text as is.
            XzConfig.myJsCallBack("{\"data\": {\"barCode\":\"" + data.getStringExtra(CaptureActivity.Action_Str) + "\"},\"success\":true, \"errorMassage\":\"\"}");
        }
    }

    /**
     * The model works out from the page URL what to load and emits a PageWebFilterType. Errors and
     * completion are ignored.
     */
    @Override
    public void onParsingPageUrl() {
        xzModel.parsingPagUrl(new Observer<PageWebFilterType>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PageWebFilterType pageWebFilterType) {
                // Loads HTML supplied by the model, or opens the URL in an external browser and
                // dismisses the loading dialog. The toolbar background color is applied on every
                // emission, whatever the type.
                if (pageWebFilterType == PAGE_WEB_LOAD_HTML) {
                    xzPageWebView.webViewLoadHtmlData(xzModel.backPageHtmlData());
                } else if (pageWebFilterType == PAGE_WEB_TO_BROWSER) {
                    xzPageWebView.xzAction_gotoBrowser(pageUrl);
                    xzPageWebView.dismissLoadingDialog();
                }

                /**
                 * 设置toolbar背景色
                 */
                xzPageWebView.setToolBarLayStyle(true, xzModel.backToolBarBackgroundColor());
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Order matters here: registerHandle dereferences bridge, so initBridge must run first. The
     * handler is registered before the page URL is parsed and loaded. Any exception along the way
     * is only printed.
     */
    @Override
    public void initToolbarData() {
        try {
            bridge = xzPageWebView.initBridge(new UserServerHandler());
            registerHandle();
            onParsingPageUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null left config, or one whose picture and text are both missing or empty, gets the
     * default back button in the title color. Otherwise the picture is shown in preference to the
     * text, and the type key chooses the click behaviour.
     */
    @Override
    public void setToolBarLeft() {
        JSONObject jsonObj = xzModel.backToolBarLeft();
        if (jsonObj == null) {
            xzPageWebView.defaultBackButton(xzModel.backToolBarTitleColor());
            xzPageWebView.initToolBarLeft(true);
        } else {
            try {
                // Example: {"text":"","buttonPicture":""} has both keys, but both are empty, so it
                // takes the default-button branch below.
                if ((jsonObj.has("buttonPicture") || jsonObj.has("text"))
                        && !(TextUtils.isEmpty(jsonObj.optString("buttonPicture"))
                        && TextUtils.isEmpty(jsonObj.optString("text")))) {
                    xzPageWebView.initToolBarLeft(false);

                    if (!TextUtils.isEmpty(jsonObj.optString("buttonPicture"))) {
                        xzPageWebView.loadImageOnToolBar(jsonObj.optString("buttonPicture"), PAGE_WEB_LEFT_ICON);
                    } else if (!TextUtils.isEmpty(jsonObj.optString("text"))) {
                        xzPageWebView.displayTextOnToolBar(jsonObj.optString("text"), xzModel.backToolBarTitleColor(), PAGE_WEB_LEFT_TEXT);
                    }

                    // getString throws when type is missing. The catch then ends setup after the
                    // icon or text is already shown. Types are compared in order, and an
                    // unrecognised type falls through to the url key, which must also be present.
                    if (jsonObj.getString("type").equals("msg")) {
                        isMsgShow = true;
                        isMsgShowRight = false;
                        xzPageWebView.onToolBarMessageListener(PAGE_WEB_LEFT, "/p-noticemsg_category.html");
                        // isMsgShow is set before the query starts, because MyMsgObserver discards
                        // counts while the flag is false.
                        xzModel.queryUnReadMessageNum(new MyMsgObserver());
                    } else if (jsonObj.getString("type").equals("shopCart")) {
                        isShopCarShow = true;
                        xzModel.queryShopCartGoodsNum(new MyGoodsObserver());
                        xzPageWebView.onToolBarShopCartListener(PAGE_WEB_LEFT, "/p-shop_cart.html");
                    } else if (jsonObj.getString("type").equals("share")) {
                        xzPageWebView.onToolBarClickEvent(PAGE_WEB_LEFT_SHARE_JS, "{\"action\":\"headShare\",\"data\":{\"sharePic\":\"" + jsonObj.getString("sharePic") + "\",\"shareText\":\"" + jsonObj.getString("shareText") + "\"}}");
                    } else if (jsonObj.getString("type").equals("return")) {
                        xzPageWebView.onToolBarBackButtonListener(PAGE_WEB_LEFT_BACK, "");
                    } else if (jsonObj.getString("type").equals("backToHome")) {
                        // -2 is passed when no tab index is given; action_backToHome uses the same
                        // default.
                        int selectNumber = jsonObj.has("selectNumber") ? jsonObj.getInt("selectNumber") : -2;
                        xzPageWebView.onBackMainPageListener(PAGE_WEB_LEFT_BACK_HOME, selectNumber);
                    } else if (jsonObj.getString("type").equals("jsApi")) {
                        xzPageWebView.onToolBarClickEvent(PAGE_WEB_LEFT_SHARE_JS, "{\"action\":\"" + jsonObj.getString("jsApi") + "\"}");
                    } else if (!TextUtils.isEmpty(jsonObj.getString("url"))) {
                        xzPageWebView.onToolBarClickEvent(PAGE_WEB_LEFT, jsonObj.getString("url"));
                    }
                } else {
                    xzPageWebView.defaultBackButton(xzModel.backToolBarTitleColor());
                    xzPageWebView.initToolBarLeft(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the title, right-side content, background color and right text color from the model.
     * It then always installs the default left back button.
     */
    @Override
    public void setToolBarMiddle() {
        xzPageWebView.initToolBarMiddleTitle(xzModel.backToolBarTitleContent(), xzModel.backToolBarTitleColor());
        xzPageWebView.defaultRight(xzModel.toolBarRightContent());
        xzPageWebView.defaultBg(xzModel.toolBarRightbgColor());
        xzPageWebView.defaultRightTextColor(xzModel.toolBarRighttextColor());
        xzPageWebView.defaultBackButton(xzModel.backToolBarTitleColor());
        xzPageWebView.initToolBarLeft(true);
    }

    /**
     * Unlike the left side, text and picture are both applied when present. Both keys are read
     * with getString, so a right config missing either key throws and skips the click binding.
     */
    @Override
    public void setToolBarRight() {
        JSONObject jsonObj = xzModel.backToolBarRight();
        if (jsonObj != null) {
            try {
                if (!TextUtils.isEmpty(jsonObj.getString("text"))) {
                    xzPageWebView.displayTextOnToolBar(jsonObj.getString("text"), xzModel.backToolBarTitleColor(), PAGE_WEB_RIGHT_TEXT);
                }
                if (!TextUtils.isEmpty(jsonObj.getString("buttonPicture"))) {
                    xzPageWebView.loadImageOnToolBar(jsonObj.getString("buttonPicture"), PAGE_WEB_RIGHT_ICON);
                }

                if (jsonObj.getString("type").equals("msg")) {
                    isMsgShow = true;
                    // isMsgShowRight marks this message button as the right-side one.
                    isMsgShowRight = true;
                    xzPageWebView.onToolBarMessageListener(PAGE_WEB_RIGHT, "/p-noticemsg_category.html");
                    xzModel.queryUnReadMessageNum(new MyMsgObserver());
                } else if (jsonObj.getString("type").equals("shopCart")) {
                    isShopCarShow = true;
                    xzModel.queryShopCartGoodsNum(new MyGoodsObserver());
                    xzPageWebView.onToolBarShopCartListener(PAGE_WEB_RIGHT, "/p-shop_cart.html");//购物车
                } else if (jsonObj.getString("type").equals("share")) {
                    xzPageWebView.onToolBarClickEvent(PAGE_WEB_RIGHT_SHARE_JS, "{\"action\":\"headShare\",\"data\":{\"sharePic\":\"" + jsonObj.getString("sharePic") + "\",\"shareText\":\"" + jsonObj.getString("shareText") + "\"}}");
                } else if (jsonObj.getString("type").equals("return")) {
                    //toolbar点击返回按钮事件
                    xzPageWebView.onToolBarBackButtonListener(PAGE_WEB_RIGHT_BACK, "");
                } else if (jsonObj.getString("type").equals("backToHome")) {
                    //返回首页
                    int selectNumber = jsonObj.has("selectNumber") ? jsonObj.getInt("selectNumber") : -2;
                    xzPageWebView.onBackMainPageListener(PAGE_WEB_RIGHT_BACK_HOME, selectNumber);
                } else if (jsonObj.getString("type").equals("jsApi")) {
                    xzPageWebView.onToolBarClickEvent(PAGE_WEB_RIGHT_SHARE_JS, "{\"action\":\"" + jsonObj.getString("jsApi") + "\"}");
                } else if (!TextUtils.isEmpty(jsonObj.getString("url"))) {
                    xzPageWebView.onToolBarClickEvent(PAGE_WEB_RIGHT, jsonObj.getString("url"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers the single named handler that the page calls with a JSON string such as
     * {"action":...,"data":...}. Each action value maps to one branch, and unknown actions do
     * nothing. Only JSONException and IOException are caught, so any other runtime exception from
     * a branch leaves the handler.
     */
    @Override
    public void registerHandle() {
        bridge.registerHandler("xzBridge", new WebViewJavascriptBridge.WVJBHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.WVJBResponseCallback localJsCallback) {
                // The callback goes into a static field, so each message that carries one
                // overwrites the callback stored by earlier messages from any page.
                if (localJsCallback != null) {
                    XzConfig.localJsCallback = localJsCallback;
                }

                KtKt.log("前端调用原生 -> " + data);

                try {
                    final JSONObject jsonObject = new JSONObject(data);
                    String action = jsonObject.getString("action");

                    // Live publishing needs the PermissionUtils checks at indexes 4, 0 and 8. If
                    // any is missing, camera, microphone and storage are requested, and the grant
                    // callback checks all three again. A partial grant therefore starts nothing.
                    if (action.equals("startPush")) {
                        if (!PermissionUtils.isHaveNeedPermission(xzActivity, 4)
                                || !PermissionUtils.isHaveNeedPermission(xzActivity, 0)
                                || !PermissionUtils.isHaveNeedPermission(xzActivity, 8)) {

                            PermissionUtils.setRequestPermissionReason("该功能正常使用需要手机读写、相机和麦克风权限，请允许！");
                            PermissionUtils.isShowPermissionTips = true;
                            xzPageWebView.xzAction_permissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionGrantListener() {
                                @Override
                                public void onGrantHandle() {
                                    try {
                                        if (PermissionUtils.isHaveNeedPermission(xzActivity, 4)
                                                && PermissionUtils.isHaveNeedPermission(xzActivity, 0)
                                                && PermissionUtils.isHaveNeedPermission(xzActivity, 8)) {
                                            startPublish(jsonObject.getJSONObject("data"));
                                        }

                                        PermissionUtils.setDefaultPermissions();


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });


                        } else {
                            startPublish(jsonObject.getJSONObject("data"));
                        }

                    } else if (action.equals("pay")) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        action_pay(dataObj);
                    } else if (action.equals("request")) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        action_rpc(dataObj, localJsCallback);
                    } else if (action.equals("switchTab")) {
                        xzPageWebView.xzAction_backMain(KtKt.getSelecNumber(jsonObject.getString("data")));
                    } else if (action.equals("navigateTo")) {
                        action_navigateTo(jsonObject);
                        BRIDGE_FROM = pageUrl;
                        Log.i("bridgeLog", "BRIDGE_FROM:" + BRIDGE_FROM);
                    } else if (action.equals("showActionSheet")) {
                        action_showActionSheet(jsonObject.getJSONObject("data"));
                    } else if (action.equals("showModal")) {
                        action_showModal(jsonObject);
                    } else if (action.equals("setNavigationBarTitle")) {
                        action_setNavigationBarTitle(jsonObject);
                    } else if (action.equals("userLogin")) {
                        action_userLogoOut(true, jsonObject.getJSONObject("data"), localJsCallback);
                    } else if (action.equals("userLogout")) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        action_userLogoOut(false, dataObj, localJsCallback);
                    } else if (action.equals("get")) {
                        String strData = xzModel.getJsonData(jsonObject.getString("data"));
                        Map<String, Object> jsonMap = new HashMap<>();
                        jsonMap.put("data", strData);
                        jsonMap.put("success", true);
                        jsonMap.put("errorMessage", "");
                        localJsCallback.callback(new Gson().toJson(jsonMap));
                    } else if (action.equals("weixinPay")) {
                        xzModel.action_weixinPay(jsonObject.getJSONObject("data"));
                    } else if (action.equals("aliPay")) {
                        xzModel.action_aliPay(jsonObject.getString("data"));
                    } else if (action.equals("reloadOtherPages")) {
                        EventBus.getDefault().post(new SignPageRefresh(xzPageWebView.backFragmentTag()));
                    } else if (action.equals("onShow")) {
                        action_reload();
                    } else if (action.equals("chooseFile")) {
                        // File choosing checks indexes 4, 7 and 8 and requests storage plus
                        // camera. The picker opens only if all three pass after the request.
                        if (!PermissionUtils.isHaveNeedPermission(xzActivity, 4)
                                || !PermissionUtils.isHaveNeedPermission(xzActivity, 7)
                                || !PermissionUtils.isHaveNeedPermission(xzActivity, 8)) {

                            PermissionUtils.setRequestPermissionReason("该功能正常使用需要手机文件读写权限和相机权限，请允许！");
                            PermissionUtils.isShowPermissionTips = true;

                            xzPageWebView.xzAction_permissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new PermissionGrantListener() {
                                @Override
                                public void onGrantHandle() {
                                    PermissionUtils.setDefaultPermissions();

                                    try {

                                        if (PermissionUtils.isHaveNeedPermission(xzActivity, 4)
                                                && PermissionUtils.isHaveNeedPermission(xzActivity, 7)
                                                && PermissionUtils.isHaveNeedPermission(xzActivity, 8)) {
                                            action_upload(jsonObject.getJSONObject("data"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            action_upload(jsonObject.getJSONObject("data"));
                        }
                    } else if (action.equals("addPhoneContact")) {
                        final JSONObject dataObj = jsonObject.getJSONObject("data");

                        // Writing a contact needs index 9. The path after a permission request
                        // stores firstName plus nickName as the name, while the direct path stores
                        // nickName alone, so the two paths can save different names.
                        if (!PermissionUtils.isHaveNeedPermission(xzActivity, 9)) {
                            PermissionUtils.setRequestPermissionReason("该功能正常使用需要手机通讯录写入权限，请允许！");
                            PermissionUtils.isShowPermissionTips = true;

                            xzPageWebView.xzAction_permissions(new String[]{Manifest.permission.WRITE_CONTACTS}, new PermissionGrantListener() {
                                @Override
                                public void onGrantHandle() {
                                    try {
                                        PermissionUtils.setDefaultPermissions();
                                        if (PermissionUtils.isHaveNeedPermission(xzActivity, 9)) {
                                            addContract(dataObj.optString("firstName") + dataObj.getString("nickName"), dataObj.getString("mobilePhoneNumber"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            addContract(dataObj.getString("nickName"), dataObj.getString("mobilePhoneNumber"));
                        }
                    } else if (action.equals("reLaunch")) {
                        //跳转至指定tab页面
                        action_backToHome(jsonObject);
                    } else if (action.equals("readMessage")) {
                        // Posts MainActivity.RefreshMessageNum on the default EventBus after the
                        // page reports a message as read.
                        EventBus.getDefault().post(new MainActivity.RefreshMessageNum());
                    } else if (action.equals("navigateBack")) {
                        action_back(jsonObject);
                    } else if (action.equals("weixinLogin")) {
                        action_weixinLogin();
                    } else if (action.equals("previewImage")) {
                        action_fileViews(jsonObject);
                    } else if (action.equals("uploadFile")) {
                        // data must be a JSONObject, not a string. mimeType comes from the
                        // imageBundle saved by the last action_upload, or is empty if no picker
                        // has been opened yet. An empty nameIndex asks the user to choose again.
                        if (jsonObject.has("data") && jsonObject.get("data").getClass().equals(JSONObject.class)) {
                            if (!TextUtils.isEmpty(jsonObject.getJSONObject("data").getString("nameIndex"))) {
                                xzModel.action_uploadFile(
                                        jsonObject.getJSONObject("data").getString("token"),
                                        jsonObject.getJSONObject("data").getString("nameIndex"),
                                        imageBundle != null ? imageBundle.getString("mimeType") : "");
                            } else {
                                ToastUtils.showShort(xzAppContext, "请重新选择");
                            }
                        }
                    } else if (action.equals("QRScan")) {
                        if (!PermissionUtils.isHaveNeedPermission(xzActivity, 4)) {
                            PermissionUtils.setRequestPermissionReason("该功能正常使用需要手机相机权限，请允许后重试！");
                            PermissionUtils.isShowPermissionTips = true;

                            xzPageWebView.xzAction_permissions(new String[]{Manifest.permission.CAMERA}, new PermissionGrantListener() {
                                @Override
                                public void onGrantHandle() {
                                    PermissionUtils.setDefaultPermissions();
                                    if (PermissionUtils.isHaveNeedPermission(xzActivity, 4)) {
                                        // Started from the fragment with SCAN_QR_REQUEST, the
                                        // request code that onActivityResult checks for scan
                                        // results.
                                        pageFragment.startActivityForResult(new Intent(pageFragment.getContext(), CaptureActivity.class), Constant.SCAN_QR_REQUEST);
                                        xzActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_keepstate);
                                    }
                                }
                            });
                        } else {
                            pageFragment.startActivityForResult(new Intent(pageFragment.getContext(), CaptureActivity.class), Constant.SCAN_QR_REQUEST);
                            xzActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_keepstate);
                        }
                    } else if (action.equals("getLocation")) {
                        // getLocation and getLocationCity share the same path, and selectLocation
                        // and selectLocationCity share another.
                        action_currentPosition();
                    } else if (action.equals("selectLocation")) {
                        action_selectLocation(jsonObject);
                    } else if (action.equals("getLocationCity")) {
                        action_currentPosition();
                    } else if (action.equals("selectLocationCity")) {
                        action_selectLocation(jsonObject);
                    } else if (action.equals("dialogBridge")) {
                        // Stores the whole raw message string, not only its data. It is kept both
                        // here and in the static Constant fields, so code outside this presenter
                        // can read it.
                        IS_DIALOG_BRIDGE = true;
                        dialogBridgeStr = data;
                        Constant.dialogBridgeStr = dialogBridgeStr;
                        Constant.IS_DIALOG_BRIDGE = IS_DIALOG_BRIDGE;
                    } else if (action.equals("openPullDownRefresh")) {
                        xzPageWebView.setStateSwipeRefresh(true);
                    } else if (action.equals("closePullDownRefresh")) {
                        xzPageWebView.setStateSwipeRefresh(false);
                    } else if (action.equals("copyLink")) {
                        try {
                            String copyLineText = jsonObject.getJSONObject("data").getString("url");
                            ClipboardManager cmb = (ClipboardManager) xzAppContext.getSystemService(xzAppContext.CLIPBOARD_SERVICE);
                            cmb.setPrimaryClip(ClipData.newPlainText(null, copyLineText));
                            // The confirm reply is sent only after the clipboard write. A missing
                            // url skips both the copy and the reply.
                            XzConfig.myJsCallBack("{\"data\": {\"confirm\":true},\"success\":true, \"errorMassage\":\"\"}");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (action.equals("stopPullDownRefresh")) {
                        // Only dismisses the loading dialog and leaves the swipe-refresh state as
                        // it is.
                        xzPageWebView.dismissLoadingDialog();
                    } else if (action.equals("editAddress")) {
                        // Address editing needs index 6, requested as coarse location. The editor
                        // opens only when the check passes after the request.
                        if (PermissionUtils.isHaveNeedPermission(xzActivity, 6)) {
                            action_editAddress(jsonObject);
                        } else {
                            PermissionUtils.setRequestPermissionReason("该功能正常使用需要手机定位权限，请允许。");
                            PermissionUtils.isShowPermissionTips = true;

                            xzPageWebView.xzAction_permissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionGrantListener() {
                                @Override
                                public void onGrantHandle() {
                                    PermissionUtils.setDefaultPermissions();

                                    if (PermissionUtils.isHaveNeedPermission(xzActivity, 6)) {
                                        action_editAddress(jsonObject);
                                    }
                                }
                            });
                        }
                    } else if (action.equals("closePrevTab")) {
                        action_closePrevPage(jsonObject);
                    } else if (action.equals("upload")) {
                        // upload checks indexes 4 and 8, while chooseFile also checks 7. Both end
                        // in action_upload with the data object.
                        final JSONObject jsonData = jsonObject.getJSONObject("data");
                        if (!PermissionUtils.isHaveNeedPermission(xzActivity, 4)
                                || !PermissionUtils.isHaveNeedPermission(xzActivity, 8)) {
                            PermissionUtils.setRequestPermissionReason("该功能正常使用需要手机文件读写权限和相机权限，请允许后重试！");
                            PermissionUtils.isShowPermissionTips = true;

                            xzPageWebView.xzAction_permissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new PermissionGrantListener() {
                                @Override
                                public void onGrantHandle() {
                                    PermissionUtils.setDefaultPermissions();

                                    if (PermissionUtils.isHaveNeedPermission(xzActivity, 4)
                                            && PermissionUtils.isHaveNeedPermission(xzActivity, 8)) {
                                        action_upload(jsonData);
                                    }
                                }
                            });
                        } else {
                            action_upload(jsonData);
                        }
                    } else if (action.equals("share")) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        action_share(jsonData);
                    } else if (action.equals("backAndFresh")) {
                        action_backAndRefresh();
                    } else if (action.equals("reload")) {
                        action_reload();
                    } else if (action.equals("noticemsg_setNumber")) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        action_noticeMsg_number(jsonData);
                    } else if (action.equals("noticemsg_addMsg")) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        action_noticeMsg_addNumber(jsonData);
                    } else if (action.equals("socialLogin")) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        action_socialLogin(jsonData);
                    } else if (action.equals("copy")) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        action_copy(jsonData);
                    } else if (action.equals("videoPlayer")) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        action_videoPlayer(jsonData);
                    } else if (action.equals("audioPlayer")) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        action_audioPlayer(jsonData);
                    } else if (action.equals("showMap")) {
                        action_showMap(jsonObject);
                    } else if (action.equals("saveImage")) {
                        // Saving an image checks indexes 7 and 8 and requests only storage access.
                        if (!PermissionUtils.isHaveNeedPermission(xzActivity, 7)
                                || !PermissionUtils.isHaveNeedPermission(xzActivity, 8)) {
                            PermissionUtils.setRequestPermissionReason("该功能正常使用需要手机文件读写权限，请允许！");
                            PermissionUtils.isShowPermissionTips = true;

                            xzPageWebView.xzAction_permissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionGrantListener() {
                                @Override
                                public void onGrantHandle() {
                                    PermissionUtils.setDefaultPermissions();

                                    try {
                                        if (PermissionUtils.isHaveNeedPermission(xzActivity, 7)
                                                && PermissionUtils.isHaveNeedPermission(xzActivity, 8)) {
                                            JSONObject jsonData = jsonObject.getJSONObject("data");
                                            action_saveImg(jsonData);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } else {
                            JSONObject jsonData = jsonObject.getJSONObject("data");
                            action_saveImg(jsonData);
                        }

                    } else if (action.equals("pageReady")) {
                        action_pageReady();
                    } else if (action.equals("areaSelect")) {
                        action_areaSelect();
                    } else if (action.equals("areaSecondarySelect")) {
                        action_areaSecondarySelect();
                    } else if (action.equals("fancySelect")) {
                        action_fancySelect(jsonObject);
                    } else if (action.equals("dateSelect")) {
                        action_dateSelect(jsonObject);
                    } else if (action.equals("timeSelect")) {
                        action_timeSelect(jsonObject);
                    } else if (action.equals("backToHome")) {//回到首页
                        action_backToHome(jsonObject);
                    } else if (action.equals("refreshSession")) {//保存H5传来的token
                        KtKt.d("刷新token ->(H5传入)");
                        // Merges the incoming session into the stored h5LoginData. With nothing
                        // stored, the new value is saved as is. Otherwise the new header is kept
                        // together with the stored imData. Example: stored {header:A, imData:X}
                        // and incoming {header:B, imData:Y} become {header:B, imData:X}.
                        H5LoginData h5LoginData_new = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), H5LoginData.class);
                        String h5LoginData_new_str = new Gson().toJson(h5LoginData_new);
                        String h5LoginData = SharedPreferencesUtil.getString(CommonUtils.getContext(), "h5LoginData");
                        if (h5LoginData == null || h5LoginData.isEmpty()) {
                            KtKt.d("覆盖本地token");
                            SharedPreferencesUtil.putString(CommonUtils.getContext(), "h5LoginData", h5LoginData_new_str);
                        } else {
                            KtKt.d("替换本地token部分数据");
                            H5LoginData h5LoginDataLocal = new Gson().fromJson(h5LoginData, H5LoginData.class);
                            H5LoginData h5LoginData1 = new Gson().fromJson(h5LoginData_new_str, H5LoginData.class);
                            ImData imData = null;
                            try {
                                // If reading the stored record's imData throws, the merged record
                                // is saved with imData null.
                                imData = h5LoginDataLocal.getImData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String dd = new Gson().toJson(new H5LoginData(h5LoginData1.getHeader(), imData));
                            SharedPreferencesUtil.putString(CommonUtils.getContext(), "h5LoginData", dd);
                        }
                        KtKt.d("token刷新成功");
                    } else if (action.equals("getVersion")) {
                        // Returns the installed app's version name as data.versionName.
                        XzConfig.myJsCallBack("{\"data\": {\"versionName\":\"" + AppUtils.getAppVersionName() + "\"},\"success\":true, \"errorMassage\":\"\"}");

                    } else if (action.equals("ScanBarCode")) {
                        // The result arrives with REQUEST_SCAN_BarCode and is answered in
                        // onActivityResult only when the scanner returns SCAN_QR_RESULT.
                        pageFragment.startActivityForResult(new Intent(pageFragment.getContext(), CaptureActivity.class), Constant.REQUEST_SCAN_BarCode);
                    } else if (action.equals("publishVideo")) {
                        // The data goes into the static PUSHVIDEODATA and the callback into its
                        // own static slot, apart from localJsCallback, so both are kept for the
                        // flow started by KtKt.fabushipin.
                        PUSHVIDEODATA = jsonObject.getJSONObject("data");
                        KtKt.fabushipin(xzActivity);
                        XzConfig.localJsCallback_video = localJsCallback;
                    } else if (action.equals("openVideoDetail")) {
                        Intent intent = new Intent(xzActivity, VideoDetailActivity.class);
                        intent.putExtra("id", jsonObject.getJSONObject("data").getString("id"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        xzActivity.startActivity(intent);
                    } else if (action.equals("startChat")) {
                        // Type 1 opens a chat of type 1 and requires username. Any other value
                        // opens a chat of type 2, where a missing username only leaves the chat
                        // name unset.
                        if (jsonObject.getJSONObject("data").getInt("type") == 1) {
                            ChatInfo info = new ChatInfo();
                            info.setType(1);
                            info.setId(jsonObject.getJSONObject("data").getString("id"));
                            info.setChatName(jsonObject.getJSONObject("data").getString("username"));
                            Intent intent = new Intent(CommonUtils.getContext(), ChatActivity.class);
                            intent.putExtra(Constant.CHAT_INFO, info);
                            // Starting an activity from the application context rather than an
                            // activity requires FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            CommonUtils.getContext().startActivity(intent);
                        } else {
                            ChatInfo info = new ChatInfo();
                            info.setType(2);
                            info.setId(jsonObject.getJSONObject("data").getString("id"));
                            try {
                                info.setChatName(jsonObject.getJSONObject("data").getString("username"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(CommonUtils.getContext(), ChatActivity.class);
                            intent.putExtra(Constant.CHAT_INFO, info);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            CommonUtils.getContext().startActivity(intent);
                        }
                    } else if (action.equals("openImUserInfo")) {
                        Intent intent = new Intent(xzActivity, IMUserInfoActivity2.class);
                        intent.putExtra("account", jsonObject.getJSONObject("data").getString("account"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        xzActivity.startActivity(intent);
                    } else if (action.equals("openShortVideo")) {
                        Intent intent = new Intent(xzActivity, VAty.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        xzActivity.startActivity(intent);
                    } else if (action.equals("openWxApp")) {
                        String path = jsonObject.getJSONObject("data").getString("url");
                        String wxid = jsonObject.getJSONObject("data").getString("wxid");
                        // Launches the release build of a mini program through the WeChat SDK.
                        // wxid is used as the program's user name and url as the page path.
                        IWXAPI api = WXAPIFactory.createWXAPI(xzAppContext, "YOUR_WX_APP_ID");
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = wxid; // 填小程序原始id
                        req.path = path; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                        api.sendReq(req);
                    } else if (action.equals("openLiveDetail")) {
                        String roomId = jsonObject.getJSONObject("data").getString("id");
                        Intent intent = new Intent(xzActivity, LiveActivity.class);
                        intent.putExtra("roomId", roomId);
                        intent.putExtra("liveType", LiveType.PLAYER);
                        xzActivity.startActivity(intent);
                    } else if (action.equals("nativeGet")) {
                        // Reads a bundled asset under manifest/, named by the data string.
                        // JSONObject.quote escapes the content into a valid JSON string. A missing
                        // asset throws IOException, which is caught at the end of the handler, and
                        // no reply is sent.
                        InputStream is = xzAppContext.getAssets().open("manifest/" + jsonObject.getString("data"));
                        String res = WebViewJavascriptBridge.convertStreamToString(is);
                        XzConfig.myJsCallBack("{\"data\": " + JSONObject.quote(res) + ",\"success\":true, \"errorMassage\":\"\"}");
                    } else if (action.equals("startPlayVideo")) {
                        String url = jsonObject.getJSONObject("data").getString("url");
                        Intent intent = new Intent(xzActivity, VideoPlayerActivity.class);
                        intent.putExtra("url", url);
                        xzActivity.startActivity(intent);
                    } else if (action.equals("callPhone")) {
                        // The reason text is set before the check, so it is already in place when
                        // a request follows. ACTION_CALL dials at once, which is why the check at
                        // index 3 and the CALL_PHONE request guard it.
                        PermissionUtils.setRequestPermissionReason("该功能正常使用需要拨打电话权限，请允许后重试！");
                        PermissionUtils.isShowPermissionTips = true;
                        if (PermissionUtils.isHaveNeedPermission(xzActivity, 3)) {
                            try {
                                String phone = jsonObject.getJSONObject("data").getString("phone");
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + phone));
                                xzActivity.startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            xzPageWebView.xzAction_permissions(new String[]{Manifest.permission.CALL_PHONE}, new PermissionGrantListener() {
                                @Override
                                public void onGrantHandle() {
                                    PermissionUtils.setDefaultPermissions();
                                    if (PermissionUtils.isHaveNeedPermission(xzActivity, 3)) {
                                        try {
                                            String phone = jsonObject.getJSONObject("data").getString("phone");
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_CALL);
                                            intent.setData(Uri.parse("tel:" + phone));
                                            xzActivity.startActivity(intent);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    } else if (action.equals("clearCache")) {//清理缓存
                        KtKt.toast(xzActivity, "清除成功");
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Injects the bridge script into the WebView. bridge must already exist, so initToolbarData
     * must have run first.
     */
    @Override
    public void loadBridgeJs(WebView webView) {
        bridge.loadWebViewJavascriptBridgeJs(webView);

        // Pages whose model config disables pull-down refresh get the swipe gesture switched off
        // here.
        if (!xzModel.backEnablePullDownRefresh()) {
            xzPageWebView.setStateSwipeRefresh(false);
        }

        pageUrl.equals("/pages/mdq/index/index");
    }

    /**
     * Sends a JSON string to the page's xzBridge handler. If this runs before initToolbarData, the
     * bridge and its handler are created here first.
     */
    @Override
    public void appCallJs(String action) {
        KtKt.log("原生调用JS: " + action);
        if (bridge == null) {
            bridge = xzPageWebView.initBridge(new UserServerHandler());
            registerHandle();
        }
        // The page's response to native calls is ignored.
        bridge.callHandler("xzBridge", action, responseStr -> {

        });
    }

    /**
     * Only dismisses the loading dialog.
     */
    @Override
    public void AppCallJs() {
        xzPageWebView.dismissLoadingDialog();
    }

    /**
     * All six fields are read with getString, so a missing one throws and no payment starts. The
     * model queries the server with the bean and emits which channel to use. onNext starts Alipay
     * or WeChat Pay and ignores any other type.
     */
    @Override
    public void action_pay(JSONObject object) {
        Observer observer = new Observer<PageWebFilterType>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PageWebFilterType pageFilterType) {
                if (pageFilterType == PAGE_WEB_PAY_ALIPAY) {
                    xzModel.toAliPay();
                } else if (pageFilterType == PAGE_WEB_PAY_WX_PAY) {
                    xzModel.toWxPay();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };


        XzPayBean xzPayBean = null;
        try {
            // Field order matches the XzPayBean constructor: amount, resources, pay type, order
            // number, type and type URL.
            xzPayBean = new XzPayBean(object.getString("reamount"),
                    object.getString("resources"),
                    object.getString("paytype"),
                    object.getString("orderNum"),
                    object.getString("type"),
                    object.getString("typeUrl"));

            xzModel.query_app_pay(observer, xzPayBean);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing href or requestData become empty strings. Values that do not start with http always
     * open inside the app.
     */
    @Override
    public void action_href(JSONObject object) {
        try {
            String hrefStr = object.has("href") ? object.getString("href") : new String("");
            String requestDataStr = object.has("requestData") ? object.getString("requestData") : new String("");

            if (hrefStr.startsWith("http")) {
                boolean flag = false;

                for (int i = 0; i < XzConfig.domainList.size(); i++) {
                    if (hrefStr.contains(XzConfig.domainList.get(i))) {
                        flag = true;
                    }
                }

                if (!flag) {
                    xzPageWebView.xzAction_gotoBrowser(hrefStr);
                } else {
                    xzPageWebView.xzAction_href(hrefStr, requestDataStr);
                }
            } else {
                xzPageWebView.xzAction_href(hrefStr, requestDataStr);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * data is the target URL string, and targets containing aty_splash are ignored.
     */
    @Override
    public void action_navigateTo(JSONObject object) {
        try {
            String originalUrl = object.getString("data");
            if (originalUrl.contains("aty_splash")) {
                return;
            }
            // Because && binds tighter than ||, the browser is used in three cases: the URL starts
            // with http and lacks XzConfig.HOST, or it does not start with XzConfig.commentHttp,
            // or it is the listed share page. Otherwise the XzConfig.replaceHttp part is replaced
            // with /pages and opened inside the app.
            if (originalUrl.startsWith("http") && !originalUrl.contains(XzConfig.HOST) || !originalUrl.startsWith(XzConfig.commentHttp) || originalUrl.startsWith("http://connect.qq.com/widget/shareqq/index.html")) {
                xzPageWebView.xzAction_gotoBrowser(originalUrl);
            } else {
                String filterUrl = originalUrl.replace(XzConfig.replaceHttp, "/pages");
                xzPageWebView.xzAction_href(filterUrl, "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same routing as action_navigateTo, without the aty_splash check. It is used for raw strings
     * such as scanned QR text.
     */
    public void action_navigateHref(String codeStr) {
        if (codeStr.startsWith("http") && !codeStr.contains(XzConfig.HOST) || !codeStr.startsWith(XzConfig.commentHttp) || codeStr.startsWith("http://connect.qq.com/widget/shareqq/index.html")) {
            xzPageWebView.xzAction_gotoBrowser(codeStr);
        } else {
            String filterUrl = codeStr.replace(XzConfig.replaceHttp, "/pages");
            xzPageWebView.xzAction_href(filterUrl, "");
        }
    }

    @Override
    public void action_cookie(JSONObject object) {
        xzModel.parsingDataToCookie(object);
    }

    /**
     * The model sends the request and answers through localJsCallback. The consumer ignores the
     * flag it receives.
     */
    @Override
    public void action_rpc(JSONObject object, WebViewJavascriptBridge.WVJBResponseCallback localJsCallback) {
        Consumer consumer = new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isError) throws Exception {

            }
        };

        xzModel.toParsingRequest(object, localJsCallback, consumer);
    }

    /**
     * data must be an integer, which is passed straight to xzAction_closeSpecifiedPage.
     */
    @Override
    public void action_closePrevPage(JSONObject object) {
        try {
            xzPageWebView.xzAction_closeSpecifiedPage(object.getInt("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 is the value this class passes to close every page.
     */
    @Override
    public void action_closeAllPages() {
        xzPageWebView.xzAction_closeSpecifiedPage(-1);
    }

    private ModalDialog modalDialog;

    private int maxSelectable = 1;//最大选择数

    private Bundle imageBundle;//保存选中图片附带信息

    /**
     * Opens the Matisse picker from the fragment with REQUEST_CODE_CHOOSE. maxSelectable and
     * imageBundle stay set afterwards, for onActivityResult and for the uploadFile action. count
     * and mimeType are required keys.
     */
    @Override
    public void action_upload(JSONObject object) {
        try {
            maxSelectable = object.getInt("count");
            // A count of 0 or less becomes 1. Example: count 0 gives a single-choice picker and
            // the single-file reply shape.
            maxSelectable = maxSelectable <= 0 ? 1 : maxSelectable;
            imageBundle = new Bundle();
            imageBundle.putInt("count", maxSelectable);
            imageBundle.putString("mimeType", object.getString("mimeType"));

            Set<MimeType> mimeTypes;
            boolean capture;
            boolean isCountable = false;
            // Any mimeType other than image, including unknown values, selects videos without
            // camera capture, and the count is kept as given.
            if (imageBundle.getString("mimeType").equals("image")) {
                mimeTypes = MimeType.ofImage();

                // For several images the count is capped at 9 and numbered selection is enabled.
                // Example: count 12 gives 9, and count 3 stays 3.
                if (maxSelectable > 1) {
                    maxSelectable = maxSelectable <= 9 ? maxSelectable : 9;
                    capture = true;
                    isCountable = true;
                } else {
                    capture = true;
                }
            } else {
                mimeTypes = MimeType.ofVideo();
                capture = false;
            }

            // The capture strategy uses fileProviderPath, which is how onActivityResult later
            // recognises captured photos.
            Matisse.from(pageFragment)
                    .choose(mimeTypes)
                    .theme(R.style.Matisse_Dracula)
                    .capture(capture)
                    .captureStrategy(new CaptureStrategy(true, fileProviderPath))
                    .countable(isCountable)
                    .maxSelectable(maxSelectable)
                    .showSingleMediaType(true)
                    .originalEnable(true)
                    .addFilter(new GifSizeFilter(320, 320, 5242880))
                    .gridExpectedSize(xzAppContext.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))//设置相册中显示item默认的最适合大小
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .forResult(REQUEST_CODE_CHOOSE);
            xzActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showShort(xzActivity, "异常:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            ToastUtils.showShort(xzActivity, "异常:" + e.getMessage());
        }
    }

    /**
     * Type copy puts url on the clipboard and shows a toast without replying to the page. Anything
     * else goes to the model's share parser.
     */
    @Override
    public void action_share(JSONObject object) {
        try {
            if (object.has("type") && object.getString("type").equals("copy")) {
                ClipboardManager cmb = (ClipboardManager) xzAppContext.getSystemService(xzAppContext.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(null, object.getString("url")));
                ToastUtils.showShort(xzAppContext, "已复制");
            } else {
                xzModel.toParsingShareData(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void action_backAndRefresh() {
        xzPageWebView.xzAction_backAndRefresh();
    }

    /**
     * Asks the page to run its own pull-down refresh by sending pagePullDownRefresh with empty
     * data. Both the onShow and reload actions come here.
     */
    @Override
    public void action_reload() {
        Map<String, Object> map = new HashMap<>();
        map.put("action", "pagePullDownRefresh");
        map.put("data", "");
        String strJson = new Gson().toJson(map);
        KtKt.log("重载页面(" + pageUrl + ") -> " + strJson);
        appCallJs(strJson);
    }

    /**
     * Goes back delta pages, defaulting to 1.
     */
    @Override
    public void action_back(JSONObject object) {
        try {
            // If data is a non-empty string that is not a JSON object, getJSONObject throws, and
            // the catch falls back to a plain xzAction_back.
            if (object.has("data") && !TextUtils.isEmpty(object.getString("data"))) {
                if (object.getJSONObject("data").has("delta")) {
                    int delta = object.getJSONObject("data").getInt("delta");
                    xzPageWebView.xzAction_backDelta(delta);
                } else {
                    xzPageWebView.xzAction_backDelta(1);
                }
            } else {
                xzPageWebView.xzAction_backDelta(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            xzPageWebView.xzAction_back();
        }
    }

    /**
     * Parses the sign-in response and stores its user id under both LOGIN_WEBSITE_UID and UID. It
     * then notifies other pages and queries the toolbar badges again.
     */
    @Override
    public void action_userSignIn(String userData) {
        SignInModel signInModel = new Gson().fromJson(userData, SignInModel.class);
        SharedPreferencesUtil.putString(xzAppContext, Constant.LOGIN_WEBSITE_UID, signInModel.getData().getUserid());
        SharedPreferencesUtil.putString(xzAppContext, Constant.UID, signInModel.getData().getUserid());
        EventBus.getDefault().post(new SignPageRefresh(xzPageWebView.backFragmentTag()));
        toRefreshToolbarMsgNum();
    }

    /**
     * Removes every stored cookie, notifies other pages and sets both stored badge counters to 0.
     */
    @Override
    public void action_userSignOut(String userData) {
        XzRetrofitClient.getCookieStore().removeAll();
        EventBus.getDefault().post(new SignPageRefresh(xzPageWebView.backFragmentTag()));
        SharedPreferencesUtil.putInt(xzAppContext, "noticemsg_setNumber", 0);
        SharedPreferencesUtil.putInt(xzAppContext, "shopMsg_setNumber", 0);
    }

    /**
     * Stores num under noticemsg_setNumber. A missing num leaves the stored value unchanged.
     */
    @Override
    public void action_noticeMsg_number(JSONObject object) {
        try {
            LogUtils.i("noticeMsg_setNumber", "number:" + object.getInt("num"));
            SharedPreferencesUtil.putInt(xzAppContext, "noticemsg_setNumber", object.getInt("num"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an AppCallJsModel built with the four-argument constructor: action
     * noticemsg_setNumber, the whole object as text, and its num and type. A missing key skips the
     * post.
     */
    @Override
    public void action_noticeMsg_addNumber(JSONObject object) {
        try {
            AppCallJsModel appCallJsModel = new AppCallJsModel("noticemsg_setNumber", object.toString(), object.getInt("num"), object.getString("type"));
            EventBus.getDefault().post(appCallJsModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void action_socialLogin(JSONObject object) {
        xzModel.toParsingSocialLogin(object);
    }

    @Override
    public void action_weixinLogin() {
        xzModel.toWeiXinLogin();
    }

    /**
     * Replies {"result":"success"}, a different shape from the data/success envelope used by most
     * other replies.
     */
    @Override
    public void action_copy(JSONObject object) {
        try {
            String copyText = object.getString("content");
            ClipboardManager cmb = (ClipboardManager) xzAppContext.getSystemService(xzAppContext.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(null, copyText));
            XzConfig.myJsCallBack("{\"result\":\"success\"}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the total cache size reported by MyDataCleanManager. No scheduler is set, so this runs
     * on the calling thread.
     */
    @Override
    public void action_clearCache() {
        Observable.create(new ObservableOnSubscribe<Double>() {
            @Override
            public void subscribe(ObservableEmitter<Double> e) throws Exception {
                KtKt.log("Space: " + MyDataCleanManager.getTotalCacheSize(xzAppContext));
            }
        }).subscribe(new Consumer<Double>() {
            @Override
            public void accept(Double aDouble) throws Exception {

            }
        });


    }

    /**
     * Opens PreviewActivity with every URL and the index of the one equal to current. Without
     * data, a toast is shown instead.
     */
    @Override
    public void action_fileViews(JSONObject object) {
        if (object.has("data")) {
            try {

                Intent intent = new Intent(xzActivity, PreviewActivity.class);
                String current = object.getJSONObject("data").getString("current");
                JSONArray urls = object.getJSONObject("data").getJSONArray("urls");
                int length = urls.length();
                String[] tempArray = new String[length];

                // Example: urls [a,b,c] with current b give currentIndex 1. If current appears
                // twice the later index wins, and if it is absent no index extra is set.
                for (int i = 0; i < length; i++) {
                    tempArray[i] = urls.getString(i);
                    if (current.equals(tempArray[i])) {
                        intent.putExtra("currentIndex", i);
                    }
                }

                intent.putExtra("data", tempArray);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                xzActivity.startActivity(intent);
                xzActivity.overridePendingTransition(R.anim.scale_enter, R.anim.push_keepstate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showTop(xzActivity, xzAppContext.getString(R.string.preview_data_error));
        }
    }

    @Override
    public void action_videoPlayer(JSONObject object) {
        try {
            String videoUrl = object.getString("src");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void action_audioPlayer(JSONObject object) {
        try {
            String audioUrl = object.getString("src");
            TextUtils.isEmpty(audioUrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens SelectAreaActivity from the fragment with the raw data string once check 6 passes,
     * requesting coarse location if needed. The result returns through the SELECT_CITY_REQUEST
     * branch of onActivityResult.
     */
    private void action_selectLocation(final JSONObject object) {
        try {
            if (PermissionUtils.isHaveNeedPermission(xzActivity, 6)) {
                Intent intent = new Intent(pageFragment.getContext(), SelectAreaActivity.class);
                intent.putExtra(Constant.addressList, object.getString("data"));
                pageFragment.startActivityForResult(intent, Constant.SELECT_CITY_REQUEST);
                // The (0, 0) arguments turn off the window transition animation.
                xzActivity.overridePendingTransition(0, 0);
            } else {
                PermissionUtils.setRequestPermissionReason("该功能正常使用需要定位权限，请允许！");
                PermissionUtils.isShowPermissionTips = true;

                xzPageWebView.xzAction_permissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionGrantListener() {
                    @Override
                    public void onGrantHandle() {
                        PermissionUtils.setDefaultPermissions();
                        if (PermissionUtils.isHaveNeedPermission(xzActivity, 6)) {
                            try {
                                Intent intent = new Intent(pageFragment.getContext(), SelectAreaActivity.class);
                                intent.putExtra(Constant.addressList, object.getString("data"));
                                pageFragment.startActivityForResult(intent, Constant.SELECT_CITY_REQUEST);
                                xzActivity.overridePendingTransition(0, 0);
                                PermissionUtils.setDefaultPermissions();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the other PermissionUtils, in shop.gedian.www, to check fine location, extra location
     * commands and coarse location together. A location is fetched only when all are held. Both
     * denial callbacks are empty, so the page gets no reply when permission is refused.
     */
    @Override
    public void action_currentPosition() {
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
                Manifest.permission.ACCESS_COARSE_LOCATION};

        shop.gedian.www.PermissionUtils.checkMorePermissions(xzActivity, permissions, new shop.gedian.www.PermissionUtils.PermissionCheckCallBack() {
            @Override
            public void onHasPermission() {
                getLocation();
            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... permission) {
            }

            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
            }
        });
    }

    /**
     * Registers a listener on the shared MyGetCurrentLocationUtils instance and starts locating.
     * If the instance already holds a location, it then replies with that at once, so the page can
     * receive two replies: the cached one now and a fresh one later from the listener.
     */
    private void getLocation() {
        MyGetCurrentLocationUtils myGetCurrentLocationUtils = MyGetCurrentLocationUtils.getInstance();
        myGetCurrentLocationUtils.setListener(new MyGetCurrentLocationUtils.OnGetCurrentPositionListener() {
            @Override
            public void onSuccessGet(AMapLocation aMapLocation) {
                KtKt.log("定位结果 ->" + new Gson().toJson(aMapLocation));
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();

                try {
                    // The fresh reply fills city from getCity and puts the joined area under the
                    // key abcc. The cached reply below fills city from getPoiName and uses the key
                    // area.
                    jsonObject.put("lng", aMapLocation.getLongitude());
                    jsonObject.put("lat", aMapLocation.getLatitude());
                    jsonObject.put("city", aMapLocation.getCity());
                    jsonObject.put("address", aMapLocation.getAddress());
                    jsonArray.put(aMapLocation.getProvince());
                    jsonArray.put(aMapLocation.getCity());
                    jsonArray.put(aMapLocation.getDistrict());

                    String proStr = aMapLocation.getProvince();
                    String cityStr = aMapLocation.getCity();
                    String disStr = aMapLocation.getDistrict();
                    // Null parts become empty strings. Example: province P, city null and district
                    // D give P--D.
                    jsonObject.put("abcc", (proStr == null ? "" : proStr) + "-" + (cityStr == null ? "" : cityStr) + "-" + (disStr == null ? "" : disStr));
                    XzConfig.myJsCallBack("{\"data\":" + jsonObject.toString() + ",\"success\":true, \"errorMassage\":\"\"}");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        myGetCurrentLocationUtils.startLocation();


        // Reads the location held by the singleton before the new request has completed.
        if (MyGetCurrentLocationUtils.getInstance().location != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("lng", MyGetCurrentLocationUtils.getInstance().location.getLongitude());
                jsonObject.put("lat", MyGetCurrentLocationUtils.getInstance().location.getLatitude());
                jsonObject.put("city", MyGetCurrentLocationUtils.getInstance().location.getPoiName());
                jsonObject.put("address", MyGetCurrentLocationUtils.getInstance().location.getAddress());
                String proStr = MyGetCurrentLocationUtils.getInstance().location.getProvince();
                String cityStr = MyGetCurrentLocationUtils.getInstance().location.getCity();
                String disStr = MyGetCurrentLocationUtils.getInstance().location.getDistrict();
                jsonObject.put("area", (proStr == null ? "" : proStr) + "-" + (cityStr == null ? "" : cityStr) + "-" + (disStr == null ? "" : disStr));
                XzConfig.myJsCallBack("{\"data\":" + jsonObject.toString() + ",\"success\":true, \"errorMassage\":\"\"}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * data is either an object string describing a request, which shows all markers, or an array
     * whose first element is a single marker.
     */
    @Override
    public void action_showMap(JSONObject object) {
        try {
            Bundle bundle = new Bundle();
            if (object.getString("data").startsWith("{")) {
                JSONObject json = object.getJSONObject("data");
                String requestUrl = json.getString("requestUrl");
                String requestData = json.getString("requestData");
                String[] urlSegments = requestUrl.split(File.separator);
                String shopUrl;
                if (urlSegments[1].equals("app") || urlSegments[1].equals("appmodule")) {
                    shopUrl = "http://" + urlSegments[2] + XzConfig.APP_HOST + File.separator + urlSegments[3] + File.separator + urlSegments[4];
                } else if (urlSegments[1].equals("element")) {
                    shopUrl = "http://" + urlSegments[2] + XzConfig.APP_HOST + File.separator + "api" + File.separator + urlSegments[3];
                } else {
                    shopUrl = XzConfig.BASE_URL + requestUrl;
                }
                bundle.putBoolean("IsAll", true);
                bundle.putString("requestUrl", shopUrl);
                bundle.putString("requestData", requestData);
            } else if (object.getString("data").startsWith("[")) {
                JSONArray json = object.getJSONArray("data");
                JSONObject message = json.getJSONObject(0);
                bundle.putBoolean("IsAll", false);
                bundle.putString("picture", message.getString("picture"));
                bundle.putString("name", message.getString("name"));
                bundle.putDouble("lng", message.getDouble("lng"));
                bundle.putDouble("lat", message.getDouble("lat"));
                if (message.has("address")) {
                    JSONObject temp = message.getJSONObject("address");
                    // The province is left out when it equals the city. Example: A, A, B gives AB
                    // instead of AAB.
                    if (temp.getString("provinceName").equals(temp.getString("cityName"))) {
                        bundle.putString("address", temp.getString("cityName") + temp.getString("countryName"));
                    } else {
                        bundle.putString("address", temp.getString("provinceName") + temp.getString("cityName") + temp.getString("countryName"));
                    }
                }
            }
            // Data that starts with neither { nor [ still opens the map, with an empty bundle.
            xzPageWebView.xzAction_IntentMap(bundle);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves on the io scheduler and reports on the main thread, bound to the fragment lifecycle.
     * The page receives {"result":"success"} or {"result":"fail"}, and the user sees a matching
     * toast.
     */
    @Override
    public void action_saveImg(JSONObject object) {
        try {
            final String urlStr = object.getString("filePath");

            // A null Uri from FileUtil.saveToPhoto counts as failure, the same as a null filePath
            // argument.
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                    if (urlStr == null) {
                        e.onNext(false);
                    } else {
                        Uri filePath = FileUtil.saveToPhoto(xzActivity, urlStr, xzAppContext.getResources().getString(R.string.app_name));
                        if (filePath != null) {
                            e.onNext(true);
                        } else {
                            e.onNext(false);
                        }
                    }
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(provider.<Boolean>bindToLifecycle())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                XzConfig.myJsCallBack("{\"result\":\"success\"}");
                                ToastUtils.showShort(xzAppContext, "保存成功");
                            } else {
                                XzConfig.myJsCallBack("{\"result\":\"fail\"}");
                                ToastUtils.showShort(xzAppContext, "保存失败");
                            }
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void action_pageReady() {
        isPageLoadJs = false;
    }

    /**
     * selectNumber defaults to -2. A parse failure still returns to the main screen, with -2.
     */
    @Override
    public void action_backToHome(JSONObject object) {
        try {
            int selectNumber = -2;
            if (object.has("data")) {
                // data is read with getString, which returns the text of a nested object, so both
                // an object and an object-shaped string work here.
                JSONObject json = new JSONObject(object.getString("data"));
                if (json.has("selectNumber")) {
                    selectNumber = new JSONObject(object.getString("data")).getInt("selectNumber");
                }
            }
            xzPageWebView.xzAction_backMain(selectNumber);
        } catch (JSONException e) {
            e.printStackTrace();
            xzPageWebView.xzAction_backMain(-2);
        }
    }

    @Override
    public void action_areaSelect() {
        xzPageWebView.xzAction_areaSelect();
    }

    @Override
    public void action_areaSecondarySelect() {
        xzPageWebView.xzAction_areaSecondarySelect();
    }

    /**
     * Acts only when data is an object that holds value; otherwise nothing is shown.
     */
    @Override
    public void action_fancySelect(JSONObject object) {
        if (object.has("data")) {
            try {
                JSONObject jsonObject = object.getJSONObject("data");
                if (jsonObject.has("value")) {
                    xzPageWebView.xzAction_fancySelect(jsonObject.getString("value"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With data, the whole message object is passed on. Without data, the picker gets timestamp 0.
     */
    @Override
    public void action_dateSelect(JSONObject object) {
        if (object.has("data")) {
            if (object.has("data")) {
                xzPageWebView.xzAction_dateSelect(object);
            }
        } else {
            xzPageWebView.xzAction_dateSelect(new Long(0));
        }
    }

    /**
     * Without data the picker gets 0. With data but no value key, nothing is shown.
     */
    @Override
    public void action_timeSelect(JSONObject object) {
        if (object.has("data")) {
            try {
                JSONObject jsonObj = new JSONObject(object.getString("data"));
                if (jsonObj.has("value")) {
                    // value is parsed with the HH:mm pattern, for example 09:30, into a timestamp
                    // for the time picker.
                    xzPageWebView.xzAction_timeSelect(CommonUtils.getStringToTimestamp(new JSONObject(object.getString("data")).getString("value"), "HH:mm"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            xzPageWebView.xzAction_timeSelect(new Long(0));
        }
    }

    /**
     * Receives the message's data object, which must hold an itemList array of strings. The sheet
     * is shown only after every item has been read, and this method sends no reply itself.
     */
    @Override
    public void action_showActionSheet(final JSONObject object) {
        final ActionSheetDialog sheetDialog = new ActionSheetDialog(xzActivity, R.style.myDialogLikeIosStyle);
        try {
            JSONArray jsonArr = object.getJSONArray("itemList");
            List<String> strList = new ArrayList<String>();
            for (int i = 0; i < jsonArr.length(); i++) {
                strList.add(jsonArr.getString(i));
            }
            sheetDialog.intiData(strList);
            sheetDialog.showActionSheet();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * data must be an object string. Each optional field has its own default, so one missing key
     * does not affect the others.
     */
    @Override
    public void action_showModal(final JSONObject object) {
        MessageDialog messageDialog = MessageDialog.build(xzActivity);
        try {
            JSONObject dataObj = new JSONObject(object.getString("data"));
            String titleStr;
            String contentStr;
            boolean isShowCancel = true;
            String okBtStr;
            String cancelBtStr;

            // Defaults: title 提示, content empty, showCancel true, confirmText 确定 and cancelText
            // 取消.
            try {
                titleStr = dataObj.getString("title");
            } catch (JSONException e) {
                titleStr = "提示";
                e.printStackTrace();
            }
            try {
                contentStr = dataObj.getString("content");
            } catch (JSONException e) {
                contentStr = "";
                e.printStackTrace();
            }
            try {
                isShowCancel = dataObj.getBoolean("showCancel");
            } catch (JSONException e) {
                isShowCancel = true;
                e.printStackTrace();
            }
            try {
                okBtStr = dataObj.getString("confirmText");
            } catch (JSONException e) {
                okBtStr = "确定";
                e.printStackTrace();
            }
            try {
                cancelBtStr = dataObj.getString("cancelText");
            } catch (JSONException e) {
                cancelBtStr = "取消";
                e.printStackTrace();
            }

            // showCancel controls whether the dialog can be cancelled; the cancel button text is
            // always set.
            messageDialog.setCancelable(isShowCancel);
            messageDialog.setTitle(titleStr);
            messageDialog.setMessage(contentStr);
            messageDialog.setCancelButton(cancelBtStr);
            messageDialog.setOkButton(okBtStr);

            // Copy mode depends only on the confirm text. With confirmText 复制链接, OK copies content
            // to the clipboard before replying.
            isCopy = okBtStr.equals("复制链接");
            messageDialog.setOnOkButtonClickListener((baseDialog, v) -> {
                if (isCopy) {
                    ClipboardManager cmb = (ClipboardManager) xzAppContext.getSystemService(xzAppContext.CLIPBOARD_SERVICE);
                    try {
                        cmb.setPrimaryClip(ClipData.newPlainText(null, dataObj.getString("content")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ToastUtils.showShort(xzAppContext, "已复制");
                }

                // OK replies confirm "1" and dismisses the dialog. The cancel handler below
                // replies cancel "1".
                XzConfig.myJsCallBack("{\"data\": {\"confirm\":\"1\"},\"success\":true, \"errorMassage\":\"\"}");
                baseDialog.doDismiss();
                return false;
            });

            messageDialog.setCancelButton((baseDialog, v) -> {
                XzConfig.myJsCallBack("{\"data\": {\"cancel\":\"1\"},\"success\":true, \"errorMassage\":\"\"}");
                return false;
            });

            // Nothing is shown while the activity is finishing, and the page then gets no reply.
            if (!xzActivity.isFinishing()) {
                messageDialog.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty data, or data that is not an object with title, falls back to the app name.
     */
    @Override
    public void action_setNavigationBarTitle(JSONObject object) {
        try {
            if (TextUtils.isEmpty(object.getString("data"))) {
                xzPageWebView.setFragmentTitle(xzAppContext.getResources().getString(R.string.app_name));
            } else {
                xzPageWebView.setFragmentTitle(object.getJSONObject("data").getString("title"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            xzPageWebView.setFragmentTitle(xzAppContext.getResources().getString(R.string.app_name));
        }
    }

    /**
     * object must contain imData, or object.get throws JSONException back to the bridge handler.
     * For login, the page's data is stored and the model runs its step. On a true result, the IM
     * SDK login starts and a message-count refresh is posted.
     */
    @Override
    public void action_userLogoOut(final boolean isLogin, final JSONObject object, final WebViewJavascriptBridge
            .WVJBResponseCallback localJsCallback) throws JSONException {


        if (isLogin) {
            H5LoginData mH5LoginData;
            // An imData of "" is rewritten to null in the JSON text before Gson reads it, so
            // H5LoginData gets a null imData instead of a string where an object is expected.
            if (object.get("imData").equals("")) {
                mH5LoginData = new Gson().fromJson(object.toString().replace("\"imData\":\"\"", "\"imData\":null"), H5LoginData.class);
            } else {
                mH5LoginData = new Gson().fromJson(object.toString(), H5LoginData.class);
            }
            // Stored before the model call, so the login data is saved even when the model reports
            // false.
            SharedPreferencesUtil.putString(xzAppContext, "h5LoginData", new Gson().toJson(mH5LoginData));
            final H5LoginData finalMH5LoginData = mH5LoginData;
            xzModel.toLogoOut(isLogin, object, localJsCallback, new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        if (isLogin) {
                            attemptNormalLogin(object, finalMH5LoginData);
                            EventBus.getDefault().post(new MainActivity.RefreshMessageNum());
                        } else {
                            logout();
                        }
                    }
                }
            });
        } else {
            // The logout path only clears the stored login data.
            SharedPreferencesUtil.putString(CommonUtils.getContext(), "h5LoginData", "");
        }
    }

    /**
     * Refreshes the toolbar and guide before telling the page it is shown.
     */
    @Override
    public void pageShow() {
        Map<String, Object> mapJson = new HashMap<>();
        mapJson.put("action", "pageShow");
        // pageShow sends an empty JSONObject as data, while pageHide sends an empty string.
        mapJson.put("data", new JSONObject());
        String strJson = new Gson().toJson(mapJson);
        KtKt.log("pageShow(" + pageUrl + ") -> " + strJson);
        xzPageWebView.setToolBar();
        xzPageWebView.setProjectGuide();
        appCallJs(strJson);
    }

    @Override
    public void pageHide() {
        Map<String, Object> mapJson = new HashMap<>();
        mapJson.put("action", "pageHide");
        mapJson.put("data", "");
        String strJson = new Gson().toJson(mapJson);
        appCallJs(strJson);
    }

    /**
     * data must be a JSON object string. It is passed to EditMapActivity only when it has an
     * address key. The editor's reply comes back through the requestAddressCode branch of
     * onActivityResult.
     */
    @Override
    public void action_editAddress(JSONObject object) {
        try {
            Intent mapIntent = new Intent(xzActivity, EditMapActivity.class);
            if (new JSONObject(object.getString("data")).has("address")) {
                mapIntent.putExtra("addressInfo", object.getString("data"));
            }
            pageFragment.startActivityForResult(mapIntent, Constant.requestAddressCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries only the badges that a toolbar side was configured for. action_userSignIn calls this
     * after storing the user id.
     */
    @Override
    public void toRefreshToolbarMsgNum() {
        if (isMsgShow) {
            xzModel.queryUnReadMessageNum(new MyMsgObserver());
        }

        if (isShopCarShow) {
            xzModel.queryShopCartGoodsNum(new MyGoodsObserver());
        }
    }

    /**
     * CommonUtils.addContract takes the phone number before the name, so the arguments are swapped
     * here.
     */
    @Override
    public void addContract(String firstName, String phone) {
        CommonUtils.addContract(xzActivity, phone, firstName);
    }

    /**
     * Logs into the IM SDK with the account and signature from imData. Failures are only logged.
     */
    public void attemptNormalLogin(JSONObject object, H5LoginData h5LoginData) {
        V2TIMManager.getInstance().login(h5LoginData.getImData().getAccount(), h5LoginData.getImData().getUsersign(), new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                KtKt.log("登陆到IM平台失败," + desc);
            }

            @Override
            public void onSuccess() {
                KtKt.log("登陆到IM平台成功");
                // On success, offline push is enabled with notification sounds for one-to-one and
                // group messages taken from a bundled raw resource, and then the MiPush client is
                // registered.
                TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
                settings.setEnabled(true);
                settings.setC2cMsgRemindSound(Uri.parse("android.resource://" + ContextUtil.getPackageName() + "/2131755009"));
                settings.setGroupMsgRemindSound(Uri.parse("android.resource://" + ContextUtil.getPackageName() + "/2131755009"));
                TIMManager.getInstance().setOfflinePushSettings(settings);
                MiPushClient.registerPush(CommonUtils.getContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            }
        });
    }

    /**
     * Logs out of the IM SDK. Both success and failure are only logged.
     */
    private void logout() {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                KtKt.log("退出登陆IM失败," + desc);
            }

            @Override
            public void onSuccess() {
                KtKt.log("退出IM成功");
            }
        });
    }

    /**
     * Delivers unread-message counts to the toolbar badge. Errors and completion are ignored.
     */
    private class MyMsgObserver implements Observer<Integer> {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(Integer integer) {
            // isMsgShow is checked when each count arrives, so a count is applied only while the
            // message button is set up.
            if (isMsgShow)
                xzPageWebView.setMessageNumber(integer);
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * Delivers cart item counts to the toolbar badge. Errors and completion are ignored.
     */
    private class MyGoodsObserver implements Observer<Integer> {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(Integer integer) {
            // isShopCarShow is checked when each count arrives, so a count is applied only while
            // the cart button is set up.
            if (isShopCarShow)
                xzPageWebView.setShopCartNumber(integer);
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * EventBus event carrying the tag of the fragment that posted it. It is an inner, non-static
     * class, so every instance also holds a reference to this presenter.
     */
    public class SignPageRefresh {

        private String tag;

        public SignPageRefresh(String tag) {
            this.tag = tag;
        }

        public String getFragTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }


    /**
     * Passed to initBridge; it only logs the data it receives.
     */
    public class UserServerHandler implements WebViewJavascriptBridge.WVJBHandler {

        @Override
        public void handle(String data, WebViewJavascriptBridge.WVJBResponseCallback userClientHandler) {
            LogUtils.i(TAG, "UserServerHandler收到消息:" + data);
        }
    }


    /**
     * Static, so it outlives this presenter. It holds the data of the most recent publishVideo
     * message.
     */
    public static JSONObject PUSHVIDEODATA;

    /**
     * roomID is required. A missing key aborts without opening LiveActivity.
     */
    private void startPublish(JSONObject jsonObject) {
        try {
            Intent intent = new Intent(xzActivity, LiveActivity.class);
            // Exactly "0x00" selects camera push; any other value selects RTMP push.
            if (jsonObject.getString("pushType_").equals("0x00")) {
                intent.putExtra("liveType", LiveType.PUSH_BY_CARMER);
            } else {
                intent.putExtra("liveType", LiveType.PUSH_BY_RTMP);
            }
            intent.putExtra("roomId", jsonObject.getString("roomID"));
            xzActivity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Event payload posted on EventBus. Fields not set by the chosen constructor keep their
     * defaults: null, or 0 for num.
     */
    protected class AppCallJsModel {
        String action;
        String dataAction = null;
        String data;
        int num;
        String type;
        String tag;

        public AppCallJsModel(String action, String dataAction, String data, String tag) {
            this.action = action;
            this.dataAction = dataAction;
            this.data = data;
            this.tag = tag;
        }

        /**
         * Used by action_noticeMsg_addNumber. It sets num and type and leaves dataAction null.
         */
        public AppCallJsModel(String action, String data, int num, String type) {
            this.action = action;
            this.data = data;
            this.num = num;
            this.type = type;
        }
    }



}
