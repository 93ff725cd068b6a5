/*
 * Connects a WebView page to native Android features through a JavaScript bridge. The constructor
 * wires the view and a GoodDialogWebModel, and the first subscribe() builds the bridge. It then
 * registers one "xzBridge" handler and starts asynchronous URL parsing, which picks HTML loading
 * or an external browser and styles the toolbar. Each JS message is JSON with an "action" and
 * usually a "data" member, and the handler routes it to an action_* method that calls the view,
 * the model, system services or another activity. Replies go back through the per-call jsCallback
 * or through XzConfig.myJsCallBack. Activities launched from the fragment (media picker, city
 * picker, QR scanner, address editor) return through onActivityResult, which turns their extras
 * into JSON for the page.
 */
package shop.gedian.www.actlive.goods;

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
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;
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
import shop.gedian.www.actlive.anchor.TCCameraAnchorActivity;
import shop.gedian.www.actlive.common.net.TCHTTPMgr;
import shop.gedian.www.actlive.common.utils.TCUtils;
import shop.gedian.www.actlive.login.TCUserMgr;
import shop.gedian.www.actmain.MainActivity;
import shop.gedian.www.actmapedit.EditMapActivity;
import shop.gedian.www.actpreviewimage.PreviewActivity;
import shop.gedian.www.alertdialog.ActionSheetDialog;
import shop.gedian.www.alertdialog.ModalDialog;
import shop.gedian.www.api.XzRetrofitClient;
import shop.gedian.www.data.Constant;
import shop.gedian.www.data.SlideLayoutFilterType;
import shop.gedian.www.data.XzConfig;
import shop.gedian.www.data.modelBean.SignInModel;
import shop.gedian.www.data.modelBean.XzPayBean;
import shop.gedian.www.fragpageweb.GifSizeFilter;
import shop.gedian.www.fragpageweb.PageWebFilterType;
import shop.gedian.www.fragpageweb.WebViewJavascriptBridge;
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
import shop.gedian.www.zww.H5LoginData;
import shop.gedian.www.zww.KtKt;

/**
 * Presenter，处理实际业务流程
 */
public class GoodDialogWebPresenter implements GoodDialogWebContract.Presenter {

    /**
     * Log tag passed to LogUtils for most messages written here.
     */
    private static final String TAG = "PageWebPresenterLog";

    /**
     * The same object is cast to GoodDialogWebFragment in the constructor, so the view passed in
     * must be that fragment type or construction fails with a ClassCastException.
     */
    @NonNull
    private GoodDialogWebContract.View xzPageWebView;
    @NonNull
    private GoodDialogWebModel xzModel;
    /**
     * The view seen as a fragment, used to start activities for result so their results come back
     * to the fragment rather than the activity.
     */
    private GoodDialogWebFragment pageFragment;
    /**
     * Application-wide context from CommonUtils, used for clipboard access, toasts, resources and
     * shared preferences, where no activity window is needed.
     */
    private Context xzAppContext;
    /**
     * Host activity, used for permission checks, dialogs, starting activities and transition
     * animations, which need a window.
     */
    private AppCompatActivity xzActivity;

    /**
     * Extra request payload given with the page; only handed to the model at construction.
     */
    private String requestData;
    /**
     * Null until initToolbarData or appCallJs creates it; registerHandle dereferences it, so it
     * must be set before handlers are registered.
     */
    public WebViewJavascriptBridge bridge;

    /**
     * Set by the "dialogBridge" action to the raw JSON message; the same text is also copied into
     * Constant.dialogBridgeStr for use elsewhere.
     */
    public String dialogBridgeStr = "";// 记录dialog传过来的messageJson，用于再次返回给dialog
    /**
     * Becomes true on a "dialogBridge" message; nothing in this class sets it back to false.
     */
    public Boolean IS_DIALOG_BRIDGE = false;// 是否是dialog打开的新页面
    /**
     * Holds this page's own URL after it handles a "navigateTo" request.
     */
    public String BRIDGE_FROM = ""; // 是那个页面打开的新页面，用于返回到哪个页面

    /**
     * Written only by action_pageReady here, which sets it to false.
     */
    public boolean  isPageLoadJs = false;// 页面是否加载完成

    /**
     * Fallback handler passed to initBridge; it only logs what arrives and never calls jsCallback,
     * so JS waiting on a reply from it gets none.
     */
    public class UserServerHandler implements WebViewJavascriptBridge.WVJBHandler {
        @Override
        public void handle(String data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
            LogUtils.i(TAG, "UserServerHandler收到消息:" + data);
        }
    }

    /**
     * Request code passed to Matisse.forResult in action_upload and matched in onActivityResult to
     * recognise the picker's result.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;
    /**
     * Uris returned by the latest media-picker result, replaced on each picker return.
     */
    private List<Uri> mSelected;
    /**
     * Route the page was opened with; used for the external-browser fallback, log lines and
     * BRIDGE_FROM.
     */
    private String pageUrl;
    /**
     * Created by action_upload with "count" and "mimeType"; the "uploadFile" action reads mimeType
     * from it and sends "" when no picker has been opened yet.
     */
    private Bundle imageBundle;
    /**
     * setPresenter is called before the model exists, so the view must not call back into the
     * model from setPresenter. The model gets the fragment, this presenter, the URL, the data and
     * the activity, and action_clearCache runs last, synchronously, only to log the cache size.
     */
    public GoodDialogWebPresenter(@NonNull GoodDialogWebContract.View view, String url,
                                  String data, AppCompatActivity activity) {
        xzPageWebView = view;
        xzPageWebView.setPresenter(this);
        pageUrl = url;
        requestData = data;
        pageFragment = (GoodDialogWebFragment)view;
        xzAppContext = CommonUtils.getContext();
        xzActivity = activity;
        xzModel = new GoodDialogWebModel(pageFragment, this, url, data, activity);

        mFileProviderPath = Constant.commonPackageName + ".fileprovider";
        this.action_clearCache();
    }
    private String mFileProviderPath;
    /**
     * Set by action_showModal when the confirm label equals the copy-link text; when true,
     * pressing confirm copies the modal content to the clipboard.
     */
    private boolean isCopy = false;
    /**
     * Guarded by xzOnResume so toolbar setup and bridge registration run only on the first call;
     * later calls, such as one per resume, do nothing.
     */
    @Override
    public void subscribe() {
        if(!xzOnResume) {
            xzPageWebView.setToolBar();
            initToolbarData();
            xzOnResume = true;
        }
    }

    /**
     * Set by action_upload after clamping; onActivityResult uses it to choose the single-file or
     * multi-file reply, so a count of 1 gives the single branch.
     */
    private int maxSelectable = 1;

