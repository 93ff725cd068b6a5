/*
 * Shows one app page in a Tencent web view under a native toolbar and carries out what its
 * presenter asks: it draws toolbar items, opens pickers whose results go back to the page's
 * pending JavaScript call, and moves between pages through the host activity. The presenter is
 * built in onViewCreated and drives the page from then on. Lifecycle changes reach it as
 * subscribe, pageShow and pageHide, and each finished load injects its bridge script. EventBus
 * events, heard from onCreate to onDestroy, are matched against the fragment tag, so one page can
 * refresh another, make it re-parse its URL or pass it data.
 */
package shop.gedian.www.fragpageweb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.observers.DisposableObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import shop.gedian.www.PermissionGrantListener;
import shop.gedian.www.R;
import shop.gedian.www.actbrowser.CustomBrowserActivity;
import shop.gedian.www.actguide.ProjectGuideActivity;
import shop.gedian.www.data.Constant;
import shop.gedian.www.data.XzConfig;
import shop.gedian.www.data.modelBean.HtmlDataBean;
import shop.gedian.www.data.modelBean.ReturnedData;
import shop.gedian.www.mypopupWindow.ChangeAddressPopupWindow;
import shop.gedian.www.mypopupWindow.ChangeDataPopupWindow;
import shop.gedian.www.mypopupWindow.DatePickerPopupWindow;
import shop.gedian.www.mypopupWindow.MyDatePopupWindow;
import shop.gedian.www.utils.ToastUtils;
import shop.gedian.www.view.MyWebView;
import shop.gedian.www.zww.KtKt;
import shop.gedian.www.zww.ProjectGuide;

/**
 * One web page of the app: an X5 web view under a toolbar, with pull-to-refresh. PageWebPresenter
 * loads the page and answers its bridge actions; the host activity (MainActivity, PageActivity,
 * WebViewPage) implements OnFragmentPageWebListener for the moves between pages.
 */
public class PageWebFragment extends RxFragment implements PageWebContract.View {

    /**
     * Bundle keys for newInstance's four arguments; onCreate reads them back under the same keys.
     */
    private static final String ARG_URL = "param1", ARG_IN_PAGE = "param2", ARG_DATA = "param3", ARG_AD = "param4";
    /**
     * The only page path that may show the project guide, compared with pageUrl exactly.
     */
    private static final String COMMUNITY_PAGE = "/pages/union/index/index";

    /**
     * Public, and compared with the presenter's BRIDGE_FROM to decide whether returned dialog data
     * belongs to this page.
     */
    public String pageUrl;
    private String requestData;
    /** Opened in a page of its own (PageActivity, WebViewPage), so it has a back button. */
    private boolean bPageAct;
    /**
     * Passed on unchanged to CustomBrowserActivity under Constant.XZ_FROM_ADVERT.
     */
    private boolean fromAdAct;

    /**
     * Set in onAttach and cleared in onDetach; each move to another page checks it for null first
     * and does nothing while detached.
     */
    private OnFragmentPageWebListener mListener;
    /**
     * Built in onViewCreated, so the lifecycle and event methods that use it depend on the view
     * having been created.
     */
    private PageWebPresenter xzPresenter;
    /** The presenter's model, which reads the page's toolbar entry (ToolBarAndMenuTabUtils). */
    PageWebModel toolBarModel;
    /** The page has a toolbar entry: its left and right buttons are drawn after the defaults. */
    private boolean hasToolBarEntry;

    private MyWebView mWebView;
    private View trans;
    private LinearLayout tipLay, toolBarLay;
    private SwipeRefreshLayout swipeLay;
    private TextView titleToolBar, backToolBar, leftTextToolBar, rightTextToolBar, lineToolBar;
    private TextView toolbarNumLeft, toolbarNumRight, msgNum, shopCarNum;
    private ImageView rightImgToolBar, leftImageToolBar;
    private FrameLayout rightToolBar, leftToolBar;
    /**
     * The page's own pull-to-refresh setting, kept so the scroll callback does not turn refresh
     * back on after the page turned it off.
     */
    private boolean isSwipeEnable = true;

