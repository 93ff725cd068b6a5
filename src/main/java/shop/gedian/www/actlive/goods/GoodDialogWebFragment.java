/*
 * Shows a web page inside a bottom dialog, with a toolbar the page can configure, and acts as the
 * view half of GoodDialogWebContract. newInstance stores the arguments, onCreate reads them back,
 * initView binds the views, and on the first visible onStart it styles pull-to-refresh, configures
 * the web view and only then creates the GoodDialogWebPresenter. The presenter calls back into the
 * view methods to style the toolbar, load HTML, show pickers and navigate. Navigation goes to the
 * host activity through OnFragmentPageWebListener, and picker results go back to the page through
 * XzConfig.myJsCallBack. EventBus events, matched by fragment tag, let other pages refresh this
 * one or pass data back to it.
 */
package shop.gedian.www.actlive.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import shop.gedian.www.PermissionGrantListener;
import shop.gedian.www.R;
import shop.gedian.www.actbrowser.CustomBrowserActivity;
import shop.gedian.www.actfence.FenceActivity;
import shop.gedian.www.actmain.MainActivity;
import shop.gedian.www.actpage.PageActivity;
import shop.gedian.www.data.Constant;
import shop.gedian.www.data.SlideLayoutFilterType;
import shop.gedian.www.data.XzConfig;
import shop.gedian.www.data.modelBean.CurrentPageBean;
import shop.gedian.www.data.modelBean.HtmlDataBean;
import shop.gedian.www.data.modelBean.ReturnedData;
import shop.gedian.www.fragpageweb.PageRefresh;
import shop.gedian.www.fragpageweb.PageWebFilterType;
import shop.gedian.www.fragpageweb.WebViewJavascriptBridge;
import shop.gedian.www.mypopupWindow.ChangeAddressPopupWindow;
import shop.gedian.www.mypopupWindow.ChangeDataPopupWindow;
import shop.gedian.www.mypopupWindow.DatePickerPopupWindow;
import shop.gedian.www.mypopupWindow.MyDatePopupWindow;
import shop.gedian.www.utils.CommonUtils;
import shop.gedian.www.utils.LogUtils;
import shop.gedian.www.utils.ToastUtils;
import shop.gedian.www.view.MyWebView;

/**
 * Keeps the bound views, the per-page flags read from the arguments, and the presenter, which is
 * null until the first visible onStart; later presenter calls assume onStart has already created
 * it.
 */
public class GoodDialogWebFragment extends DialogFragment implements GoodDialogWebContract.View {
    /**
     * Bundle keys that newInstance writes and onCreate reads back, in this order: page URL,
     * whether the page is in PageActivity, request data, and whether it came from an advert.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";

    /**
     * Log tag used for lifecycle, toolbar and bridge logging in this fragment.
     */
    public static final String M_TAG = "PageWebFragmentLog";

    /**
     * 参数：pageUrl
     *           网页地址
     *
     * */
    public String pageUrl;
    /** 请求参数 */
    private String requestData;

    /**
     * 是否在PageActivity中打开此HTML页面
     *
     * */
    private boolean bPageAct;

    /** 操作监听 */
    private OnFragmentPageWebListener mListener;

    /** MVP 契约模式处理控制 */
    private GoodDialogWebPresenter xzPresenter;

    /**
     * Bound in initView and set up in initWebView; onDestroy removes it from its parent and
     * destroys it after a short delay.
     */
    private MyWebView mWebView;
    /** 网页弹出容器 */
    private RelativeLayout fatherLay;
    /** 自定义加载窗口 */
    private LinearLayout tipLay;
    /** 刷新本页 */
    public SwipeRefreshLayout swipeLay;
    /** 页面标题栏 */
    public LinearLayout toolBarLay;
    /** 顶部栏标题文字显示 */
    public TextView titleToolBar;
    /** 返回按钮显示及设置 */
    public TextView backToolBar;
    /** 左侧显示内容及设置 */
    public TextView leftTextToolBar;
    /** 右侧显示设置 */
    public TextView rightTextToolBar;
    /** 右侧显示图标设置 */
    public ImageView rightImgToolBar;
    /** 左侧显示图标设置 */
    public ImageView leftImageToolBar;
    /** 右侧容器 */
    public FrameLayout rightToolBar;
    /** 左侧容器 */
    public FrameLayout leftToolBar;
    /** 中间搜索栏 */
    public LinearLayout middleSearch;
    /** 中间搜索显示 */
    public TextView middleSearchTitle;

    /** <p>topBar>line</p> */
    public TextView lineToolBar;

    /** 左侧消息数量 */
    public TextView toolbarNumLeft;
    /** 右侧消息数量 */
    public TextView toolbarNumRight;
    /** 消息数量 */
    public TextView msgNum;
    /** 购物车数量 */
    public TextView shopCarNum;

    /** 弹出窗口显示时的遮罩层 */
    private View trans;
    /** 中间容器 */
    private FrameLayout middleToolbar;

    /** 地址选择弹出框 */
    public ChangeAddressPopupWindow mChangeAddressPopupWindow;
    /**
     * Single-choice picker, created on the first xzAction_fancySelect and reused by later calls.
     */
    public ChangeDataPopupWindow mChangeDataPopupWindow;

    /**
     * Created lazily. setDateType runs once when the window is created, so this instance stays in
     * date mode for every later call.
     */
    private MyDatePopupWindow datePopupWindow;
    /**
     * Created lazily. setTimeType runs once when the window is created, so this instance stays in
     * time mode for every later call.
     */
    private MyDatePopupWindow timePopupWindow;
    /**
     * Created on the first object-form xzAction_dateSelect. The "future" flag is passed to its
     * constructor only then, so later calls reuse the first flag.
     */
    private DatePickerPopupWindow datePickerPopupWindow;

    private AlphaAnimation alphaAnimation;
    private ScaleAnimation scaleAnimation;
    /** 来自广告 */
    private boolean fromAdAct;

    /**
     * @param pageUrl 网页地址
     * @param isPageAct 是否在PageActivity中打开
     * @param param2 请求参数
     * @param isFromAdAct 是否来自广告
     * @return A new instance of fragment GoodDialogWebFragment.
     */
    public static GoodDialogWebFragment newInstance(String pageUrl, boolean isPageAct, String param2, boolean isFromAdAct) {
        // The arguments go into a Bundle rather than fields, so the framework can hand them back
        // through getArguments when it recreates the fragment.
        GoodDialogWebFragment fragment = new GoodDialogWebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, pageUrl);
        args.putBoolean(ARG_PARAM2, isPageAct);
        args.putString(ARG_PARAM3, param2);
        args.putBoolean(ARG_PARAM4, isFromAdAct);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The presenter is built directly in onStart from this fragment, so the contract's injection
     * hook has nothing to store.
     */
    @Override
    public void setPresenter(Object presenter) {

    }