    private boolean xzOnResume = false;
    /**
     * Handles four result kinds: media picker, city selection, QR scan, and address editing. The
     * address case is matched on resultCode instead of requestCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker reply is sent only when the user confirmed (RESULT_OK) and at least one Uri
        // came back; a cancel sends nothing to JS.
        if(requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            mSelected = Matisse.obtainResult(data);
            LogUtils.d("Matisse", "mSelected: " + mSelected);

            if(null != mSelected && mSelected.size() > 0) {
                // Single selection reply shape:
                // {"data":[{"name":path,"size":bytes,"type":"","lastModified":""}],"success":"true","errorMessage":""};
                // success here is the string "true", not a boolean.
                if(maxSelectable == 1) {
                    Uri uri = mSelected.get(0);
                    // A null Uri shows a retry toast and returns without any JS reply, so the
                    // page's pending request is left unanswered.
                    if(uri == null) {
                        ToastUtils.showShort(xzAppContext, "请重试");
                        return;
                    }

                    String realFilePath = "";
                    if(uri.toString().startsWith("content://" + mFileProviderPath + "/my_images/")) {
                        realFilePath = uri.getPath().replace("my_images", "Pictures");
                        realFilePath = Environment.getExternalStorageDirectory() + realFilePath;
                    } else {
                        // Other URIs, such as gallery picks, are turned into a file path by
                        // FileUtil.getFileByUri, which needs the activity.
                        realFilePath = FileUtil.getFileByUri(uri, xzActivity).getAbsolutePath();
                    }

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("name", realFilePath);
                        // File.length() returns 0 when the path does not exist, so a bad path is
                        // reported with size 0 instead of failing.
                        jsonObject.put("size", new File(realFilePath).length());
                        jsonObject.put("type", "");
                        jsonObject.put("lastModified", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The reply is built by wrapping the single object in a one-element "data"
                    // array, so JS reads the same array shape as in the multi-file case.
                    String jsonStr = "{\"data\":[" + jsonObject.toString() + "]," +
                            "\"success\":\"true\",\"errorMessage\":\"\"}";
                    XzConfig.myJsCallBack(jsonStr);
                } else {
                    // Multi-selection reply: one JSON object per non-null Uri goes into the "data"
                    // array. Null URIs are skipped, so the array can be shorter than the
                    // selection.
                    String[] uris = new String[mSelected.size()];
                    int index = 0;
                    JSONArray jsonArray = new JSONArray();
                    for (Uri uri : mSelected) {

                        if(null != uri) {

                            String realFilePath = "";
                            // Here the FileProvider prefix is matched anywhere in the URI string,
                            // and the same my_images to Pictures rewrite as in the single-file
                            // case follows.
                            if(uri.toString().contains("content://" + mFileProviderPath + "/my_images/")) {
                                realFilePath = uri.getPath().replace("my_images", "Pictures");
                                realFilePath = Environment.getExternalStorageDirectory() + realFilePath;
                            } else {
                                realFilePath = FileUtil.getFileByUri(uri, xzActivity).getAbsolutePath();
                            }

                            if(null != realFilePath) {
                                uris[index] = realFilePath;
                                index++;

                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("name", realFilePath);
                                    jsonObject.put("size", new File(realFilePath).length());
                                    jsonObject.put("type", "");
                                    jsonObject.put("lastModified", "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                jsonArray.put(jsonObject);
                            }
                        }
                    }

                    // The array is inserted directly, giving
                    // {"data":[...],"success":"true","errorMessage":""}.
                    String jsonStr = "{\"data\":" + jsonArray.toString() + "," +
                            "\"success\":\"true\",\"errorMessage\":\"\"}";
                    XzConfig.myJsCallBack(jsonStr);
                }
                // Applied after both picker branches; it only runs when the selection was
                // non-empty.
                xzActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        } else if(requestCode == Constant.SELECT_CITY_REQUEST) {
            // City reply:
            // {"data":{"lng":..,"lat":..,"city":..,"address":..},"success":true,"errorMessage":""}.
            // Missing coordinate extras fall back to 0.0, and "success" is a boolean here.
            if(resultCode == Constant.SELECT_CITY_RESULT) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("lng", data.getDoubleExtra("lng", 0.00));
                    jsonObject2.put("lat", data.getDoubleExtra("lat", 0.00));
                    jsonObject2.put("city", data.getStringExtra("city"));
                    jsonObject2.put("address", data.getStringExtra("address"));

                    jsonObject.put("data", jsonObject2);
                    jsonObject.put("success", true);
                    jsonObject.put("errorMessage", "");

                    // The log is written before two more keys go into jsonObject2. Because
                    // jsonObject holds jsonObject2 by reference, the JSON sent afterwards carries
                    // "success" and "errorMessage" inside "data" as well, while the logged text
                    // does not.
                    LogUtils.d(TAG, "city jsonStr: " + jsonObject.toString());
                    jsonObject2.put("success", true);
                    jsonObject2.put("errorMessage", "");

                    XzConfig.myJsCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A "cityPoi" extra, when present, also replaces the toolbar's left text.
                if(null != data && data.hasExtra("cityPoi")) {
                    xzPageWebView.setLeftText(data.getStringExtra("cityPoi"));
                }
            }
        } else if(requestCode == Constant.SCAN_QR_REQUEST) {
            if(resultCode == Constant.SCAN_QR_RESULT) {
                // The scanned text is routed by action_navigateHref: external or unknown links
                // open in a browser, and in-app links open as internal pages.
                String resultCode1 = data.getStringExtra(CaptureActivity.Action_Str);
                LogUtils.d(TAG, "city jsonStr: " + resultCode1);
                action_navigateHref(resultCode1);
            }
        } else if(resultCode == Constant.requestAddressCode) {
            // Whatever text the address editor put in the "AppCallJs" extra is forwarded to JS
            // unchanged.
            XzConfig.myJsCallBack(data.getStringExtra("AppCallJs"));
        }
    }

    // 调用model 解析URL
    @Override
    public void onParsingPageUrl() {
        // The model parses the URL asynchronously and emits a PageWebFilterType. LOAD_HTML loads
        // model-built HTML into the WebView, and TO_BROWSER hands pageUrl to an external browser
        // and drops the loading dialog. Every emission also styles the toolbar, and errors are
        // ignored.
        xzModel.parsingPagUrl(new Observer<PageWebFilterType>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(PageWebFilterType value) {
                if(value == PageWebFilterType.PAGE_WEB_LOAD_HTML) {
                    // 获取本地形成html数据 h5路由跳转
                    xzPageWebView.webViewLoadHtmlData(xzModel.backPageHtmlData());
                } else if(value == PageWebFilterType.PAGE_WEB_TO_BROWSER) {
                    xzPageWebView.xzAction_gotoBrowser(pageUrl);
                    xzPageWebView.dismissLoadingDialog();
                }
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

    // 初始化WebView的JS处理服务器
    @Override
    public void initToolbarData() {
        // Order matters: the bridge must exist before registerHandle, which calls
        // bridge.registerHandler, and URL parsing starts last. Any exception is printed and
        // swallowed, which can leave bridge null until appCallJs creates it.
        try {
            bridge = xzPageWebView.initBridge(new UserServerHandler());// 初始化js调用函数
            this.registerHandle();
            onParsingPageUrl();// 异步解析url
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置toolBar的左侧
    private boolean isMsgShow, isShopCarShow, isMsgShowRight;
    @Override
    public void setToolBarLeft() {
        // A null config gives the default back button in the title color. Otherwise the left side
        // is customised only when "buttonPicture" or "text" is non-empty, and a picture takes
        // precedence over text.
        JSONObject jsonObj = xzModel.backToolBarLeft();
        if(jsonObj == null) {
            xzPageWebView.defaultBackButton(xzModel.backToolBarTitleColor());
            xzPageWebView.initToolBarLeft(true);
        } else {
            try {
                // Example: {"text":""} has the key but both values are empty, so it falls to the
                // default back button in the else branch.
                if( (jsonObj.has("buttonPicture") || jsonObj.has("text")) &&
                        !(TextUtils.isEmpty(jsonObj.optString("buttonPicture")) && TextUtils.isEmpty(jsonObj.optString("text")))) {
                    xzPageWebView.initToolBarLeft(false);
                    if(!TextUtils.isEmpty(jsonObj.optString("buttonPicture"))) {
                        xzPageWebView.loadImageOnToolBar(jsonObj.optString("buttonPicture"), PageWebFilterType.PAGE_WEB_LEFT_ICON);
                    } else if(!TextUtils.isEmpty(jsonObj.optString("text"))){
                        xzPageWebView.displayTextOnToolBar(jsonObj.optString("text"), xzModel.backToolBarTitleColor(), PageWebFilterType.PAGE_WEB_LEFT_TEXT);
                    }

                    // getString("type") throws when "type" is absent; the catch then skips all
                    // listener setup, after the icon or text has already been applied.
                    if(jsonObj.getString("type").equals("msg")) {
                        isMsgShow = true;
                        isMsgShowRight = false;
                        // A message button gets the notice-list route as its target, and the
                        // unread count is fetched now; MyMsgObserver writes the badge when the
                        // count arrives.
                        xzPageWebView.onToolBarMessageListener(PageWebFilterType.PAGE_WEB_LEFT, "/p-noticemsg_category.html");
                        xzModel.queryUnReadMessageNum(new MyMsgObserver());
                    } else if(jsonObj.getString("type").equals("shopCart")) {
                        isShopCarShow = true;
                        xzModel.queryShopCartGoodsNum(new MyGoodsObserver());
                        xzPageWebView.onToolBarShopCartListener(PageWebFilterType.PAGE_WEB_LEFT, "/p-shop_cart.html");
                    } else if(jsonObj.getString("type").equals("share")) {
                        // The share payload is built by string concatenation into
                        // {"action":"headShare","data":{"sharePic":..,"shareText":..}} and is run
                        // as a JS action on click.
                        xzPageWebView.onToolBarClickEvent(PageWebFilterType.PAGE_WEB_LEFT_SHARE_JS,
                                "{\"action\":\"headShare\",\"data\":{\"sharePic\":\"" + jsonObj.getString("sharePic") + "\"," +
                                        "\"shareText\":\"" + jsonObj.getString("shareText") + "\"}}");
                    } else if(jsonObj.getString("type").equals("return")) {
                        xzPageWebView.onToolBarBackButtonListener(PageWebFilterType.PAGE_WEB_LEFT_BACK, "");
                    } else if(jsonObj.getString("type").equals("backToHome")) {
                        // When no "selectNumber" is given, -2 is passed to the back-to-main
                        // listener.
                        int selectNumber =jsonObj.has("selectNumber") ? jsonObj.getInt("selectNumber") : -2;
                        xzPageWebView.onBackMainPageListener(PageWebFilterType.PAGE_WEB_LEFT_BACK_HOME, selectNumber);
                    } else if(jsonObj.getString("type").equals("jsApi")) {
                        xzPageWebView.onToolBarClickEvent(PageWebFilterType.PAGE_WEB_LEFT_SHARE_JS,
                                "{\"action\":\"" + jsonObj.getString("jsApi") + "\"}");
                    } else if(!TextUtils.isEmpty(jsonObj.getString("url"))) {
                        xzPageWebView.onToolBarClickEvent(PageWebFilterType.PAGE_WEB_LEFT, jsonObj.getString("url"));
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

    // 设置toolBar的标题
    @Override
    public void setToolBarMiddle() {
        // Also forces the left side to the default back button in the title color, so calling this
        // after setToolBarLeft replaces a custom left button.
        xzPageWebView.initToolBarMiddleTitle(xzModel.backToolBarTitleContent(), xzModel.backToolBarTitleColor());
        xzPageWebView.defaultBackButton(xzModel.backToolBarTitleColor());
        xzPageWebView.initToolBarLeft(true);
    }

    // 设置toolBar的右侧
    @Override
    public void setToolBarRight() {
        // Unlike the left side, text and picture are checked independently and both are shown when
        // non-empty. getString requires the "text" and "buttonPicture" keys to exist, or the
        // JSONException skips everything after it.
        JSONObject jsonObj =  xzModel.backToolBarRight();
        if(jsonObj != null) {
            try {
                if(!TextUtils.isEmpty(jsonObj.getString("text"))) {
                    xzPageWebView.displayTextOnToolBar(jsonObj.getString("text"),xzModel.backToolBarTitleColor(), PageWebFilterType.PAGE_WEB_RIGHT_TEXT);
                }
                if(!TextUtils.isEmpty(jsonObj.getString("buttonPicture"))) {
                    xzPageWebView.loadImageOnToolBar(jsonObj.getString("buttonPicture"), PageWebFilterType.PAGE_WEB_RIGHT_ICON);
                }
                if(jsonObj.getString("type").equals("msg")) {
                    isMsgShow = true;
                    // Marks the badge as belonging to the right side, the counterpart of the false
                    // set by setToolBarLeft.
                    isMsgShowRight = true;
                    xzPageWebView.onToolBarMessageListener(PageWebFilterType.PAGE_WEB_RIGHT, "/p-noticemsg_category.html");
                    xzModel.queryUnReadMessageNum(new MyMsgObserver());
                } else if(jsonObj.getString("type").equals("shopCart")) {
                    isShopCarShow = true;
                    xzModel.queryShopCartGoodsNum(new MyGoodsObserver());
                    xzPageWebView.onToolBarShopCartListener(PageWebFilterType.PAGE_WEB_RIGHT, "/p-shop_cart.html");
                } else if(jsonObj.getString("type").equals("share")) {
                    xzPageWebView.onToolBarClickEvent(PageWebFilterType.PAGE_WEB_RIGHT_SHARE_JS,
                            "{\"action\":\"headShare\",\"data\":{\"sharePic\":\"" + jsonObj.getString("sharePic") + "\"," +
                                    "\"shareText\":\"" + jsonObj.getString("shareText") + "\"}}");
                } else if(jsonObj.getString("type").equals("return")) {
                    xzPageWebView.onToolBarBackButtonListener(PageWebFilterType.PAGE_WEB_RIGHT_BACK, "");
                } else if(jsonObj.getString("type").equals("backToHome")) {
                    // Same -2 default as on the left side when "selectNumber" is missing.
                    int selectNumber =jsonObj.has("selectNumber") ? jsonObj.getInt("selectNumber") : -2;
                    xzPageWebView.onBackMainPageListener(PageWebFilterType.PAGE_WEB_RIGHT_BACK_HOME, selectNumber);

                } else if(jsonObj.getString("type").equals("jsApi")) {
                    xzPageWebView.onToolBarClickEvent(PageWebFilterType.PAGE_WEB_RIGHT_SHARE_JS,
                            "{\"action\":\"" + jsonObj.getString("jsApi") + "\"}");
                } else if(!TextUtils.isEmpty(jsonObj.getString("url"))) {
                    xzPageWebView.onToolBarClickEvent(PageWebFilterType.PAGE_WEB_RIGHT, jsonObj.getString("url"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册js调用的处理函数，按action分发处理。
     */
    @Override
    public void registerHandle() {
        // All page calls arrive on the single "xzBridge" handler as {"action":..,"data":..}. They
        // are dispatched through one if/else chain, unknown actions are silently ignored, and
        // parse errors are printed without replying. The parameter named dialogBridgeStr hides the
        // field of the same name, so the field is written through GoodDialogWebPresenter.this.
        bridge.registerHandler("xzBridge", new WebViewJavascriptBridge.WVJBHandler() {
            @Override
            public void handle(final String dialogBridgeStr, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                // 赋值回调对象
                if(null != jsCallback) {
                    // Every message that carries a callback replaces the global one, so later
                    // asynchronous replies made through XzConfig.myJsCallBack (picker, location,
                    // modal, copy) go to the most recent caller.
                    XzConfig.localJsCallback = jsCallback;
                }
                // 接收并执行js函数调用
                LogUtils.d("---WebViewFragment2 data11111111:" + dialogBridgeStr);

                try {
                    JSONObject jsonObject = new JSONObject(dialogBridgeStr);
                    String action = jsonObject.getString("action");
                    // The first four actions hand the "data" object, or nothing, straight to
                    // fragment methods for the live-stream room and goods window.
                    if(action.equals("startPush")) {
                        // 直播页面转场
                        startPublish(jsonObject.getJSONObject("data"));
                    } else if(action.equals("sendGoods")) {
                        // 发送商品
                        pageFragment.onSendGoods(jsonObject.getJSONObject("data"));
                    } else if(action.equals("setIntroduce")) {
                        // 设置介绍
                        pageFragment.onSetIntroduce(jsonObject.getJSONObject("data"));
                    } else if(action.equals("closePresentWindow")) {
                        // 关闭直播商品
                        pageFragment.onClosePresentWindow();
                    } else if(action.equals("pay")) {
                        // 调用app支付
                        JSONObject payJson = jsonObject.getJSONObject("data");
                        // The pay "data" must hold all six string fields read by action_pay, or no
                        // payment starts.
                        action_pay(payJson);
                    } else if(action.equals("request")) {
                        // 解析RPC请求数据
                        JSONObject requestJson = jsonObject.getJSONObject("data");
                        // The RPC request keeps the caller's own jsCallback, so its reply reaches
                        // that call even if another message arrives meanwhile.
                        action_rpc(requestJson, jsCallback);
                    }  else if(action.equals("switchTab")) {
                        // Routes are normalised to start with "/pages". Tab matching then tests
                        // whether a known full route contains the given route. Example:
                        // "manage/my" becomes "/pages/manage/my", which is contained in
                        // "/pages/manage/my/my", giving index 4. A route matching none of the five
                        // keeps index 0.
                        String pageUrl = jsonObject.getString("data");
                        if (!pageUrl.startsWith("/pages")) {
                            pageUrl = "/pages/" + pageUrl;
                        }

                        int indexPage = 0;
                        if("/pages/manage/index/index".contains(pageUrl)) {// 首页
                            indexPage = 0;
                        } else if("/pages/manage/circle/circle".contains(pageUrl)) {// 圈子
                            indexPage = 1;
                        } else if("/pages/manage/marketCenter/marketCenter".contains(pageUrl)) {// 福利
                            indexPage = 2;
                        } else if("/pages/manage/message/message".contains(pageUrl)) {// 消息
                            indexPage = 3;
                        } else if("/pages/manage/my/my".contains(pageUrl)) {// 我的
                            indexPage = 4;
                        }

                        xzPageWebView.xzAction_backMain(indexPage);
                    }  else if(action.equals("navigateTo")) {
                        action_navigateTo(jsonObject);
                        // BRIDGE_FROM gets this page's URL (the field, since the local pageUrl is
                        // scoped to the switchTab branch) after the navigation call.
                        BRIDGE_FROM = pageUrl;
                    } else if(action.equals("showActionSheet")) {
                        action_showActionSheet(jsonObject.getJSONObject("data"));
                    } else if(action.equals("showModal")) {
                        action_showModal(jsonObject);
                    } else if(action.equals("setNavigationBarTitle")) {
                        action_setNavigationBarTitle(jsonObject);
                    } else if(action.equals("userLogin")) {
                        // Login and logout share action_userLogoOut; the boolean picks the branch
                        // run after the model reports success.
                        action_userLogoOut(true, jsonObject.getJSONObject("data"), jsCallback);
                    } else if(action.equals("userLogout")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        action_userLogoOut(false, jsonObject1, jsCallback);
                    } else if(action.equals("get")) {
                        // "get" answers synchronously: the model's result for the given URL is
                        // wrapped as {"data":result,"success":true,"errorMessage":""} by Gson and
                        // passed to this call's jsCallback.
                        String urls = jsonObject.getString("data");
                        String result = xzModel.getJsonData(urls);

                        Map<String, Object> responseMap = new HashMap<>();
                        responseMap.put("data", result);
                        responseMap.put("success", true);
                        responseMap.put("errorMessage", "");

                        Gson gson = new Gson();
                        String responseStr = gson.toJson(responseMap);

                        jsCallback.callback(responseStr);
                    } else if(action.equals("weixinPay")) {
                        xzModel.action_weixinPay(jsonObject.getJSONObject("data"));
                    } else if(action.equals("aliPay")) {
                        xzModel.action_aliPay(jsonObject.getString("data"));
                    } else if(action.equals("reloadOtherPages")) {
                        // Posts a refresh event tagged with this fragment's tag; subscribers
                        // elsewhere decide which page reloads.
                        EventBus.getDefault().post(new SignPageRefresh(xzPageWebView.backFragmentTag()));// 刷新指定页面
                    } else if(action.equals("onShow")) {
                        action_reload();
                    } else if(action.equals("chooseFile")) {
                        // chooseFile needs both PermissionUtils checks to pass before opening the
                        // picker. Otherwise the rationale text and tip flag are set, three
                        // permissions are requested, and the picker opens only from the grant
                        // callback, which then restores PermissionUtils' default permissions.
                        if(PermissionUtils.isHaveNeedPermission(xzActivity, 4) && PermissionUtils.isHaveNeedPermission(xzActivity, 7)) {
                            action_upload(jsonObject.getJSONObject("data"));
                        } else {
                            PermissionUtils.setRequestPermissionReason("该功能正常使用需要手机文件读写权限和相机权限，请允许！");
                            PermissionUtils.isShowPermissionTips = true;
                            xzPageWebView.xzAction_permissions(new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA},
                                    new PermissionGrantListener() {
                                        @Override
                                        public void onGrantHandle() {
                                            try {
                                                action_upload(jsonObject.getJSONObject("data"));
                                                PermissionUtils.setDefaultPermissions();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    } else if(action.equals("addPhoneContact")) {
                        // With permission already held, the contact name is just nickName. After a
                        // fresh grant, optString("firstName"), which is "" when absent, is
                        // prefixed. Example: firstName "A" and nickName "B" give "AB".
                        final JSONObject tempJson = jsonObject.getJSONObject("data");
                        if(PermissionUtils.isHaveNeedPermission(xzActivity, 9)) {
                            addContract(tempJson.getString("nickName"), tempJson.getString("mobilePhoneNumber"));
                        } else {
                            PermissionUtils.setRequestPermissionReason("该功能正常使用需要手机通讯录写入权限，请允许！");
                            PermissionUtils.isShowPermissionTips = true;
                            xzPageWebView.xzAction_permissions(new String[]{
                                            Manifest.permission.WRITE_CONTACTS},
                                    new PermissionGrantListener() {
                                        @Override
                                        public void onGrantHandle() {

                                            try {
                                                addContract(tempJson.optString("firstName")
                                                                + tempJson.getString("nickName"),
                                                        tempJson.getString("mobilePhoneNumber"));
                                                PermissionUtils.setDefaultPermissions();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    } else if(action.equals("reLaunch")) {
                        action_backToHome(jsonObject);
                    } else if(action.equals("readMessage")) {
                        EventBus.getDefault().post(new MainActivity.RefreshMessageNum());
                    } else if(action.equals("navigateBack")) {
                        action_back(jsonObject);
                    } else if(action.equals("weixinLogin")) {
                        action_weixinLogin();
                    } else if(action.equals("previewImage")) {
                        action_fileViews(jsonObject);
                    } else if(action.equals("uploadFile")) {
                        // Only runs when "data" is a JSON object with a non-empty "nameIndex". The
                        // mimeType comes from the last action_upload call, or is "" if the picker
                        // was never opened.
                        if(jsonObject.has("data") && jsonObject.get("data").getClass().equals(JSONObject.class)) {
                            if(!TextUtils.isEmpty(jsonObject.getJSONObject("data").getString("nameIndex"))) {
                                xzModel.action_uploadFile(jsonObject.getJSONObject("data").getString("token"),
                                        jsonObject.getJSONObject("data").getString("nameIndex"),
                                        imageBundle != null ? imageBundle.getString("mimeType") : "");
                            } else {
                                ToastUtils.showShort(xzAppContext, "请重新选择");
                            }
                        }
                    } else if(action.equals("QRScan")) {
                        // Started from the fragment so the scanner's result returns with
                        // SCAN_QR_REQUEST and reaches onActivityResult's QR branch.
                        pageFragment.startActivityForResult(new Intent(pageFragment.getContext(), CaptureActivity.class),
                                Constant.SCAN_QR_REQUEST);
                        xzActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_keepstate);
                    } else if(action.equals("getLocation")) {
                        action_currentPosition();
                    } else if(action.equals("selectLocation")) {
                        // The raw "data" text is passed as the address list extra; the chosen city
                        // comes back through SELECT_CITY_REQUEST.
                        Intent intent = new Intent(pageFragment.getContext(), SelectAreaActivity.class);
                        intent.putExtra(Constant.addressList, jsonObject.getString("data"));
                        pageFragment.startActivityForResult(intent, Constant.SELECT_CITY_REQUEST);
                        xzActivity.overridePendingTransition(0, 0);
                    } else if(action.equals("dialogBridge")) {
                        // No reply is sent; the raw message is kept both here and in Constant's
                        // static fields so another page can answer the dialog later.
                        IS_DIALOG_BRIDGE = true;
                        GoodDialogWebPresenter.this.dialogBridgeStr = dialogBridgeStr;
                        // 用于首页
                        Constant.dialogBridgeStr = dialogBridgeStr;
                        Constant.IS_DIALOG_BRIDGE = true;
                    } else if(action.equals("openPullDownRefresh")) {
                        // The page can switch pull-to-refresh on and off at runtime; loadBridgeJs
                        // also turns it off when the model disallows it.
                        xzPageWebView.setStateSwipeRefresh(true);
                    } else if(action.equals("closePullDownRefresh")) {
                        xzPageWebView.setStateSwipeRefresh(false);
                    } else if(action.equals("copyLink")) {
                        // 复制链接/String response
                        try {
                            // Copies data.url to the clipboard and replies through the global
                            // callback with a confirm of true.
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            String url = jsonObject1.getString("url");
                            ClipboardManager cmb = (ClipboardManager) xzAppContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setPrimaryClip(ClipData.newPlainText(null, url));

                            String responseData = "{\"data\": {\"confirm\":true},\"success\":true, \"errorMassage\":\"\"}";
                            XzConfig.myJsCallBack(responseData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if(action.equals("stopPullDownRefresh")) {
                        //　加载动画的消失
                        xzPageWebView.dismissLoadingDialog();
                    } else if(action.equals("setFence")) {
                        // Passes the fence value string from "data" to the view unchanged.
                        xzPageWebView.xzAction_fence(jsonObject.getJSONObject("data").getString("value"));
                    } else if(action.equals("editAddress")) {
                        // Address editing needs location permission; without it the editor opens
                        // only from the grant callback.
                        if(PermissionUtils.isHaveNeedPermission(xzActivity, 6)) {
                            action_editAddress(jsonObject);
                        } else {
                            PermissionUtils.setRequestPermissionReason("该功能正常使用需要手机定位权限，请允许。");
                            PermissionUtils.isShowPermissionTips = true;
                            xzPageWebView.xzAction_permissions(new String[]{
                                            Manifest.permission.ACCESS_COARSE_LOCATION},
                                    new PermissionGrantListener() {
                                        @Override
                                        public void onGrantHandle() {
                                            action_editAddress(jsonObject);
                                        }
                                    });
                        }
                    } else if(action.equals("closePrevTab")) {
                        action_closePrevPage(jsonObject);
                    } else if(action.equals("upload")) {
                        // Unlike "chooseFile", only one permission check gates the picker here,
                        // though the same three permissions are requested when it fails.
                        final JSONObject tempJson = jsonObject.getJSONObject("data");
                        if(PermissionUtils.isHaveNeedPermission(xzActivity, 4)) {
                            action_upload(tempJson);
                        } else {
                            PermissionUtils.setRequestPermissionReason("该功能正常使用需要手机文件读写权限和相机权限，请允许后重试！");
                            PermissionUtils.isShowPermissionTips = true;
                            xzPageWebView.xzAction_permissions(new String[]{
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA},
                                    new PermissionGrantListener() {
                                        @Override
                                        public void onGrantHandle() {
                                            action_upload(tempJson);
                                        }
                                    });
                        }
                    } else if(action.equals("share")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        action_share(jsonObject1);
                    } else if(action.equals("backAndFresh")) {
                        action_backAndRefresh();
                    } else if(action.equals("reload")) {
                        action_reload();
                    } else if(action.equals("noticemsg_setNumber")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        action_noticeMsg_number(jsonObject1);
                    } else if(action.equals("noticemsg_addMsg")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        action_noticeMsg_addNumber(jsonObject1);
                    } else if(action.equals("showLeftSide")) {
                        // The four side actions map to slide-layout open and close commands
                        // carried out by the view.
                        action_operaSlide(SlideLayoutFilterType.SLIDE_LAYOUT_OPEN_LEFT);
                    } else if(action.equals("showRightSide")) {
                        action_operaSlide(SlideLayoutFilterType.SLIDE_LAYOUT_OPEN_RIGHT);
                    } else if(action.equals("hideLeftSide")) {
                        action_operaSlide(SlideLayoutFilterType.SLIDE_LAYOUT_CLOSE_LEFT);
                    } else if(action.equals("hideRightSide")) {
                        action_operaSlide(SlideLayoutFilterType.SLIDE_LAYOUT_CLOSE_LEFT);
                    } else if(action.equals("socialLogin")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        action_socialLogin(jsonObject1);
                    } else if(action.equals("copy")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        action_copy(jsonObject1);
                    } else if(action.equals("videoPlayer")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        action_videoPlayer(jsonObject1);
                    } else if(action.equals("audioPlayer")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        action_audioPlayer(jsonObject1);
                    } else if(action.equals("showMap")) {
                        action_showMap(jsonObject);
                    } else if(action.equals("saveImage")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        action_saveImg(jsonObject1);
                    } else if(action.equals("pageReady")) {
                        action_pageReady();
                    } else if(action.equals("areaSelect")) {
                        action_areaSelect();
                    } else if(action.equals("areaSecondarySelect")) {
                        action_areaSecondarySelect();
                    } else if(action.equals("fancySelect")) {
                        action_fancySelect(jsonObject);
                    } else if(action.equals("dateSelect")){
                        action_dateSelect(jsonObject);
                    }else if(action.equals("timeSelect")) {
                        action_timeSelect(jsonObject);
                    } else if(action.equals("backToHome")) {
                        action_backToHome(jsonObject);
                    } else if (action.equals("refreshSession")) {
                        // 本地已有登录数据时只替换header部分，否则整体覆盖
                        KtKt.d("刷新token");

                        // The incoming data is round-tripped through H5LoginData, so only fields
                        // that class maps are kept. With no stored session the whole object is
                        // saved. Otherwise the server's header is combined with the stored imData,
                        // so a token refresh never replaces the stored imData.
                        String newH5LoginData = new Gson().toJson(new Gson().fromJson(jsonObject.getJSONObject("data").toString(), H5LoginData.class));
                        String oldH5LoginData = SharedPreferencesUtil.getString(CommonUtils.getContext(), "h5LoginData");
                        if (oldH5LoginData == null || oldH5LoginData.isEmpty()) {
                            KtKt.d("覆盖本地token");
                            SharedPreferencesUtil.putString(CommonUtils.getContext(), "h5LoginData", newH5LoginData);
                        } else {
                            KtKt.d("替换本地token部分数据");
                            H5LoginData  newDataLocal = new Gson().fromJson(oldH5LoginData, H5LoginData.class);
                            H5LoginData  newDataServer = new Gson().fromJson(newH5LoginData, H5LoginData.class);
                            String newLocalData =  new Gson().toJson(new H5LoginData(newDataServer.getHeader(), newDataLocal.getImData()));
                            SharedPreferencesUtil.putString(CommonUtils.getContext(), "h5LoginData", newLocalData);
                        }
                        KtKt.d("token刷新成功");
                    } else if (action.equals("publishVideo")) {
                        LogUtils.d("发布视频");
                        // Video publishing is delegated to KtKt.fabushipin with the host activity.
                        KtKt.fabushipin(xzActivity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 加载JS函数触发桥
    @Override
    public void loadBridgeJs(WebView xzWebView) {
        // Injects the bridge script into the WebView and, when the model does not allow pull-down
        // refresh, switches the swipe-refresh layout off.
        bridge.loadWebViewJavascriptBridgeJs(xzWebView);
        if(!xzModel.backEnablePullDownRefresh()) {
            xzPageWebView.setStateSwipeRefresh(false);
        }

        pageUrl.equals("/pages/mdq/index/index");
    }

    // 调用js,执行加载其他页面时数据
    @Override
    public void appCallJs(String actionJsonMsg) {
        // Sends an app-initiated action to the page's "xzBridge" handler. If setup failed or has
        // not run yet, the bridge is created and registered first, and any JS answer is ignored.
        String otherData = actionJsonMsg;
        LogUtils.d("AppCallJs: " + otherData);
        if (null == bridge) {
            bridge = xzPageWebView.initBridge(new UserServerHandler());// 初始化js调用函数
            this.registerHandle();
        }
        bridge.callHandler("xzBridge", otherData, new WebViewJavascriptBridge.WVJBResponseCallback() {
            @Override
            public void callback(String data) {
            }
        });
    }
    // 加载完成时，关闭加载框
    @Override
    public void AppCallJs() {
        // Called when loading finishes and only hides the loading dialog.
        xzPageWebView.dismissLoadingDialog();
    }

    /**
     *  以下为action，对应js调用本函数框架的函数，当js调用之后，
     *  在默认注册函数中都能找到相应的action，其数据是js传入的
     **/

    @Override
    public void action_pay(JSONObject jsonObject) {
        // The model first queries which pay channel to use and emits a PageWebFilterType; Alipay
        // or WeChat Pay is then started by the model, and errors are ignored.
        Observer payTypeObser = new Observer<PageWebFilterType>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PageWebFilterType value) {
                if(value == PageWebFilterType.PAGE_WEB_PAY_ALIPAY) {
                    xzModel.toAliPay();
                } else if(value == PageWebFilterType.PAGE_WEB_PAY_WX_PAY) {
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

        try {
            // getString throws if any of the six fields is missing, so a partial request never
            // reaches query_app_pay.
            XzPayBean xzPayBean = new XzPayBean(jsonObject.getString("reamount"),
                    jsonObject.getString("resources"), jsonObject.getString("paytype"),
                    jsonObject.getString("orderNum"), jsonObject.getString("type"), jsonObject.getString("typeUrl"));
            xzModel.query_app_pay(payTypeObser, xzPayBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 页面跳转
    @Override
    public void action_href(JSONObject jsonObject) {
        try {
            String href, requestData;
            // Missing "href" or "requestData" become empty strings, so an empty href is still
            // passed to the view as an internal route.
            if(jsonObject.has("href")) {
                href = jsonObject.getString("href");
            } else {
                href = new String("");
            }
            if(jsonObject.has("requestData")) {
                requestData = jsonObject.getString("requestData");
            } else {
                requestData = new String("");
            }

            // 跳转到第三方浏览器
            if(href.startsWith("http")) {
                // An http(s) link counts as internal when it contains any entry of
                // XzConfig.domainList as a substring. Internal links open in-app with requestData,
                // others in an external browser, and non-http hrefs are always internal routes.
                boolean isDomainHost = false;
                for(int i = 0; i < XzConfig.domainList.size(); i++) {
                    if(href.contains(XzConfig.domainList.get(i))) {
                        isDomainHost = true;
                    }
                }
                if(!isDomainHost) {
                    xzPageWebView.xzAction_gotoBrowser(href);
                } else {
                    xzPageWebView.xzAction_href(href, requestData);
                }
            } else {
                xzPageWebView.xzAction_href(href, requestData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 页面跳转
    @Override
    public void action_navigateTo(JSONObject jsonObject) {
        try {
            String url = jsonObject.getString("data");
            // A URL opens in the external browser when it is absolute http without XzConfig.HOST,
            // does not start with XzConfig.commentHttp, or is the QQ share page. Otherwise its
            // XzConfig.replaceHttp part is replaced by "/pages" and the result opens in-app.
            if((url.startsWith("http") && !url.contains(XzConfig.HOST)) ||
                    !url.startsWith(XzConfig.commentHttp) || url.startsWith("http://connect.qq.com/widget/shareqq/index.html")) {
                xzPageWebView.xzAction_gotoBrowser(url);
            } else {
                url = url.replace(XzConfig.replaceHttp, "/pages");
                xzPageWebView.xzAction_href(url, "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 指定页面跳转
    public void action_navigateHref(String url) {
        // Same routing rule as action_navigateTo, but for a plain string such as a scanned QR
        // code.
        if((url.startsWith("http") && !url.contains(XzConfig.HOST)) ||
                !url.startsWith(XzConfig.commentHttp) || url.startsWith("http://connect.qq.com/widget/shareqq/index.html")) {
            xzPageWebView.xzAction_gotoBrowser(url);
        } else {
            String replaceUrl = url.replace(XzConfig.replaceHttp, "/pages");
            xzPageWebView.xzAction_href(replaceUrl, "");
        }
    }

    // 传入cookie，最终存入所有请求中
    @Override
    public void action_cookie(JSONObject jsonObject) {
        // The model turns the JSON into cookies.
        xzModel.parsingDataToCookie(jsonObject);
    }

    // js调用了，并且已经得到了回调的值状态，转换为响应的
    @Override
    public void action_rpc(JSONObject jsonObject, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        // The model performs the request and answers through jsCallback; this consumer only logs
        // whether it succeeded.
        Consumer<Boolean> consumer = new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean aBoolean) throws Exception {
                if (aBoolean == true) {
                    LogUtils.d("success");
                } else {
                    LogUtils.d("fail");
                }
            }
        };
        xzModel.toParsingRequest(jsonObject, jsCallback, consumer);
    }

    // 关闭指定页面(小于0，返回到主页)
    @Override
    public void action_closePrevPage(JSONObject jsonObject) {
        int closeNum = 0;
        try {
            // "data" must be an int; a missing or non-numeric value is printed and nothing is
            // closed.
            closeNum = jsonObject.getInt("data");
            xzPageWebView.xzAction_closeSpecifiedPage(closeNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 关闭所有页面，回到主页
    @Override
    public void action_closeAllPages() {
        // -1 is the close-all case of xzAction_closeSpecifiedPage.
        xzPageWebView.xzAction_closeSpecifiedPage(-1);
    }

    // 上传文件、图片，并返回数据给js
    @Override
    public void action_upload(JSONObject jsonObject) {
        try {
            // "count" is required, and zero or negatives become 1. The bundle stores the count
            // before the image cap, so a request for 12 images stores 12 while the picker is
            // limited to 9.
            maxSelectable = jsonObject.getInt("count");
            maxSelectable = maxSelectable > 0 ? maxSelectable : 1;

            imageBundle = new Bundle();
            imageBundle.putInt("count", maxSelectable);
            imageBundle.putString("mimeType", jsonObject.getString("mimeType"));

            Set<MimeType> mimeTypeSet;
            boolean isCapture = false, isCountable = false;
            // Only the exact mimeType "image" selects images; image picks always allow the camera,
            // and numbered ordering is on only for multi-selection. Any other value selects video
            // with the camera off, no ordering and no 9-item cap.
            if(imageBundle.getString("mimeType").equals("image")) {
                mimeTypeSet = MimeType.ofImage();
                if(maxSelectable > 1) {
                    maxSelectable = maxSelectable > 9 ? 9: maxSelectable;
                    isCapture = true;
                    isCountable = true;
                } else {
                    isCapture = true;
                    isCountable = false;
                }
            } else {
                mimeTypeSet = MimeType.ofVideo();
                isCountable = false;
            }

            Matisse.from(pageFragment)
                    .choose(mimeTypeSet)
                    .theme(R.style.Matisse_Dracula)
                    .capture(isCapture)// 开启拍照功能
                    .captureStrategy(new CaptureStrategy(true, mFileProviderPath))
                    .countable(isCountable)// 有序选择图片 isCountable
                    .maxSelectable(maxSelectable)
                    .showSingleMediaType(true)
                    .originalEnable(true)
                    .addFilter(new GifSizeFilter(320, 320, 5 * 1024 * 1024))
                    .gridExpectedSize(xzAppContext.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    // 设置图片加载引擎
                    .imageEngine(new GlideEngine())
                    .forResult(REQUEST_CODE_CHOOSE);

            // Only reached when Matisse accepted the configuration; a JSONException or
            // IllegalArgumentException shows its message in a toast and opens no picker.
            xzActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showShort(xzActivity, "异常:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            ToastUtils.showShort(xzActivity, "异常:" + e.getMessage());
        }
    }

    // 分享
    @Override
    public void action_share(JSONObject jsonObject) {
        try {
            // A "copy" type copies data.url and toasts locally. Every other type goes to the
            // model's share handling, and this method itself sends no JS reply.
            if(jsonObject.has("type") && jsonObject.getString("type").equals("copy")) {
                ClipboardManager cmb = (ClipboardManager) xzAppContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(null, jsonObject.getString("url")));
                ToastUtils.showShort(xzAppContext, "已复制");
            } else {
                xzModel.toParsingShareData(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 返回并刷新目标页
    @Override
    public void action_backAndRefresh() {
        // Goes back and lets the view refresh the target page.
        xzPageWebView.xzAction_backAndRefresh();
    }

    // 当前页面刷新
    @Override
    public void action_reload() {
        // js调用的切换到其他界面刷新/加载数据
        Map<String, String> dataMap = new HashMap<>();
        // Sends {"action":"pagePullDownRefresh","data":""} to the page through appCallJs; both
        // "reload" and "onShow" land here.
        dataMap.put("action", "pagePullDownRefresh");
        dataMap.put("data", "");

        String jsonStr = new Gson().toJson(dataMap);
        LogUtils.d("currentPage: " + pageUrl + "---" +jsonStr);

        appCallJs(jsonStr);
    }

    // 页面返回(回到上一页)
    @Override
    public void action_back(JSONObject jsonObject) {
        try {
            // The delta is read by the assignment inside the condition, so both branches pass the
            // same value. Example: {"data":{"delta":3}} backs 3 pages, while a missing data or
            // delta backs 1. A non-object "data" throws and falls back to xzAction_back().
            int deltaNum = 1;
            if (!jsonObject.has("data") ||
                    TextUtils.isEmpty(jsonObject.getString("data")) ||
                    !jsonObject.getJSONObject("data").has("delta") ||
                    (deltaNum = jsonObject.getJSONObject("data").getInt("delta")) - 1 < 1) {
                xzPageWebView.xzAction_backDelta(deltaNum);
            } else {
                xzPageWebView.xzAction_backDelta(deltaNum);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            xzPageWebView.xzAction_back();
        }
    }

    // 执行登录)
    @Override
    public void action_userSignIn(String data) {
        // The same user id is stored under two preference keys, then open pages are told to
        // refresh and toolbar badges are re-queried.
        SignInModel signInModel = new Gson().fromJson(data, SignInModel.class);
        SharedPreferencesUtil.putString(xzAppContext, Constant.LOGIN_WEBSITE_UID, signInModel.getData().getUserid());
        SharedPreferencesUtil.putString(xzAppContext, Constant.UID, signInModel.getData().getUserid());

        // js调用的切换到其他界面刷新/加载数据
        EventBus.getDefault().post(new SignPageRefresh(xzPageWebView.backFragmentTag()));// 刷新指定页面
        toRefreshToolbarMsgNum();
    }

    // 退出登录)
    @Override
    public void action_userSignOut(String data) {
        // Clears every stored cookie, asks pages to refresh, and zeroes both stored badge
        // counters.
        XzRetrofitClient.getCookieStore().removeAll();

        // js调用的切换到其他界面刷新/加载数据
        EventBus.getDefault().post(new SignPageRefresh(xzPageWebView.backFragmentTag()));// 刷新指定页面
        SharedPreferencesUtil.putInt(xzAppContext, "noticemsg_setNumber", 0);
        SharedPreferencesUtil.putInt(xzAppContext, "shopMsg_setNumber", 0);
    }

    // 存储消息小圆点的数量
    @Override
    public void action_noticeMsg_number(JSONObject jsonObject) {
        try {
            LogUtils.i("noticeMsg_setNumber", "number:" + jsonObject.getInt("num"));
            // Stores the message badge count that action_userSignOut later resets to 0.
            SharedPreferencesUtil.putInt(xzAppContext, "noticemsg_setNumber", jsonObject.getInt("num"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // 消息列表，小圆点个数操作
    @Override
    public void action_noticeMsg_addNumber(JSONObject jsonObject) {
        try {
            // Posts the raw data with its count and type as an EventBus event for other pages to
            // update their message badges.
            AppCallJsModel jsModel = new AppCallJsModel("noticemsg_setNumber", jsonObject.toString(), jsonObject.getInt("num"), jsonObject.getString("type"));
            EventBus.getDefault().post(jsModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 侧滑出来的左右滑动页面的操作
    @Override
    public void action_operaSlide(SlideLayoutFilterType slideFilter) {
        xzPageWebView.xzAction_operaSlideLayout(slideFilter);
    }

    // 第三方登录
    @Override
    public void action_socialLogin(JSONObject jsonObject) {
        // Third-party login parsing is done by the model.
        xzModel.toParsingSocialLogin(jsonObject);
    }

    @Override
    public void action_weixinLogin() {
        // Starts WeChat login through the model.
        xzModel.toWeiXinLogin();
    }

    // 复制
    @Override
    public void action_copy(JSONObject jsonObject) {
        try {
            // Copies data.content and replies {"result":"success"} through the global callback.
            String content = jsonObject.getString("content");
            ClipboardManager cmb = (ClipboardManager) xzAppContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(null, content));
            String resultStr = "{\"result\":\"success\"}";
            XzConfig.myJsCallBack(resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 获取缓存
    @Override
    public void action_clearCache() {
        // Runs on the calling thread because no scheduler is set, and only logs the total cache
        // size. Nothing is emitted, so the Consumer never runs and no cache is cleared.
        Observable.create(new ObservableOnSubscribe<Double>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Double> e) throws Exception {
                LogUtils.d(TAG, "Space: " + MyDataCleanManager.getTotalCacheSize(xzAppContext));
            }
        }).subscribe(new Consumer<Double>() {
            @Override
            public void accept(@NonNull Double aDouble) throws Exception {
            }
        });
    }

    // 文件文图片预览
    @Override
    public void action_fileViews(JSONObject jsonObject) {
        // "currentIndex" is set for each URL equal to "current" with no break, so with duplicates
        // the last match wins. With no match the extra is absent. NEW_TASK is set before starting
        // the preview.
        if(jsonObject.has("data")) {
            try {
                Intent intent = new Intent(xzActivity, PreviewActivity.class);
                String currentImgPath = jsonObject.getJSONObject("data").getString("current");
                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("urls");

                String[] imgPaths = new String[jsonArray.length()];
                for(int i = 0; i < imgPaths.length; i++) {
                    imgPaths[i] = jsonArray.getString(i);

                    if(currentImgPath.equals(imgPaths[i])) {
                        intent.putExtra("currentIndex", i);
                    }
                }
                intent.putExtra("data", imgPaths);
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

    // 视频播放
    @Override
    public void action_videoPlayer(JSONObject jsonObject) {
        try {
            String src = jsonObject.getString("src");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 音频播放器
    @Override
    public void action_audioPlayer(JSONObject jsonObject) {
        try {
            String src = jsonObject.getString("src");
            if(!TextUtils.isEmpty(src)) {

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 调取当前位置
    @Override
    public void action_currentPosition() {
        // The listener replies when a fresh fix arrives. The singleton's cached location, if any,
        // is sent right after startLocation, so the page can get two replies, cached and then
        // fresh.
        MyGetCurrentLocationUtils currentLocationUtils = MyGetCurrentLocationUtils.getInstance();
        currentLocationUtils.setListener(new MyGetCurrentLocationUtils.OnGetCurrentPositionListener() {
            @Override
            public void onSuccessGet(AMapLocation location) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("lng", location.getLongitude());
                    jsonObject.put("lat", location.getLatitude());
                    jsonObject.put("city", location.getPoiName());
                    jsonObject.put("address", location.getAddress());

                    // Reply shape:
                    // {"data":{"lng","lat","city","address"},"success":true,"errorMassage":""},
                    // where city is the POI name.
                    String dataJson = "{\"data\":" + jsonObject.toString() + ",\"success\":true, \"errorMassage\":\"\"}";
                    LogUtils.d(TAG, "city jsonStr: " + dataJson);
                    XzConfig.myJsCallBack(dataJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        currentLocationUtils.startLocation();

        // 如果缓存有就使用
        if(MyGetCurrentLocationUtils.getInstance().location != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("lng", MyGetCurrentLocationUtils.getInstance().location.getLongitude());
                jsonObject.put("lat", MyGetCurrentLocationUtils.getInstance().location.getLatitude());
                jsonObject.put("city", MyGetCurrentLocationUtils.getInstance().location.getPoiName());
                jsonObject.put("address", MyGetCurrentLocationUtils.getInstance().location.getAddress());

                String dataJson = "{\"data\":" + jsonObject.toString() + ",\"success\":true, \"errorMassage\":\"\"}";
                LogUtils.d(TAG, "city jsonStr: " + dataJson);
                XzConfig.myJsCallBack(dataJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 打开内置地图
    @Override
    public void action_showMap(JSONObject jsonObject) {
        try {
            Bundle bundle = new Bundle();
            if(jsonObject.getString("data").startsWith("{")) {
                jsonObject = jsonObject.getJSONObject("data");
                String pageUrl = jsonObject.getString("requestUrl");
                String requestData = jsonObject.getString("requestData");
                String[] articleIdStr = pageUrl.split(File.separator);
                if(articleIdStr[1].equals("app") || articleIdStr[1].equals("appmodule")) {
                    pageUrl = "http://" + articleIdStr[2] + XzConfig.APP_HOST + File.separator + articleIdStr[3] + File.separator + articleIdStr[4];
                } else if(articleIdStr[1].equals("element")){
                    pageUrl = "http://" + articleIdStr[2] + XzConfig.APP_HOST + File.separator + "api" + File.separator + articleIdStr[3];
                } else {
                    pageUrl = XzConfig.BASE_URL + pageUrl;
                }
                bundle.putBoolean("IsAll", true);
                bundle.putString("requestUrl", pageUrl);
                bundle.putString("requestData", requestData);
            } else if(jsonObject.getString("data").startsWith("[")) {
                // An array "data" shows only its first point. When province equals city, the city
                // is written once: province P, city P and district D give "PD", not "PPD".
                jsonObject = jsonObject.getJSONArray("data").getJSONObject(0);
                bundle.putBoolean("IsAll", false);
                bundle.putString("picture", jsonObject.getString("picture"));
                bundle.putString("name", jsonObject.getString("name"));
                bundle.putDouble("lng", jsonObject.getDouble("lng"));
                bundle.putDouble("lat", jsonObject.getDouble("lat"));
                if(jsonObject.has("address")) {
                    jsonObject = jsonObject.getJSONObject("address");
                    if(jsonObject.getString("provinceName").equals(jsonObject.getString("cityName"))) {
                        bundle.putString("address", jsonObject.getString("cityName") + jsonObject.getString("countryName"));
                    } else {
                        bundle.putString("address", jsonObject.getString("provinceName") + jsonObject.getString("cityName") + jsonObject.getString("countryName"));
                    }
                }
            }
            // Data that starts with neither "{" nor "[" still opens the map, with an empty bundle.
            xzPageWebView.xzAction_IntentMap(bundle);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 保存图片
    @Override
    public void action_saveImg(JSONObject jsonObject) {
        try {
            String urlStr = jsonObject.getString("filePath");
            // Saving runs on the io scheduler and the result is handled on the main thread. The
            // page then gets {"result":"success"} or {"result":"fail"} through the global
            // callback, with a matching toast.
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    if(urlStr == null) {
                        emitter.onNext(false);
                    } else if(FileUtil.saveToPhoto(xzActivity, urlStr, xzAppContext.getResources().getString(R.string.app_name)) != null){
                        emitter.onNext(true);
                    } else {
                        emitter.onNext(false);
                    }
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if(aBoolean) {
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
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void action_pageReady() {
        // Resets the page-loaded flag; nothing else happens on "pageReady".
        isPageLoadJs = false;
    }

    @Override
    public void action_backToHome(JSONObject jsonObject) {
        // -2 is the default tab selector. "data" is read as text and reparsed, which works on
        // Android's org.json whether it arrives as a nested object or as a JSON string. Any parse
        // error still goes back to main with -2.
        int selectNumber = -2;
        try {
            if(jsonObject.has("data")&&(new JSONObject(jsonObject.getString("data")).has("selectNumber"))) {
                selectNumber = new JSONObject(jsonObject.getString("data")).getInt("selectNumber");
            }
            xzPageWebView.xzAction_backMain(selectNumber);
        } catch (JSONException e) {
            e.printStackTrace();
            xzPageWebView.xzAction_backMain(selectNumber);
        }
    }

    @Override
    public void action_areaSelect() {
        // Area pickers are shown entirely by the view.
        xzPageWebView.xzAction_areaSelect();
    }

    @Override
    public void action_areaSecondarySelect() {
        xzPageWebView.xzAction_areaSecondarySelect();
    }

    @Override
    public void action_fancySelect(JSONObject jsonObject) {
        // Forwards data.value only when both "data" and "value" exist; otherwise nothing happens.
        if(jsonObject.has("data")) {
            try {
                if(jsonObject.getJSONObject("data").has("value")) {
                    xzPageWebView.xzAction_fancySelect(jsonObject.getJSONObject("data").getString("value"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void action_dateSelect(JSONObject jsonObject) {
        // The whole message goes to the view when "data" exists; otherwise the view gets a 0
        // timestamp.
        if(jsonObject.has("data")) {
            if(jsonObject.has("data")) {
                xzPageWebView.xzAction_dateSelect(jsonObject);
            }
        } else {
            xzPageWebView.xzAction_dateSelect(new Long(0));
        }
    }

    @Override
    public void action_timeSelect(JSONObject jsonObject) {
        // data.value is parsed as "HH:mm" into a timestamp, for example "08:30". A "data" without
        // "value" does nothing, and a missing "data" sends 0.
        if(jsonObject.has("data")) {
            try {
                if(new JSONObject(jsonObject.getString("data")).has("value")) {
                    xzPageWebView.xzAction_timeSelect(CommonUtils.getStringToTimestamp(new JSONObject(jsonObject.getString("data")).getString("value"), "HH:mm"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            xzPageWebView.xzAction_timeSelect(new Long(0));
        }
    }

    @Override
    public void action_showActionSheet(JSONObject jsonObject) {
        // A new sheet is built on every call, with one row per string in "itemList" of the data
        // object.
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(xzActivity, R.style.myDialogLikeIosStyle);
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("itemList");
            List<String> items = new ArrayList<>();
            for(int i = 0; i < jsonArray.length(); i++) {
                items.add(jsonArray.getString(i));
            }
            actionSheetDialog.intiData(items);
            actionSheetDialog.showActionSheet();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created once and reused, so a later modal that omits confirmText or cancelText keeps the
     * labels from the previous one, and isCopy keeps its previous value too.
     */
    private ModalDialog modalDialog;
    @Override
    public void action_showModal(final JSONObject jsonObject) {
        if(modalDialog == null) {
            modalDialog = new ModalDialog(xzActivity, R.style.ModalDialogStyle);
        }
        try {
            // "content" is required. The dialog is shown only while the activity is not finishing,
            // so a modal requested during teardown never replies. On confirm the reply is
            // {"data":{"confirm":"1"},"success":true,...}, sent after the optional clipboard copy,
            // and the dialog is dismissed.
            final JSONObject dataObj = new JSONObject(jsonObject.getString("data"));
            modalDialog.setTvContent(dataObj.getString("content"));
            if(dataObj.has("confirmText")) {
                modalDialog.setTvConfirm(dataObj.getString("confirmText"));
                isCopy = dataObj.getString("confirmText").equals("复制链接");
            }
            if(dataObj.has("cancelText")) {
                modalDialog.setTvCancel(dataObj.getString("cancelText"));
            }
            if(!xzActivity.isFinishing()) {
                modalDialog.showModalDialog(new ModalDialog.OnModalDialogListener() {
                    @Override
                    public void handlerSubmitEvent() {
                        if(isCopy) {
                            ClipboardManager cmb = (ClipboardManager) xzAppContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            try {
                                cmb.setPrimaryClip(ClipData.newPlainText(null, dataObj.getString("content")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ToastUtils.showShort(xzAppContext, "已复制");
                        }
                        String responseData = "{\"data\": {\"confirm\":\"1\"},\"success\":true, \"errorMassage\":\"\"}";
                        XzConfig.myJsCallBack(responseData);
                        modalDialog.dismiss();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void action_setNavigationBarTitle(JSONObject jsonObject) {
        try {
            // Empty "data" uses the app name. Otherwise data.title is used, and any parse failure
            // also falls back to the app name.
            if(TextUtils.isEmpty(jsonObject.getString("data"))) {
                xzPageWebView.setFragmentTitle(xzAppContext.getResources().getString(R.string.app_name));
            } else {
                xzPageWebView.setFragmentTitle(jsonObject.getJSONObject("data").getString("title"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            xzPageWebView.setFragmentTitle(xzAppContext.getResources().getString(R.string.app_name));
        }
    }

    @Override
    public void action_userLogoOut(final boolean isLogin, final JSONObject jsonObject, final WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        LogUtils.d("各店", "userLogin被调用");
        // The model runs the login or logout and reports success to this consumer. On success a
        // login also signs in to the IM service from the same JSON and posts a message-count
        // refresh, while a logout signs out of TCUserMgr. Failure is only logged.
        Consumer<Boolean> consumer = new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean aBoolean) throws Exception {
                if (aBoolean == true) {
                    LogUtils.d("success");
                    if (isLogin) {
                        attemptNormalLogin(jsonObject);
                        //登陆成功刷新消息
                        EventBus.getDefault().post(new MainActivity.RefreshMessageNum());
                    } else {
                        logout();
                    }
                } else {
                    LogUtils.d("fail");
                }
            }
        };
        xzModel.toLogoOut(isLogin, jsonObject, jsCallback, consumer);
    }

    @Override
    public void pageShow() {
        // js调用的切换到其他界面刷新/加载数据
        Map<String, Object> dataMap = new HashMap<>();
        // Sends a "pageShow" action to the page through appCallJs.
        dataMap.put("action", "pageShow");
        dataMap.put("data", new JSONObject());

        String jsonStr = new Gson().toJson(dataMap);
        LogUtils.d("currentPage: " + pageUrl + "---" +jsonStr);

        appCallJs(jsonStr);
    }

    @Override
    public void pageHide() {
        // js调用的切换到其他界面刷新/加载数据
        Map<String, String> dataMap = new HashMap<>();
        // Sends the "pagePage" action with empty data through appCallJs.
        dataMap.put("action", "pagePage");
        dataMap.put("data", "");

        String jsonStr = new Gson().toJson(dataMap);

        appCallJs(jsonStr);
    }

    // 地址编辑
    @Override
    public void action_editAddress(JSONObject jsonObject) {
        try {
            Intent intent = new Intent(xzActivity, EditMapActivity.class);
            // The address text is attached only when it holds an "address" key. onActivityResult
            // matches this result by resultCode against requestAddressCode.
            if(new JSONObject(jsonObject.getString("data")).has("address")) {
                intent.putExtra("addressInfo", jsonObject.getString("data"));
            }
            pageFragment.startActivityForResult(intent, Constant.requestAddressCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 获取未读消息个数
    @Override
    public void toRefreshToolbarMsgNum() {
        // Re-queries only the badges the toolbar was configured to show.
        if(isMsgShow) {
            xzModel.queryUnReadMessageNum(new MyMsgObserver());
        }
        if(isShopCarShow) {
            xzModel.queryShopCartGoodsNum( new MyGoodsObserver());
        }
    }

    /**
     * 通讯录添加方法
     */
    @Override
    public void addContract(String name, String phone) {
        // Argument order changes here: CommonUtils.addContract takes the phone before the name.
        CommonUtils.addContract(xzActivity, phone, name);
    }

    @Override
    public void unSubscribe() {

    }

    // 统计未读消息处理
    private class MyMsgObserver implements Observer<Integer> {

        @Override
        public void onError(Throwable e) {
        }
        @Override
        public void onComplete() {
        }

        @Override
        public void onSubscribe(@NonNull Disposable d) {

        }

        @Override
        public void onNext(@NonNull Integer integer) {
            if(isMsgShow) {
                xzPageWebView.setMessageNumber(integer);
            }
        }
    }

    // 商城购物车数量处理
    private class MyGoodsObserver implements Observer<Integer> {

        @Override
        public void onError(Throwable e) {
        }
        @Override
        public void onComplete() {
        }

        @Override
        public void onSubscribe(@NonNull Disposable d) {

        }

        @Override
        public void onNext(@NonNull Integer integer) {
            if(isShopCarShow) {
                xzPageWebView.setShopCartNumber(integer);
            }
        }
    }

    // 本页用户登录

    private void login(final String userName, final String account, final String headpic, final String usersign, final String userId) {
        // Signs in to the IM service through TCUserMgr. Success sets the avatar URL, and failure
        // shows the server message in a toast.
        TCUserMgr.getInstance().login(userName, account, headpic, usersign, userId, new TCHTTPMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                TCUserMgr.getInstance().setAvatar(headpic, null);
                KtKt.d("登陆到IM平台成功");
            }

            @Override
            public void onFailure(int code, final String msg) {
                ToastUtils.showShort(CommonUtils.getContext(), msg);
                KtKt.e("登陆到IM平台失败");
            }
        });
    }

    /**
     * "imData" must hold username, account, _id, usersign and headpic, or nothing happens. headpic
     * is prefixed with XzConfig.xzQiNiuUrl, and login is attempted only with a network connection.
     */
    public void attemptNormalLogin(JSONObject jsonObject) {
        try {
            JSONObject imData = jsonObject.getJSONObject("imData");
            final String userName = imData.getString("username");
            final String account = imData.getString("account");
            final String userId = imData.getString("_id");
            final String usersign = imData.getString("usersign");
            final String headpic = XzConfig.xzQiNiuUrl + imData.getString("headpic");

            if (TCUtils.isNetworkAvailable(xzAppContext)) {
                login(userName, account, headpic, usersign, userId);
            } else {
                Toast.makeText(xzAppContext, "当前无网络连接", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void logout() {
        TCUserMgr.getInstance().logout();
    }

    /***********************************************************/

    //请求app 刷新页面
    protected class AppCallJsModel {
        int num;
        String action;
        String dataAction = null;
        String data;
        String type;
        String tag;

        public AppCallJsModel(String action, String data, int num, String type) {
            this.action = action;
            this.data = data;
            this.num = num;
            this.type = type;
        }

        public AppCallJsModel(String action, String dataAction, String data, String tag) {
            this.action = action;
            this.dataAction = dataAction;
            this.data = data;
            this.tag = tag;
        }
    }

    //刷新指定页面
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
     * activity跳转
     */
    private void startPublish(JSONObject jsonObject) {
        // Needs "roomID" and a "roomInfo" object with "title" and "pic"; user id, nickname and
        // avatar come from TCUserMgr. A missing key is printed and no activity starts.
        try {
            JSONObject roomInfo = jsonObject.getJSONObject("roomInfo");
            Intent intent = new Intent(xzActivity, TCCameraAnchorActivity.class);
            intent.putExtra("room_id",jsonObject.getString("roomID"));
            intent.putExtra("room_title", roomInfo.getString("title"));
            intent.putExtra("user_id", TCUserMgr.getInstance().getUserId());
            intent.putExtra("user_nick", TCUserMgr.getInstance().getNickname());
            intent.putExtra("user_headpic", TCUserMgr.getInstance().getAvatar());
            intent.putExtra("cover_pic", roomInfo.getString("pic"));
            xzActivity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