    private ChangeAddressPopupWindow addressPopup;
    private ChangeDataPopupWindow dataPopup;
    private MyDatePopupWindow datePopup, timePopup;
    private DatePickerPopupWindow datePickerPopup;

    /**
     * param2 is the request data the presenter receives beside the URL.
     */
    public static PageWebFragment newInstance(String pageUrl, boolean isPageAct, String param2, boolean isFromAdAct) {
        PageWebFragment fragment = new PageWebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, pageUrl);
        args.putBoolean(ARG_IN_PAGE, isPageAct);
        args.putString(ARG_DATA, param2);
        args.putBoolean(ARG_AD, isFromAdAct);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Left empty because onViewCreated creates the presenter and hands it this fragment directly.
     */
    @Override
    public void setPresenter(PageWebContract.Presenter presenter) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host cannot take page moves, rather than at the first
        // click.
        if (!(context instanceof OnFragmentPageWebListener)) {
            throw new RuntimeException(context + " must implement OnFragmentPageWebListener");
        }
        mListener = (OnFragmentPageWebListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the fragment keeps hearing events
        // while hidden.
        EventBus.getDefault().register(this);
        Bundle args = getArguments();
        if (args != null) {
            pageUrl = args.getString(ARG_URL);
            bPageAct = args.getBoolean(ARG_IN_PAGE);
            requestData = args.getString(ARG_DATA);
            fromAdAct = args.getBoolean(ARG_AD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_good_dialog_web, container, false);
        trans = view.findViewById(R.id.trans_webFrag);
        tipLay = view.findViewById(R.id.tipsLay_videoFrag);
        swipeLay = view.findViewById(R.id.swipeRefresh_videoFrag);
        mWebView = view.findViewById(R.id.webView_videoFrag);
        toolBarLay = view.findViewById(R.id.toolBar_webFrag);
        titleToolBar = view.findViewById(R.id.title_topBarFrag);
        backToolBar = view.findViewById(R.id.leftBack_topBarFrag);
        rightTextToolBar = view.findViewById(R.id.textRight_topBarFrag);
        leftTextToolBar = view.findViewById(R.id.textLeft_topBarFrag);
        rightImgToolBar = view.findViewById(R.id.imgRight_topBarFrag);
        leftImageToolBar = view.findViewById(R.id.left_topBarFrag);
        rightToolBar = view.findViewById(R.id.rightItem_topBarFrag);
        leftToolBar = view.findViewById(R.id.leftItem_topBarFrag);
        toolbarNumRight = view.findViewById(R.id.msgNum_topBarFrag);
        toolbarNumLeft = view.findViewById(R.id.msgNumLeft_topBarFrag);
        lineToolBar = view.findViewById(R.id.line_webFrag);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSwipeRefresh();
        initWebView();
        // Created last, after the swipe layout and web view it drives are configured.
        xzPresenter = new PageWebPresenter(this, pageUrl, requestData, (AppCompatActivity) getActivity(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
        // subscribe runs on every resume, including the first one after onViewCreated.
        xzPresenter.subscribe();
    }

    @Override
    public void onPause() {
        mWebView.onPause();
        // Pausing and hiding both report pageHide; becoming visible again reports pageShow, while
        // resuming calls subscribe instead.
        xzPresenter.pageHide();
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) xzPresenter.pageHide();
        else xzPresenter.pageShow();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The null check covers a fragment destroyed before onCreateView ran.
        if (mWebView != null) mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        xzPresenter.onActivityResult(requestCode, resultCode, data);
    }

    /** The presenter, for the host and for tests that drive the page's bridge. */
    public PageWebPresenter getPresenter() {
        return xzPresenter;
    }

    private void initSwipeRefresh() {
        // A top bar color of exactly "#FFFFFF" (case-sensitive) selects the first spinner color;
        // any other value selects the second.
        swipeLay.setColorSchemeColors(Color.parseColor("#FFFFFF".equals(Constant.topBarColor) ? "#dd0000" : "#fdd000"));
        // Off until the scroll callback or setStateSwipeRefresh turns it on.
        swipeLay.setEnabled(false);
        // A pull asks the presenter to reload; dismissLoadingDialog stops the spinner when the
        // page finishes.
        swipeLay.setOnRefreshListener(() -> xzPresenter.action_reload());
    }

    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        // A color of 0 is fully transparent, so the layout behind the web view shows through.
        mWebView.setBackgroundColor(0);
        // Refresh is possible only while the page allows it and the callback's second value is 0;
        // any other value disables it until that value returns to 0.
        mWebView.setOnScrollChangedCallback((dx, dy) -> swipeLay.setEnabled(isSwipeEnable && dy == 0));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Telephone, mail and SMS links open in the system app; the "sms" prefix has no
                // colon, so "smsto:" links match too.
                if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("sms")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                // Returns true for every URL, so the web view itself does not follow links, and
                // any other scheme is dropped.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading tip shows at every page start and is hidden by dismissLoadingDialog
                // when loading finishes.
                tipLay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The bridge script is injected after each finished load, because a new document
                // does not keep the scripts of the one before it.
                xzPresenter.loadBridgeJs(view);
                dismissLoadingDialog();
            }
        });
    }

    // ---------------------------------------------------------------- toolbar

    /** Reads the page's toolbar entry (on first show and each show again) and draws its buttons and counts. */
    @Override
    public void setToolBar() {
        // The model answers asynchronously; an error or a false result leaves the default toolbar
        // as it is.
        toolBarModel.appToolBarFormat(new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean hasEntry) {
                // isAdded guards against a reply that arrives after the fragment has left its
                // activity.
                if (!hasEntry || !isAdded()) return;
                // Remembered so that setToolBarLayStyle draws the entry's buttons again after it
                // resets the middle.
                hasToolBarEntry = true;
                toolBarLay.setBackgroundColor(Color.parseColor(toolBarModel.backToolBarBackgroundColor()));
                xzPresenter.setToolBarLeft();
                xzPresenter.setToolBarRight();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void setToolBarLayStyle(Boolean bToolbar, String bgColor) {
        // An empty color keeps the current background; a non-empty one must parse, or
        // Color.parseColor throws.
        if (!TextUtils.isEmpty(bgColor)) toolBarLay.setBackgroundColor(Color.parseColor(bgColor));
        toolBarLay.setVisibility(bToolbar ? View.VISIBLE : View.GONE);
        lineToolBar.setVisibility(bToolbar ? View.VISIBLE : View.GONE);
        // With the toolbar hidden, nothing inside it is redrawn.
        if (!bToolbar) return;
        xzPresenter.setToolBarMiddle();
        if (hasToolBarEntry) {
            xzPresenter.setToolBarLeft();
            xzPresenter.setToolBarRight();
        }
    }

    @Override
    public void defaultBackButton(String textColor) {
        initToolBarLeft(true);
        // The color applies only in a page activity, the one case in which the back button is
        // visible.
        if (bPageAct && !TextUtils.isEmpty(textColor)) backToolBar.setTextColor(Color.parseColor(textColor));
    }

    @Override
    public void defaultRight(String text) {
        if (TextUtils.isEmpty(text)) return;
        rightTextToolBar.setText(text);
        rightTextToolBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void defaultBg(String bgColor) {
        if (!TextUtils.isEmpty(bgColor)) rightToolBar.setBackgroundColor(Color.parseColor(bgColor));
    }

    @Override
    public void defaultRightTextColor(String textColor) {
        if (!TextUtils.isEmpty(textColor)) rightTextToolBar.setTextColor(Color.parseColor(textColor));
    }

    @Override
    public void initToolBarLeft(boolean showBack) {
        // The listener is set even while the button is hidden, so it is ready if a later call
        // shows the button.
        backToolBar.setVisibility(showBack && bPageAct ? View.VISIBLE : View.GONE);
        backToolBar.setOnClickListener(v -> xzAction_back());
    }

    @Override
    public void initToolBarMiddleTitle(String title, String textColor) {
        titleToolBar.setText(title);
        if (!TextUtils.isEmpty(textColor)) titleToolBar.setTextColor(Color.parseColor(textColor));
    }

    @Override
    public void loadImageOnToolBar(String url, PageWebFilterType side) {
        // Only PAGE_WEB_LEFT_ICON draws on the left; url is a path joined onto
        // XzConfig.xzQiNiuUrl, so "a/b.png" becomes that base followed by "a/b.png".
        ImageView target = side == PageWebFilterType.PAGE_WEB_LEFT_ICON ? leftImageToolBar : rightImgToolBar;
        Glide.with(this).asBitmap().load(XzConfig.xzQiNiuUrl + url).into(target);
        target.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayTextOnToolBar(String text, String textColor, PageWebFilterType side) {
        TextView target = side == PageWebFilterType.PAGE_WEB_LEFT_TEXT ? leftTextToolBar : rightTextToolBar;
        target.setText(text);
        // Unlike the other color setters this one has no empty check, so textColor must be a value
        // Color.parseColor accepts.
        target.setTextColor(Color.parseColor(textColor));
        target.setVisibility(View.VISIBLE);
    }

    @Override
    public void setFragmentTitle(String title) {
        titleToolBar.setText(title);
    }

    @Override
    public void setLeftText(String leftContent) {
        leftTextToolBar.setText(leftContent);
    }

    /**
     * Only the four left types listed pick the left frame; every other value, including the left
     * icon and left text types, gives the right frame.
     */
    private FrameLayout sideOf(PageWebFilterType side) {
        switch (side) {
            case PAGE_WEB_LEFT:
            case PAGE_WEB_LEFT_SHARE_JS:
            case PAGE_WEB_LEFT_BACK:
            case PAGE_WEB_LEFT_BACK_HOME:
                return leftToolBar;
            default:
                return rightToolBar;
        }
    }

    /** A page address: a full URL as given, a path under the app's base URL. */
    private static String hrefOf(String href) {
        // Any address starting with "http", which also covers "https", is kept; "/pages/a" becomes
        // XzConfig.baseUrl + "/pages/a". href must not be null.
        return href.startsWith("http") ? href : XzConfig.baseUrl + href;
    }

    @Override
    public void onToolBarClickEvent(PageWebFilterType side, String event) {
        // Without an event the slot gets no listener, and the user sees a toast instead.
        if (TextUtils.isEmpty(event)) {
            ToastUtils.showTop(getContext(), "缺少参数");
            return;
        }
        // Decided once, outside the listener, so every click uses the side given now.
        boolean script = side == PageWebFilterType.PAGE_WEB_LEFT_SHARE_JS || side == PageWebFilterType.PAGE_WEB_RIGHT_SHARE_JS;
        sideOf(side).setOnClickListener(v -> {
            if (script) xzPresenter.appCallJs(event);
            else xzAction_href(hrefOf(event), "");
        });
    }

    @Override
    public void onBackMainPageListener(PageWebFilterType side, int menuTabIndex) {
        // Outside a page activity the slot keeps whatever listener it had.
        if (bPageAct) sideOf(side).setOnClickListener(v -> xzAction_backMain(menuTabIndex));
    }

    @Override
    public void onToolBarMessageListener(PageWebFilterType side, String href) {
        // Only PAGE_WEB_LEFT picks the left badge; the choice is kept for setMessageNumber.
        msgNum = side == PageWebFilterType.PAGE_WEB_LEFT ? toolbarNumLeft : toolbarNumRight;
        sideOf(side).setOnClickListener(v -> xzAction_href(hrefOf(href), ""));
    }

    @Override
    public void onToolBarShopCartListener(PageWebFilterType side, String href) {
        shopCarNum = side == PageWebFilterType.PAGE_WEB_LEFT ? toolbarNumLeft : toolbarNumRight;
        sideOf(side).setOnClickListener(v -> xzAction_href(hrefOf(href), ""));
    }

    @Override
    public void onToolBarBackButtonListener(PageWebFilterType side, String data) {
        sideOf(side).setOnClickListener(v -> xzAction_back());
    }

    /** A badge: hidden at 0, ".." above 99. */
    private static void showCount(TextView badge, int count) {
        // The badge stays null until onToolBarMessageListener or onToolBarShopCartListener has
        // chosen one; until then counts are ignored.
        if (badge == null) return;
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // For example, 5 shows "5", 120 shows "..", and 0 or a negative count hides the badge.
        badge.setText(count > 99 ? ".." : String.valueOf(count));
    }

    @Override
    public void setMessageNumber(int messageNumber) {
        showCount(msgNum, messageNumber);
    }

    @Override
    public void setShopCartNumber(int shopCartNumber) {
        showCount(shopCarNum, shopCartNumber);
    }

    /** The community page shows an agent the project guide once. */
    @Override
    public void setProjectGuide() {
        // The flag is stored only after the guide opens, so a user who is not an agent is checked
        // again on each call.
        if (!COMMUNITY_PAGE.equals(pageUrl) || SPUtils.getInstance().getBoolean("showProjectGuide", false)) return;
        KtKt.ckProject().enqueue(new Callback<ProjectGuide>() {
            @Override
            public void onResponse(Call<ProjectGuide> call, Response<ProjectGuide> response) {
                ProjectGuide guide = response.body();
                // isAdded guards the asynchronous reply; a null body or null data does nothing.
                if (guide != null && guide.getData() != null && guide.getData().getIsagent() == 1 && isAdded()) {
                    startActivity(new Intent(getContext(), ProjectGuideActivity.class));
                    SPUtils.getInstance().put("showProjectGuide", true);
                }
            }

            @Override
            public void onFailure(Call<ProjectGuide> call, Throwable t) {
            }
        });
    }

    // ---------------------------------------------------------------- page

    @Override
    public WebViewJavascriptBridge initBridge(WebViewJavascriptBridge.WVJBHandler handler) {
        // Each call makes a new bridge bound to this activity and web view.
        return mWebView == null ? null : new WebViewJavascriptBridge((AppCompatActivity) getActivity(), mWebView, handler);
    }

    @Override
    public void webViewLoadHtmlData(HtmlDataBean bean) {
        // The base URL lets relative links and resources in the HTML resolve; the history URL is
        // left null.
        mWebView.loadDataWithBaseURL(bean.getBaseUrl(), bean.getData(), "text/html", "UTF-8", null);
    }

    @Override
    public void dismissLoadingDialog() {
        // Ends both loading signs: the pull spinner and the tip layer.
        if (swipeLay.isRefreshing()) swipeLay.setRefreshing(false);
        tipLay.setVisibility(View.GONE);
    }

    @Override
    public void setStateSwipeRefresh(Boolean enable) {
        // Stored as well as applied, because the scroll callback reads it on each scroll.
        isSwipeEnable = enable;
        swipeLay.setEnabled(enable);
    }

    @Override
    public String backFragmentTag() {
        // Does not return null, so callers can call equals on the result directly.
        return getTag() != null ? getTag() : "";
    }

    // ---------------------------------------------------------------- moves between pages

    @Override
    public void xzAction_href(String url, String data) {
        // The target URL and its request data reach the host together in one Bundle, under the
        // Constant keys.
        if (mListener == null) return;
        Bundle bundle = new Bundle();
        bundle.putString(Constant.PAGE_URL, url);
        bundle.putString(Constant.REQUEST_DATA, data);
        mListener.onFragmentPageWeb(bundle);
    }

    @Override
    public void xzAction_backMain(int menuTabIndex) {
        if (mListener != null) mListener.onBackMainPage(menuTabIndex);
    }

    @Override
    public void xzAction_backDelta(int delta) {
        if (mListener != null) mListener.onBackDeltaEvent(delta);
    }

    @Override
    public void xzAction_closeSpecifiedPage(int level) {
        // Ignored outside a page activity.
        if (bPageAct && mListener != null) mListener.onRemoveSpecifiedFragment(level);
    }

    @Override
    public void xzAction_back() {
        // false asks the host to go back without refreshing the page below.
        if (mListener != null) mListener.onBackButtonEvent(false);
    }

    @Override
    public void xzAction_backAndRefresh() {
        if (mListener != null) mListener.onBackAndRefreshToAct();
    }

    @Override
    public void xzAction_gotoBrowser(String url) {
        // Starts the browser activity directly rather than through the host, so mListener is not
        // consulted.
        startActivity(new Intent(getActivity(), CustomBrowserActivity.class)
                .putExtra(Constant.PAGE_URL, url)
                .putExtra(Constant.XZ_FROM_ADVERT, fromAdAct));
    }

    @Override
    public void xzAction_IntentMap(Bundle bundle) {
        if (mListener != null) mListener.onFragmentIntentMap(bundle);
    }

    @Override
    public void xzAction_permissions(String[] permissions, PermissionGrantListener listener) {
        if (mListener != null) mListener.onRequestNeedPermission(permissions, listener);
    }

    // ---------------------------------------------------------------- pickers

    /** Dims the page while a picker is up. */
    private void showPicker(PopupWindow popup) {
        // The popup is anchored to the bottom of the web view, and the dim layer fades in behind
        // it.
        popup.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
        trans.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_window));
        trans.setVisibility(View.VISIBLE);
        // Setting the dismiss listener here replaces the one left by any earlier use of the same
        // popup, so the dim layer fades out on every close.
        popup.setOnDismissListener(() -> {
            trans.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_window_go));
            trans.setVisibility(View.GONE);
        });
    }

    /** Answers the page's pending call: {"data":{"value":…},"success":true,"errorMassage":""}. */
    private static void replyValue(String key, String value) {
        try {
            // JSONObject escapes the inner value while the wrapper around it is literal text, so
            // the key and value may contain quotes.
            XzConfig.myJsCallBack("{\"data\":" + new JSONObject().put(key, value) + ",\"success\":true, \"errorMassage\":\"\"}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void xzAction_areaSelect() {
        // One popup serves both area pickers, so the two-level flag is set again on every call.
        if (addressPopup == null) addressPopup = new ChangeAddressPopupWindow(getActivity());
        addressPopup.setTwoSelectCity(false);
        showPicker(addressPopup);
        addressPopup.setAddressChangeListener((province, city, area, code) -> {
            try {
                // Replies with the area code and the three names joined by "-": province A, city B
                // and area C give "A-B-C".
                JSONObject js = new JSONObject().put("code", code).put("value", province + "-" + city + "-" + area);
                XzConfig.myJsCallBack("{\"data\":" + js + ",\"success\":true, \"errorMassage\":\"\"}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            addressPopup.setAnimationUpOut();
        });
    }

    @Override
    public void xzAction_areaSecondarySelect() {
        if (addressPopup == null) addressPopup = new ChangeAddressPopupWindow(getActivity());
        addressPopup.setTwoSelectCity(true);
        showPicker(addressPopup);
        addressPopup.setAddressChangeListener((province, city, area, code) -> {
            try {
                // The two-level reply is a bare object holding the id and a "province-city" name,
                // without the success wrapper the other pickers send.
                XzConfig.myJsCallBack(new JSONObject().put("id", code).put("name", province + "-" + city).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            addressPopup.setAnimationUpOut();
        });
    }

    @Override
    public void xzAction_fancySelect(String value) {
        if (dataPopup == null) dataPopup = new ChangeDataPopupWindow(getContext());
        // When setChangeData rejects the value, nothing is shown and the page gets no reply.
        if (!dataPopup.setChangeData(value)) return;
        showPicker(dataPopup);
        dataPopup.setDataChangeListener((name, tag) -> {
            // The reply carries the chosen item's tag, not its display name.
            replyValue("value", tag);
            dataPopup.setAnimationUpOut();
        });
    }

    @Override
    public void xzAction_dateSelect(Long date) {
        // Created and typed only once; later calls just move it to the new time.
        if (datePopup == null) {
            datePopup = new MyDatePopupWindow(getContext());
            datePopup.setDateType();
        }
        datePopup.setCurrentTime(date);
        showPicker(datePopup);
        datePopup.setMyDateChangeListener(result -> {
            // An empty result sends nothing back.
            if (!TextUtils.isEmpty(result)) replyValue("value", result);
        });
    }

    @Override
    public void xzAction_dateSelect(JSONObject item) {
        JSONObject data = item.optJSONObject("data");
        // A call without a data object is ignored.
        if (data == null) return;
        if (datePickerPopup == null) {
            // The future flag is read only when the popup is first built, so later calls keep the
            // first call's setting.
            datePickerPopup = new DatePickerPopupWindow(getActivity(), data.optInt("future") == 1);
            datePickerPopup.setAnimationUpIn();
        }
        showPicker(datePickerPopup);
        String value = data.optString("value");
        // A non-empty value is split on "-" into its parts, so "Y-M-D" gives three; an empty value
        // passes null.
        datePickerPopup.setCurrentDate(TextUtils.isEmpty(value) ? null : value.split("-"));
        // Each wheel value ends in its unit (年, 月, 日), which the page's date leaves out.
        datePickerPopup.setChangeDateListener((year, month, day) -> replyValue("value",
                year.substring(0, year.length() - 1) + "-" + month.substring(0, month.length() - 1)
                        + "-" + day.substring(0, day.length() - 1)));
    }

    @Override
    public void xzAction_timeSelect(Long time) {
        // Kept apart from datePopup because each instance is fixed to one picker type when it is
        // created.
        if (timePopup == null) {
            timePopup = new MyDatePopupWindow(getContext());
            timePopup.setTimeType();
        }
        timePopup.setCurrentTime(time);
        showPicker(timePopup);
        timePopup.setMyDateChangeListener(result -> {
            if (!TextUtils.isEmpty(result)) replyValue("value", result);
        });
    }

    // ---------------------------------------------------------------- events

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPageRefresh(PageRefresh event) {
        // Only the page whose tag the event names reacts, as though it had been shown again.
        if (backFragmentTag().equals(event.getTag())) xzPresenter.pageShow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSignInOrOutRefresh(PageWebPresenter.SignPageRefresh event) {
        // Every page except the one that sent the sign-in or sign-out event parses its URL again.
        if (!backFragmentTag().equals(event.getFragTag())) xzPresenter.onParsingPageUrl();
    }

    /** Back on the page that opened another: what that page left through dialogBridge goes to this page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHandlerReturnedData(ReturnedData event) {
        // Acts only when the tag matches, a dialog bridge result is pending and pageUrl equals the
        // presenter's BRIDGE_FROM.
        if (!backFragmentTag().equals(event.getFragmentTag()) || !Constant.IS_DIALOG_BRIDGE || !xzPresenter.BRIDGE_FROM.equals(pageUrl))
            return;
        try {
            // Sends the stored dialog data back to the page with success fields added.
            xzPresenter.appCallJs(new JSONObject(Constant.dialogBridgeStr).put("success", true).put("errorMessage", "").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Clearing both flags means the data is sent only once.
        xzPresenter.IS_DIALOG_BRIDGE = false;
        Constant.IS_DIALOG_BRIDGE = false;
        Constant.IS_DIALOG_BRIDGE_REFRESH = true;
    }

    /** A page's new-notice count: the open pages hear it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAppCallJs(PageWebPresenter.AppCallJsModel event) {
        try {
            // Not filtered by tag, so every registered page receives it; event.data must be a JSON
            // object string, or nothing is sent.
            xzPresenter.appCallJs(new JSONObject().put("action", event.action).put("data", new JSONObject(event.data)).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** What the host activity does for its pages. */
    public interface OnFragmentPageWebListener {
        /**
         * Receives a Bundle holding Constant.PAGE_URL and Constant.REQUEST_DATA.
         */
        void onFragmentPageWeb(Bundle pageBundle);

        void onFragmentIntentMap(Bundle bundle);

        /**
         * Reached only from pages opened in a page activity, with the level the page asked to
         * close.
         */
        void onRemoveSpecifiedFragment(int key);

        void onBackMainPage(int menuTabIndex);

        void onRequestNeedPermission(String[] permissions, PermissionGrantListener listener);

        void onResponseReturnData(ReturnedData data);

        void onBackAndRefreshToAct();

        /**
         * The fragment's back buttons pass false.
         */
        void onBackButtonEvent(boolean isRefresh);

        void onBackDeltaEvent(int delta);
    }
}