    /**
     * Registers for EventBus here; onDestroy unregisters, guarded by isRegistered. Without
     * arguments the URL and request data stay null and both flags stay false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            pageUrl = getArguments().getString(ARG_PARAM1);
            bPageAct = getArguments().getBoolean(ARG_PARAM2);
            requestData = getArguments().getString(ARG_PARAM3);
            fromAdAct = getArguments().getBoolean(ARG_PARAM4);
        }
    }

    /**
     * Inflates without attaching to the container. The views are looked up later in onViewCreated
     * through initView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_good_dialog_web, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * The xzPresenter == null check makes this setup run once, so a later onStart does not add
     * listeners again or create a second presenter. The order matters: initWebView needs mWebView
     * bound by initView, and the presenter gets the URL and request data read in onCreate.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getUserVisibleHint() && xzPresenter == null) {
            setSwipeRefreshStyle();
            initWebView();
            xzPresenter = new GoodDialogWebPresenter(this, pageUrl, requestData, (AppCompatActivity) getActivity());
        }
    }

    /**
     * Runs on every resume. It resumes the web view, subscribes the presenter, which must already
     * exist from onStart, and resizes the dialog window again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
        xzPresenter.subscribe();
        LogUtils.d(M_TAG, "onResume" + pageUrl);

        // Makes the dialog full width with the height taken from goods_height, anchors it to the
        // bottom, and clears the decor padding so the content reaches the window edges.
        android.view.WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        params.height = (int)getResources().getDimension(R.dimen.goods_height);
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().getDecorView().setPadding(0,0,0,0);
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Maps fragment visibility to the presenter: becoming visible calls pageShow and being hidden
     * calls pageHide.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {//显示
            xzPresenter.pageShow();
        } else {
            xzPresenter.pageHide();
        }
    }

    /**
     * Read by onStart to decide whether the one-time web and presenter setup runs.
     */
    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Contract hook that lets the presenter resume the web view outside the lifecycle; the null
     * check covers calls made before initView.
     */
    @Override
    public void webViewOnResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    /**
     * Pauses the web view and tells the presenter the page is hidden before the framework's own
     * pause runs.
     */
    @Override
    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
        xzPresenter.pageHide();
        LogUtils.d(M_TAG, "onPause");
        super.onPause();
    }

    /**
     * Unregisters from EventBus first, so no event handler touches the presenter while the view is
     * being torn down.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mWebView != null) {
            // The web view is cleaned up only while it still has a parent group to be removed
            // from.
            final ViewGroup viewGroup = (ViewGroup)mWebView.getParent();
            if (viewGroup != null){
                // Emits one value, delayed 100 ms, subscribed on the io scheduler and observed on
                // the main thread. removeView and destroy therefore run on the UI thread after
                // onDestroy has returned.
                Observable.create(new ObservableOnSubscribe<Long>() {
                    @Override
                    public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                        emitter.onNext(0L);
                        emitter.onComplete();
                    }
                }).delay(100, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                viewGroup.removeView(mWebView);
                                mWebView.destroy();
                            }
                        });
            }
        }
        super.onDestroy();
    }

    /**
     * Binds every view the contract methods use. msgNum and shopCarNum are not bound here; the
     * message and shop-cart listener setters point them at the left or right badge later.
     */
    public void initView(View view) {
        trans = view.findViewById(R.id.trans_webFrag);
        fatherLay = (RelativeLayout) view.findViewById(R.id.fatherLay_webFrag);
        tipLay = (LinearLayout) view.findViewById(R.id.tipsLay_videoFrag);
        swipeLay = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh_videoFrag);
        mWebView = (MyWebView) view.findViewById(R.id.webView_videoFrag);
        // Colour 0 is fully transparent, so whatever the dialog layout draws behind the web view
        // stays visible.
        mWebView.setBackgroundColor(0);

        toolBarLay = (LinearLayout) view.findViewById(R.id.toolBar_webFrag);
        titleToolBar = (TextView) view.findViewById(R.id.title_topBarFrag);
        backToolBar = (TextView) view.findViewById(R.id.leftBack_topBarFrag);
        rightTextToolBar = (TextView) view.findViewById(R.id.textRight_topBarFrag);
        leftTextToolBar = (TextView) view.findViewById(R.id.textLeft_topBarFrag);
        rightImgToolBar = (ImageView) view.findViewById(R.id.imgRight_topBarFrag);
        leftImageToolBar = (ImageView) view.findViewById(R.id.left_topBarFrag);
        rightToolBar = (FrameLayout) view.findViewById(R.id.rightItem_topBarFrag);
        leftToolBar = (FrameLayout) view.findViewById(R.id.leftItem_topBarFrag);
        toolbarNumRight = (TextView) view.findViewById(R.id.msgNum_topBarFrag);
        toolbarNumLeft = (TextView) view.findViewById(R.id.msgNumLeft_topBarFrag);

        middleToolbar = (FrameLayout) view.findViewById(R.id.middleItem_toolbarFrag);
        middleSearch = (LinearLayout) view.findViewById(R.id.search_topBar);
        middleSearchTitle = (TextView) view.findViewById(R.id.title_searchTopBar);
        lineToolBar = (TextView) view.findViewById(R.id.line_webFrag);
    }

    /**
     * The presenter handles all activity results for this page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        xzPresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 刷新本页
     *
     *
     * */
    public void refreshPage() {
        // Reloads only while the loading tip is showing and no reload is pending. isReload is set
        // in every case and cleared in onPageFinished, so repeated calls before the page finishes
        // trigger at most one action_reload.
        if (tipLay != null && tipLay.getVisibility() == View.VISIBLE && !isReload) {
            xzPresenter.action_reload();
        }
        isReload = true;
    }

    /**
     * 跳转下一页
     *
     * @param url
     *        下一页面地址
     *
     * @param data
     *        传递的参数数据
     * */
    public void onButtonPressed(String url, String data) {
        // Packs the next page's URL and data under Constant.PAGE_URL and Constant.REQUEST_DATA for
        // the host. After onDetach has cleared mListener the call does nothing.
        if (mListener != null) {
            final Bundle bundle = new Bundle();
            bundle.putString(Constant.PAGE_URL, url);
            bundle.putString(Constant.REQUEST_DATA, data);
            mListener.onFragmentPageWeb(bundle);
        }
    }

    /**
     * 调用地址APP
     * @param bundle
     * */
    public void onButtonIntentMap(final Bundle bundle) {
        // Hands the map bundle to the host unchanged; it does nothing when detached.
        if (mListener != null) {
            mListener.onFragmentIntentMap(bundle);
        }
    }

    /**
     * 回到主页面
     *
     * @param menuTabIndex 主页面菜单选项位置
     *
     * */
    public void onButtonBackMainPage(final int menuTabIndex) {
        // The host decides which tab menuTabIndex selects.
        if (mListener != null) {
            mListener.onBackMainPage(menuTabIndex);
        }
    }

    /**
     * 返回上一页面
     *
     * @param bUpdateList
     *          是否更新上级页面数据；不更新参数为 false
     *
     * */
    public void onButtonBack(boolean bUpdateList) {
        // Passes false from every back button bound in this fragment, so the previous page is not
        // asked to update its list.
        if (mListener != null) {
            mListener.onBackButtonEvent(bUpdateList);
        }
    }

    /**
     * 回到指定页面
     *
     * @param delta
     *          回到第{@code delta}页
     *
     * */
    public void onButtonDeltaBack(final int delta) {
        // Leaves it to the host to step back delta pages.
        if (mListener != null) {
            mListener.onBackDeltaEvent(delta);
        }
    }

    /**
     * 移除底部或者指定Fragment
     *
     * @param key
     *            指定位置
     *
     * */
    public void onRemoveFragment(final int key) {
        // key is passed to the host as given; this fragment puts no range on it.
        if (mListener != null) {
            mListener.onRemoveSpecifiedFragment(key);
        }
    }

    /**
     * 返回并刷新页面
     *
     * */
    public void onBackAndRefreshPage() {
        // Does nothing when no host listener is attached.
        if (mListener != null) {
            mListener.onBackAndRefreshToAct();
        }
    }

    /**
     * 发送商品链接
     *
     * @param js
     *         商品数据
     */
    public void onSendGoods(JSONObject js) {
        // The dialog is dismissed before the host receives the goods data, and only when a host
        // listener is attached.
        if (mListener != null) {
            dismiss();
            mListener.onSendGoods(js);
        }
    }

    /**
     * 设置简介
     * @param js 简介数据
     * */
    public void onSetIntroduce(JSONObject js) {
        // Same order as onSendGoods: dismiss first, then hand the introduction data to the host.
        if (mListener != null) {
            dismiss();
            mListener.onSetIntroduce(js);
        }
    }

    /**
     * 关闭底部弹出窗口
     *
     * */
    public void onClosePresentWindow() {
        // Dismisses this dialog first and then tells the host that the bottom window closed.
        if (mListener != null) {
            dismiss();
            mListener.onClosePresentWindow();
        }
    }

    /**
     * The host activity must implement OnFragmentPageWebListener. Any other context makes
     * attaching throw a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentPageWebListener) {
            mListener = (OnFragmentPageWebListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Clearing the listener turns every later forwarding call into a no-op instead of a call on a
     * detached host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Returns an empty string when no tag was set, so callers never get null.
     */
    @Override
    public String backFragmentTag() {
        return getTag() != null ? getTag() : "";
    }

    /**
     * The page's own permission for pull-to-refresh. The scroll and touch handlers enable swipeLay
     * only while this is true.
     */
    private boolean isSwipeEnable = true;
    @Override
    public void setStateSwipeRefresh(Boolean state) {
        swipeLay.setEnabled(state);
        isSwipeEnable = state;
    }

    /**
     * Empty here; the toolbar is styled piece by piece through the other contract methods.
     */
    @Override
    public void setToolBar() {

    }

    /**
     * Empty here, although xzAction_backAndRefresh still calls it.
     */
    @Override
    public void setToolBarMsgNum() {

    }

    @Override
    public void setFragmentTitle(String middleTitle) {
        titleToolBar.setText(middleTitle);
    }

    @Override
    public void setLeftText(String leftText) {
        leftTextToolBar.setText(leftText);
    }


    /**
     * Stays false within this class. While it is false, scrolling away from the top does not
     * disable pull-to-refresh in onScroll; only the touch handler's sideways check does.
     */
    private boolean bFinishClosing = false;
    @Override
    public void setSwipeRefreshStyle() {
        // The comparison is case-sensitive. A top bar colour of exactly "#FFFFFF" gets one spinner
        // colour and every other value, including "#ffffff", gets the other.
        if (Constant.topBarColor.equals("#FFFFFF")) {
            swipeLay.setColorSchemeColors(Color.parseColor("#dd0000"));
        } else {
            swipeLay.setColorSchemeColors(Color.parseColor("#fdd000"));
        }
        swipeLay.setProgressBackgroundColorSchemeColor(Color.parseColor("#FFFFFF"));
        // Pull-to-refresh starts disabled. Scrolling back to the top turns it on unless the page
        // closed it through setStateSwipeRefresh.
        swipeLay.setEnabled(false);
        // The listener runs only on a user pull, which comes after onStart has created xzPresenter
        // right after this method.
        swipeLay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                xzPresenter.action_reload();
            }
        });
    }

    /**
     * Touch-down coordinates, kept so each move event can be compared against them to tell
     * sideways swipes from vertical drags.
     */
    private float mPosX, mPosY;
    /**
     * Last vertical scroll offset reported by onScroll. 0 means the page is at its top, the only
     * place pull-to-refresh may start.
     */
    private int mWebT = 0;
    /** HTML相关设置 */
    @Override
    public void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // With LOAD_CACHE_ELSE_NETWORK a cached resource is used even when stale, and the network
        // is used only when no cached copy exists.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);
        // File URLs may still load, but scripts in them cannot read other file URLs or other
        // origins.
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // Wide viewport together with overview mode lays the page out at its declared width,
        // zoomed to fit the screen; user zoom is off.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        webSettings.setDatabaseEnabled(true);//开启 database storage API 功能
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheEnabled(true);
        mWebView.setBackgroundColor(0);
        mWebView.setOnScrollChangedCallback(new MyWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int dx, int dy) {
                // Records the offset so the touch handler knows whether the page is at its top.
                // Example: dy 0 re-enables pull-to-refresh if isSwipeEnable is true, and dy 40
                // leaves it as it is because bFinishClosing is false.
                mWebT = dy;
                if (dy == 0) {
                    if (isSwipeEnable) swipeLay.setEnabled(true);
                } else {
                    if (bFinishClosing) swipeLay.setEnabled(false);
                }
            }
        });

        // Keeps SwipeRefreshLayout from taking gestures that belong to the page. Returning false
        // lets the web view still receive every event.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosX = event.getX();
                        mPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Example: down at (100,200) and a move to (160,220) gives 60 across
                        // against 20 down, so pull-to-refresh is switched off for this sideways
                        // swipe. A move to (110,260) is mainly vertical and re-enables it only at
                        // the top and when the page allows it.
                        if(Math.abs(event.getX() - mPosX) > Math.abs(event.getY() - mPosY))
                        {
                            swipeLay.setEnabled(false);
                        } else {
                            if (mWebT == 0 && isSwipeEnable)
                                swipeLay.setEnabled(true);
                        }
                        break;
                }
                return false;

            }
        });

        // Downloads are handed to another app through ACTION_VIEW on the URL in the first
        // argument; the remaining arguments are not used.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                Uri url = Uri.parse(s);
                Intent intent = new Intent(Intent.ACTION_VIEW, url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                LogUtils.d("shouldOverrideUrlLoading: " + url);

                // 处理 mailto 、geo 、 tel 开头的链接
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                // sms and smsto links use ACTION_SENDTO so a messaging app opens with the
                // recipient filled in.
                if (url.startsWith("smsto:") || url.startsWith("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }


                return true;
            }

            @Override
            public void onPageStarted(WebView webview, String url, Bitmap favicon) {
                LogUtils.d("网页开始加载");
                super.onPageStarted(webview, url, favicon);

                // 阻塞图片加载
                mWebView.getSettings().setBlockNetworkImage(true);

            }

            @Override
            public void onLoadResource(WebView webview, String url) {
                super.onLoadResource(webview, url);
            }

            @Override
            public void onPageFinished(WebView webview, String url) {

                //网页加载完成要做的工作
                xzPresenter.loadBridgeJs(webview);
                // 恢复图片加载（网页加载完成）

                mWebView.getSettings().setBlockNetworkImage(false);


                if(!webview.getSettings().getLoadsImagesAutomatically()){
                    webview.getSettings().setLoadsImagesAutomatically(true);
                }
                isReload = false;
            }

        });

    }

    /**
     * Must be true together with bToolbar for setToolBarLayStyle to show the toolbar; it is
     * private to this class.
     */
    private boolean isShowActionBar = false;

    @Override
    public void setToolBarLayStyle(Boolean bToolbar, String bgColor) {
        LogUtils.d(M_TAG, "bToolbar: " + bToolbar + " bgColor: " + bgColor);
        if (bgColor.equals("#ffffff") || bgColor.equals("#FFFFFF")) {
            if (Build.VERSION.SDK_INT >= 21) {
                if (getActivity() != null) {
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//设置白色的，StatusBar黑色字体图标，
                }
                toolBarLay.setBackgroundColor(Color.parseColor(bgColor));
            } else {
                rightToolBar.setBackgroundColor(Color.parseColor(bgColor));
                leftToolBar.setBackgroundColor(Color.parseColor(bgColor));
                middleToolbar.setBackgroundColor(Color.parseColor(bgColor));
                toolBarLay.setBackgroundColor(Color.parseColor(Constant.topBarColor));
            }
        } else {
            toolBarLay.setBackgroundColor(Color.parseColor(bgColor));
        }
        // Visible mode pads the toolbar by the status-bar height and moves the refresh spinner's
        // start/end offsets to 8/198. Hidden mode moves them to 78/199 so the spinner clears the
        // top of the page.
        if (bToolbar && isShowActionBar) {
            toolBarLay.setPadding(0, CommonUtils.getStatusBarHeight(CommonUtils.getContext()), 0, 0);
            swipeLay.setProgressViewOffset(true, 8, 198);
            if (toolBarLay.getVisibility() != View.VISIBLE) {
                toolBarLay.setVisibility(View.VISIBLE);
            }
            lineToolBar.setVisibility(View.VISIBLE);
            // The middle section is set up only once the toolbar is actually shown.
            xzPresenter.setToolBarMiddle();
        } else {
            toolBarLay.setVisibility(View.GONE);
            lineToolBar.setVisibility(View.GONE);
            swipeLay.setProgressViewOffset(true, 78, 199);
        }
    }

    @Override
    public void loadImageOnToolBar(String imageUrl, PageWebFilterType type) {
        if (type == PageWebFilterType.PAGE_WEB_LEFT_ICON) {
            Glide.with(getContext()).asBitmap().load(XzConfig.xzQiNiuUrl + imageUrl).into(leftImageToolBar);
            if (leftImageToolBar.getVisibility() != View.VISIBLE) {
                leftImageToolBar.setVisibility(View.VISIBLE);
            }
        } else if (type == PageWebFilterType.PAGE_WEB_RIGHT_ICON) {
            Glide.with(getContext()).asBitmap().load(XzConfig.xzQiNiuUrl + imageUrl).into(rightImgToolBar);
            if (rightImgToolBar.getVisibility() != View.VISIBLE) {
                rightImgToolBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void displayTextOnToolBar(String text, String color, PageWebFilterType type) {
        if (type == PageWebFilterType.PAGE_WEB_LEFT_TEXT) {
            leftTextToolBar.setText(text);
            leftTextToolBar.setTextColor(Color.parseColor(color));
            if (leftTextToolBar.getVisibility() != View.VISIBLE) {
                leftTextToolBar.setVisibility(View.VISIBLE);
            }
        } else if (type == PageWebFilterType.PAGE_WEB_RIGHT_TEXT) {
            rightTextToolBar.setText(text);
            rightTextToolBar.setTextColor(Color.parseColor(color));
            if (rightTextToolBar.getVisibility() != View.VISIBLE) {
                rightTextToolBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setMessageNumber(int num) {
        if (num > 0) {
            if (msgNum.getVisibility() != View.VISIBLE) {
                msgNum.setVisibility(View.VISIBLE);
            }
            if (num > 99) {
                msgNum.setText("..");
            } else {
                msgNum.setText("" + num);
            }
        } else {
            if (msgNum.getVisibility() == View.VISIBLE) {
                msgNum.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setShopCartNumber(int num) {
        if (num > 0) {
            if (shopCarNum.getVisibility() != View.VISIBLE) {
                shopCarNum.setVisibility(View.VISIBLE);
            }
            if (num > 99) {
                shopCarNum.setText("..");
            } else {
                shopCarNum.setText("" + num);
            }
        } else {
            if (shopCarNum.getVisibility() == View.VISIBLE) {
                shopCarNum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * topBar 处理点击事件,在工具栏点击事件
     *
     * */
    @Override
    public void onToolBarClickEvent(PageWebFilterType type, final String jsStr) {
        if (TextUtils.isEmpty(jsStr)) {
            ToastUtils.showTop(getContext(), "缺少参数");
            return;
        }
        if (type == PageWebFilterType.PAGE_WEB_LEFT_SHARE_JS) {// 左侧执行JS操作命令
            leftToolBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    xzPresenter.appCallJs(jsStr);
                }
            });
        } else if (type == PageWebFilterType.PAGE_WEB_RIGHT_SHARE_JS) {// 右侧执行JS操作命令
            rightToolBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    xzPresenter.appCallJs(jsStr);
                }
            });
        } else if (type == PageWebFilterType.PAGE_WEB_RIGHT) {
            onViewClickEvent(rightToolBar, jsStr);
        } else if (type == PageWebFilterType.PAGE_WEB_LEFT) {
            onViewClickEvent(leftToolBar, jsStr);
        }
    }

    /**
     * topBar 返回按钮点击事件
     *
     * */
    @Override
    public void onToolBarBackButtonListener(PageWebFilterType type, final String data) {
        if (type == PageWebFilterType.PAGE_WEB_LEFT_BACK) {
            leftToolBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonBack(false);
                }
            });
        } else {
            rightToolBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonBack(false);
                }
            });
        }
    }

    /**
     * topBar 返回消息页面按钮事件设置
     *
     * */
    @Override
    public void onToolBarMessageListener(PageWebFilterType type, String href) {
        // Decides which badge setMessageNumber will update and makes that side open href. Any
        // other type leaves msgNum as it was.
        if (type == PageWebFilterType.PAGE_WEB_LEFT) {
            msgNum = toolbarNumLeft;
            onViewClickEvent(leftToolBar, href);
        } else if (type == PageWebFilterType.PAGE_WEB_RIGHT) {
            msgNum = toolbarNumRight;
            onViewClickEvent(rightToolBar, href);
        }
    }

    /**
     * topBar 购物车页面消息
     *
     * */
    @Override
    public void onToolBarShopCartListener (PageWebFilterType type, String href) {
        // Same as the message listener, but decides the badge used by setShopCartNumber.
        if (type == PageWebFilterType.PAGE_WEB_LEFT) {
            shopCarNum = toolbarNumLeft;
            onViewClickEvent(leftToolBar, href);
        } else if (type == PageWebFilterType.PAGE_WEB_RIGHT) {
            shopCarNum = toolbarNumRight;
            onViewClickEvent(rightToolBar, href);
        }
    }

    /**
     * topBar 返回主页面
     *
     * */
    @Override
    public void onBackMainPageListener(PageWebFilterType type, final int menuTabIndex) {
        // Home buttons are bound only when the page runs inside PageActivity; otherwise the call
        // has no effect.
        if (!bPageAct) return;
        if (type == PageWebFilterType.PAGE_WEB_RIGHT_BACK_HOME) {
            rightToolBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonBackMainPage(menuTabIndex);
                }
            });
        } else if (type == PageWebFilterType.PAGE_WEB_LEFT_BACK_HOME) {
            leftToolBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonBackMainPage(menuTabIndex);
                }
            });
        }
    }

    /**
     * Anything starting with "http", which includes https, is used as it is; other values are
     * appended to XzConfig.baseUrl. The URL is worked out once when the listener is bound, not on
     * each click.
     */
    private void onViewClickEvent(View view, final String param) {
        final String hrefUrl = param.startsWith("http") ? param : XzConfig.baseUrl + param;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonPressed(hrefUrl, "");
            }
        });
    }

    /**
     * 初始化左边返回按钮设置
     *
     * */
    @Override
    public void initToolBarLeft(final boolean bRight) {
        // The back button appears only when the presenter asks for it and the page is inside
        // PageActivity; otherwise it is hidden.
        if (bRight && bPageAct) {
            if (backToolBar.getVisibility() != View.VISIBLE) {
                backToolBar.setVisibility(View.VISIBLE);
            }
            backToolBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onButtonBack(false);
                }
            });
        } else {
            if (backToolBar.getVisibility() == View.VISIBLE) {
                backToolBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示中间搜索条
     *
     * @param title 搜索条文字
     * @param href 点击跳转地址
     * */
    @Override
    public void initToolBarMiddleSearch(String title, String href) {
        // Shows the search bar in place of the title; initToolBarMiddleTitle swaps them back.
        if (middleSearch.getVisibility() != View.VISIBLE) {
            middleSearch.setVisibility(View.VISIBLE);
        }
        if (titleToolBar.getVisibility() == View.VISIBLE) {
            titleToolBar.setVisibility(View.GONE);
        }
        middleSearchTitle.setText(title);
        // The layout must give search_topBar a GradientDrawable background, or this cast throws
        // ClassCastException. Alpha 155 of 255 makes it about 61% opaque, and the corner radius is
        // 10 px.
        GradientDrawable drawable = (GradientDrawable)middleSearch.getBackground();
        // 设置透明度
        int alpha = 155;
        drawable.setAlpha(alpha);
        // 设置圆角半径
        drawable.setCornerRadius(1*10);
        middleSearchTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray_666));


        // href is resolved the same way as in onViewClickEvent, with a relative path joined to
        // XzConfig.baseUrl.
        final String hrefUrl = href.startsWith("http") ? href : XzConfig.baseUrl + href;
        middleSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonPressed(hrefUrl, "");
            }
        });
    }

    /**
     * 初始化中间页面布局样式
     *
     * @param middleTitle
     *         中间标题文字
     *
     * @param titleColor
     * */
    @Override
    public void initToolBarMiddleTitle(String middleTitle, String titleColor) {
        // Inverse of initToolBarMiddleSearch: hides the search bar and shows the title. titleColor
        // must be parseable by Color.parseColor.
        if (middleSearch.getVisibility() == View.VISIBLE) {
            middleSearch.setVisibility(View.GONE);
        }
        if (titleToolBar.getVisibility() != View.VISIBLE) {
            titleToolBar.setVisibility(View.VISIBLE);
        }
        LogUtils.d(M_TAG, "middleTitle: " + middleTitle);
        titleToolBar.setText(middleTitle);
        titleToolBar.setTextColor(Color.parseColor(titleColor));
    }

    /**
     * 默认toolBar 返回状态样式
     *
     * */
    @Override
    public void defaultBackButton(String textColor) {
        // Same PageActivity rule as initToolBarLeft, with the back text colour taken from
        // textColor.
        if (bPageAct) {
            if (backToolBar.getVisibility() != View.VISIBLE) {
                backToolBar.setVisibility(View.VISIBLE);
            }
            backToolBar.setTextColor(Color.parseColor(textColor));
            backToolBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonBack(false);
                }
            });
        } else {
            if (backToolBar.getVisibility() == View.VISIBLE) {
                backToolBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public WebViewJavascriptBridge initBridge(GoodDialogWebPresenter.UserServerHandler handler) {
        // Returns null while the web view is not bound yet, so the presenter must check the result
        // before using it.
        LogUtils.d("PageWebFragmentLog", "webView: " + (mWebView == null));
        if (mWebView != null) {
            return new WebViewJavascriptBridge((AppCompatActivity)getActivity(), mWebView, handler);
        }
        return null;
    }

    @Override
    public void webViewLoadHtmlData(HtmlDataBean bean) {
        // Loads the HTML string with bean's base URL, so relative links and resources in it
        // resolve against that address; no history URL is recorded.
        mWebView.loadDataWithBaseURL(bean.getBaseUrl(), bean.getData(), "text/html", "UTF-8", null);
    }

    /**
     * 跳转下一页
     *
     * */
    @Override
    public void xzAction_href(String url, String data) {
        onButtonPressed(url, data);
    }

    /**
     * 打开浏览器
     *
     * @param url
     *          打开浏览器连接
     *
     * */
    @Override
    public void xzAction_gotoBrowser(String url) {
        // Opens the link in CustomBrowserActivity and passes the from-advert flag read from the
        // arguments.
        Intent intent = new Intent(getActivity(), CustomBrowserActivity.class);
        intent.putExtra(Constant.PAGE_URL, url);
        intent.putExtra(Constant.XZ_FROM_ADVERT, fromAdAct);
        getActivity().startActivity(intent);
    }

    /**
     * 地图定位
     *
     * */
    @Override
    public void xzAction_IntentMap(final Bundle bundle) {
        // The bundle goes to the host unchanged through onButtonIntentMap.
        onButtonIntentMap(bundle);
    }

    /**
     * 关闭指定页面
     *
     * @param section
     *          指定位置
     *
     * */
    @Override
    public void xzAction_closeSpecifiedPage(int section) {
        // Only pages inside PageActivity can close other pages; elsewhere the request is dropped.
        if (bPageAct) {
            onRemoveFragment(section);
        }
    }

    /**
     * Empty in this dialog.
     */
    @Override
    public void xzAction_removeUpperPage(int section) {

    }

    /**
     *
     * 返回并刷新页面
     * */
    @Override
    public void xzAction_backAndRefresh() {
        // Asks the host to go back and refresh, then calls the message-count hook, which is empty
        // here.
        onBackAndRefreshPage();
        setToolBarMsgNum();
    }

    /**
     * 关闭页面回到上一层界面
     *
     * */
    @Override
    public void xzAction_back() {
        onButtonBack(false);
    }

    /**
     * 关闭页面回到上面第几页
     *
     * @param delta
     *          后退第{@code delta 页}
     *
     * */
    @Override
    public void xzAction_backDelta(int delta) {
        onButtonDeltaBack(delta);
    }

    /**
     * 打开或关闭Slide侧滑栏
     *
     * @param filters 打开或关闭
     *
     * */
    @Override
    public void xzAction_operaSlideLayout(SlideLayoutFilterType filters) {
        // Sends the slide-layout open or close request to the host.
        if (mListener != null) {
            mListener.onOpenOrCloseSlideLayout(filters);
        }
    }

    /**
     * 关闭页面回到主页面(或者是第几个选项卡页面)
     *
     * @param menuTabIndex
     *          主页面选项卡
     *
     * */
    @Override
    public void xzAction_backMain(int menuTabIndex) {
        onButtonBackMainPage(menuTabIndex);
    }

    /**
     * 处理选择区域地址弹出框
     *
     * */
    @Override
    public void xzAction_areaSelect() {
        // The address picker is shared with xzAction_areaSecondarySelect. setTwoSelectCity runs on
        // every call, so the shared instance is switched back to the right mode each time.
        if (mChangeAddressPopupWindow == null) {
            mChangeAddressPopupWindow = new ChangeAddressPopupWindow(getActivity());
        }
        mChangeAddressPopupWindow.setTwoSelectCity(false);
        mChangeAddressPopupWindow.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
        // The dim overlay fades in as the popup opens, and the dismiss listener fades it out; the
        // listener is set again on each call, replacing the earlier one.
        trans.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_window));
        trans.setVisibility(View.VISIBLE);
        mChangeAddressPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                trans.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_window_go));
                trans.setVisibility(View.GONE);
            }
        });

        mChangeAddressPopupWindow.setAddressChangeListener(new ChangeAddressPopupWindow.OnAddressCListener() {
            @Override
            public void onClick(String province, String city, String area, String code) {
                // Sends {"data":{code, value "province-city-area"},"success":true,...} to the page
                // and then plays the picker's exit animation. If building the JSON fails, an empty
                // string is still sent.
                JSONObject js = new JSONObject();
                String jsStr = "";
                try {
                    js.put("code", code);
                    js.put("value", province + "-" + city + "-" + area);
                    jsStr = "{\"data\":" + js.toString() + ",\"success\":true, \"errorMassage\":\"\"}";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                XzConfig.myJsCallBack(jsStr.toString());
                mChangeAddressPopupWindow.setAnimationUpOut();
            }
        });
    }

    @Override
    public void xzAction_areaSecondarySelect() {
        if (mChangeAddressPopupWindow == null) {
            mChangeAddressPopupWindow = new ChangeAddressPopupWindow(getContext());
        }
        mChangeAddressPopupWindow.setTwoSelectCity(true);
        mChangeAddressPopupWindow.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
        trans.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_window));
        trans.setVisibility(View.VISIBLE);
        mChangeAddressPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                trans.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_window_go));
                trans.setVisibility(View.GONE);
            }
        });
        mChangeAddressPopupWindow.setAddressChangeListener(new ChangeAddressPopupWindow.OnAddressCListener() {
            @Override
            public void onClick(String province, String city, String area, String code) {
                // Unlike xzAction_areaSelect, the page receives a bare object with id and a
                // "province-city" name, with no success wrapper around it.
                JSONObject js = new JSONObject();
                try {
                    js.put("id", code);
                    js.put("name", province + "-" + city);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                XzConfig.myJsCallBack(js.toString());
                mChangeAddressPopupWindow.setAnimationUpOut();
            }
        });
    }

    /**
     * 设置单一选择，并返回预选值
     *
     * @param list
     */
    @Override
    public void xzAction_fancySelect(String list) {
        // When setChangeData rejects the list, the method returns before the popup or the overlay
        // is shown.
        if (mChangeDataPopupWindow == null) {
            mChangeDataPopupWindow = new ChangeDataPopupWindow(getContext());
        }
        if(!mChangeDataPopupWindow.setChangeData(list)) return;
        mChangeDataPopupWindow.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
        trans.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_window));
        trans.setVisibility(View.VISIBLE);
        mChangeDataPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                trans.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_window_go));
                trans.setVisibility(View.GONE);
            }
        });
        mChangeDataPopupWindow.setDataChangeListener(new ChangeDataPopupWindow.OnDataChangeListener() {
            @Override
            public void onDataChange(String name, String tag) {
                // Only the chosen tag goes back to the page, wrapped in the success envelope; the
                // displayed name is not sent.
                JSONObject js = new JSONObject();
                String jsStr = "";
                try {
                    js.put("value", tag);
                    jsStr = "{\"data\":" + js.toString() + ",\"success\":true, \"errorMassage\":\"\"}";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("AppCallJs: " + jsStr.toString());
                XzConfig.myJsCallBack(jsStr.toString());
                mChangeDataPopupWindow.setAnimationUpOut();
            }
        });
    }

    @Override
    public void xzAction_dateSelect(Long date) {

        if (datePopupWindow == null) {
            datePopupWindow = new MyDatePopupWindow(getContext());
            datePopupWindow.setDateType();
        }
        datePopupWindow.setCurrentTime(date);
        datePopupWindow.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
        trans.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_window));
        trans.setVisibility(View.VISIBLE);
        datePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                trans.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_window_go));
                trans.setVisibility(View.GONE);
            }
        });

        datePopupWindow.setMyDateChangeListener(new MyDatePopupWindow.OnMyDateChangeListener() {
            @Override
            public void onMyDateChange(String result) {
                if (TextUtils.isEmpty(result)) return;
                JSONObject js = new JSONObject();
                String jsStr = "";
                try {
                    js.put("value", result);
                    jsStr = "{\"data\":" + js.toString() + ",\"success\":true, \"errorMassage\":\"\"}";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("AppCallJs: " + jsStr.toString());
                XzConfig.myJsCallBack(jsStr);
            }
        });
    }

    /**
     * 日期选择弹出框
     *
     * @param option
     * */
    @Override
    public void xzAction_dateSelect(JSONObject option) {
        boolean bFuture;
        try {
            JSONObject js = option.getJSONObject("data");
            if (js.has("future") && (js.getInt("future") == 1)) {
                bFuture = true;
            } else {
                bFuture = false;
            }

            if (datePickerPopupWindow == null) {
                datePickerPopupWindow = new DatePickerPopupWindow(getActivity(), bFuture);
                datePickerPopupWindow.setAnimationUpIn();
            }
            datePickerPopupWindow.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
            trans.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_window));
            trans.setVisibility(View.VISIBLE);
            datePickerPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    trans.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_window_go));
                    trans.setVisibility(View.GONE);
                }
            });

            // A preset value must split on "-" into at least three parts, for example
            // "2021-03-09", because all three parts are read. An absent or empty value passes null
            // instead.
            if (js.has("value") && !TextUtils.isEmpty(js.getString("value"))) {
                String[] values = js.getString("value").split("-");
                LogUtils.d("AppCallJs: " + values[0] + " " + values[1] + " " + values[2]);
                datePickerPopupWindow.setCurrentDate(values);
            } else {
                datePickerPopupWindow.setCurrentDate(null);
            }

            datePickerPopupWindow.setChangeDateListener(new DatePickerPopupWindow.OnBirthListener() {
                @Override
                public void onClick(String year, String month,String day) {
                    // Drops the last character of each picked piece before joining them with "-":
                    // a piece of length n keeps its first n-1 characters.
                    StringBuilder builder = new StringBuilder();
                    builder.append(year.substring(0, year.length()-1)).append("-");
                    builder.append(month.substring(0, month.length()-1)).append("-");
                    builder.append(day.substring(0, day.length()-1));

                    if (TextUtils.isEmpty(builder.toString())) return;

                    JSONObject js = new JSONObject();
                    String jsStr = "";
                    try {
                        js.put("value", builder.toString());
                        jsStr = "{\"data\":" + js.toString() + ",\"success\":true, \"errorMassage\":\"\"}";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogUtils.d("AppCallJs: " + jsStr.toString() + " ; sb: " + builder.toString());

                    XzConfig.myJsCallBack(jsStr.toString());
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void xzAction_timeSelect(Long date) {
        if (timePopupWindow == null) {
            timePopupWindow = new MyDatePopupWindow(getContext());
            timePopupWindow.setTimeType();
        }
        timePopupWindow.setCurrentTime(date);
        timePopupWindow.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
        trans.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_window));
        trans.setVisibility(View.VISIBLE);
        timePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                trans.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_window_go));
                trans.setVisibility(View.GONE);
            }
        });

        timePopupWindow.setMyDateChangeListener(new MyDatePopupWindow.OnMyDateChangeListener() {
            @Override
            public void onMyDateChange(String result) {
                if (TextUtils.isEmpty(result)) return;
                JSONObject js = new JSONObject();
                String jsStr = "";
                try {
                    js.put("value", result);
                    jsStr = "{\"data\":" + js.toString() + ",\"success\":true, \"errorMassage\":\"\"}";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("AppCallJs: " + jsStr.toString());
                XzConfig.myJsCallBack(jsStr.toString());
            }
        });
    }

    /**
     * Set by refreshPage and cleared in onPageFinished, so it marks a reload that has not finished
     * yet.
     */
    private Boolean isReload = false;
    @Override
    public void showLoadingDialog() {
        // The loading tip is not shown while the pull-to-refresh spinner is running, so the two
        // indicators never appear together.
        if (tipLay != null && tipLay.getVisibility() != View.VISIBLE
                && (swipeLay == null || !swipeLay.isRefreshing())) {
            tipLay.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_scale_loading));
            tipLay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // 下拉刷新是否在刷新状态
        if (swipeLay != null && swipeLay.isRefreshing()) {
            swipeLay.setRefreshing(false);
        }
        if (tipLay != null && tipLay.getVisibility() == View.VISIBLE) {
            tipLay.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_scale_loading_go));
            tipLay.setVisibility(View.GONE);
        }
    }

    /**
     * 向上层界面请求权限
     *
     * */
    @Override
    public void xzAction_permissions(final String[] permission, final PermissionGrantListener listener) {
        // Permission requests go to the host activity together with the listener that will receive
        // the outcome.
        if (mListener != null) {
            mListener.onRequestNeedPermission(permission, listener);
        }
    }

    @Override
    public void xzAction_fence(String s) {
        // Opens FenceActivity with the page-supplied data string under Constant.fenceData.
        Intent intent = new Intent(getActivity(), FenceActivity.class);
        intent.putExtra(Constant.fenceData, s);
        getActivity().startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPageRefresh(PageRefresh mEvent) {
        if (getActivity() instanceof PageActivity) {
            if (getTag().equals(mEvent.getTag())) {
                LogUtils.d("onEventHandlerReturnedData", pageUrl + " page " + "收到数据：" + mEvent.getTag());
                xzPresenter.pageShow();
            }
        } else {
            LogUtils.d("onEventHandlerReturnedData", getTag() + " main page: " + pageUrl);
            if (mEvent.getTag().equals(getTag())) {
                xzPresenter.pageShow();
            }
        }
    }

    /** 当前页面事件：重新解析页面地址并刷新消息数量 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCurrentPage(CurrentPageBean bean) {
        // Only the tagged page re-parses its URL and refreshes its toolbar badge count.
        if (getTag().equals(bean.tag)) {
            xzPresenter.onParsingPageUrl();
            xzPresenter.toRefreshToolbarMsgNum();
        }
    }

    /** 重置页面用户数据 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSignInOrOutRefresh(GoodDialogWebPresenter.SignPageRefresh mEvent) {
        // The inverse of the other tag checks: every page except the one named in the event
        // re-parses its URL, so the other open pages pick up the new sign-in state.
        LogUtils.d("pageUrl: " + pageUrl + " ; SignPageRefresh tag: " + getTag() + " ; " + mEvent.getFragTag());
        if (!getTag().equals(mEvent.getFragTag())) {
            xzPresenter.onParsingPageUrl();
        }
    }

    /** 消息小圆点个数：通知打开的页面 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAppCallJs(GoodDialogWebPresenter.AppCallJsModel mEvent) {
        // Every registered instance forwards the event, whatever its tag, as
        // {"action":...,"data":{...}}. mEvent.data must be JSON object text; otherwise the
        // exception is caught and nothing reaches the page.
        try {
            xzPresenter.appCallJs(new JSONObject().put("action", mEvent.action).put("data", new JSONObject(mEvent.data)).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHandlerReturnedData(ReturnedData mEvent) {
        JSONObject js;
        String jsonStr;
        if (getActivity() instanceof PageActivity) {
            LogUtils.d("onEventHandlerReturnedData", "收到数据：" + mEvent.getFragmentTag() + "; tag: " + getTag());
            if (getTag().equals(mEvent.getFragmentTag())) {
                // This forwards Constant.dialogBridgeStr to the page only when the dialog bridge
                // flag is set and this page is the bridge origin. "success" and "errorMessage" are
                // added before it goes to JS. The flags are reset afterwards even if parsing the
                // stored string failed.
                if (Constant.IS_DIALOG_BRIDGE && xzPresenter.BRIDGE_FROM.equals(pageUrl)) {
                    try {
                        js = new JSONObject(Constant.dialogBridgeStr);
                        js.put("success", true);
                        js.put("errorMessage", "");
                        jsonStr = js.toString();
                        xzPresenter.appCallJs(jsonStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    xzPresenter.IS_DIALOG_BRIDGE = false;
                    Constant.IS_DIALOG_BRIDGE = false;
                    Constant.IS_DIALOG_BRIDGE_REFRESH = true;
                }
            } else {
                LogUtils.d("onEventHandlerReturnedData", "不是上一页");
            }
        } else {
            // Same handling as the PageActivity branch: the stored bridge string gets success and
            // errorMessage added, goes to the page, and the flags are then reset.
            if (getTag().equals(mEvent.getFragmentTag())) {
                LogUtils.d(pageUrl + ": " + (getActivity() instanceof MainActivity));
                if (Constant.IS_DIALOG_BRIDGE && xzPresenter.BRIDGE_FROM.equals(pageUrl)) {
                    try {
                        js = new JSONObject(Constant.dialogBridgeStr);
                        js.put("success", true);
                        js.put("errorMessage", "");
                        jsonStr = js.toString();
                        LogUtils.d("onEventHandlerReturnedData", "jsonStr: " + jsonStr);
                        xzPresenter.appCallJs(jsonStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    xzPresenter.IS_DIALOG_BRIDGE = false;
                    Constant.IS_DIALOG_BRIDGE = false;
                    Constant.IS_DIALOG_BRIDGE_REFRESH = true;
                }
            }
        }
    }

    /**
     * Contract the host activity must implement. The fragment routes navigation,
     * picker-independent actions, permissions and dialog results through it instead of starting
     * those screens itself.
     */
    public interface OnFragmentPageWebListener {
        /**
         * 执行下一个
         *
         * @param pageBundle
         *          下一页面
         * */
        void onFragmentPageWeb(final Bundle pageBundle);
        /**
         * 访问地址APP
         *
         * @param addressBar
         *          地址位置
         * */
        void onFragmentIntentMap(final Bundle addressBar);
        /**
         * 执行返回页面
         *
         * */
        void onBackButtonEvent(final boolean isRefresh);
        /**
         * 返回并刷新
         *
         * */
        void onBackAndRefreshToAct();
        /**
         * 后推到第几页
         *
         * @param delta
         *
         * */
        void onBackDeltaEvent(final int delta);
        /**
         * 删除指定Fragment
         *
         * */
        void onRemoveSpecifiedFragment(final int key);
        /**
         * 回到主页
         *
         * @param menuTabIndex
         * */
        void onBackMainPage(final int menuTabIndex);
        /**
         * 打开或关闭侧滑栏
         * */
        void onOpenOrCloseSlideLayout(final SlideLayoutFilterType slFilters);
        /**
         * 发送商品
         *
         * @param js
         */
        void onSendGoods(final JSONObject js);

        /**
         * 设置简介
         *
         * @param js 简介数据
         */
        void onSetIntroduce(final JSONObject js);
        /**
         * 关闭底部弹出框
         * */
        void onClosePresentWindow();

        /**
         * 向上层界面请求权限
         *
         * */
        void onRequestNeedPermission(final String[] permission, final PermissionGrantListener listener);

        /**
         * 回调数据
         *
         * */
        void onResponseReturnData(final ReturnedData data);
    }


}
