/*
 * Declares the three roles of a web-backed page. The View drives the native toolbar,
 * pull-to-refresh and a Tencent SDK WebView. The Presenter's action_ methods are the entry points
 * for requests coming from the page through a WebViewJavascriptBridge. The Model answers through
 * RxJava. Requests run from the page, through the bridge, into Presenter actions, which may call
 * the Model. The Model delivers results by pushing values to an Observer or ObservableEmitter
 * typed with PageWebFilterType, Integer or Boolean, not by return values, so callers must handle
 * them asynchronously. The View builds the bridge in initBridge from a presenter handler, and the
 * Presenter exposes registerHandle and loadBridgeJs for wiring it to the page.
 */
package shop.gedian.www.actlive.goods;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

import shop.gedian.www.BasePresenter;
import shop.gedian.www.BaseView;
import shop.gedian.www.PermissionGrantListener;
import shop.gedian.www.data.SlideLayoutFilterType;
import shop.gedian.www.data.modelBean.HtmlDataBean;
import shop.gedian.www.data.modelBean.XzPayBean;
import shop.gedian.www.fragpageweb.PageWebFilterType;
import shop.gedian.www.fragpageweb.WebViewJavascriptBridge;

/**
 * Has no members of its own; it only namespaces View, Presenter and Model, so implementations
 * refer to them as GoodDialogWebContract.View and so on.
 */
public interface GoodDialogWebContract {
    /**
     * Extends BaseView, so implementers also owe whatever BaseView declares. The xzAction_ group
     * further down carries page-level commands such as navigation, pickers and permissions.
     */
    interface View extends BaseView{

        ///------------------------------ToolBar Action-----------------
        void setToolBar();
        /**
         * isTran is a boxed Boolean, so a null can be passed here; the contract does not say how
         * null is handled.
         */
        void setToolBarLayStyle(Boolean isTran,String imgUrl);
        void defaultBackButton(String backName);
        void initToolBarLeft(boolean showF);
        void initToolBarMiddleSearch(String placeName, String hintName);
        void setToolBarMsgNum();
        void initToolBarMiddleTitle(String title, String textColor);
        //--------------------------展示在ToolBar上的控件信息--------------------------------
        void loadImageOnToolBar(String url, PageWebFilterType pageSourceType) ;
        /**
         * pageSourceType tags which kind of page the text belongs to; the toolbar click and back
         * listeners below receive the same tag.
         */
        void displayTextOnToolBar(String title, String textColor, PageWebFilterType pageSourceType);
        //---------------------------设置当前Fragment标题-----------------------------------
        void setFragmentTitle(String title);
        void setLeftText(String leftContent);
        //----------ToolBar处理事件------ 左右侧点击事件以及搜索聚焦事件 -------和回退页面刷新页面
        void onToolBarClickEvent(PageWebFilterType pageSourceType, String eventName);
        /**
         * pageLevel is a plain int count of page levels, the same unit the xzAction_back* methods
         * take.
         */
        void onBackMainPageListener(PageWebFilterType pageSourceType, int pageLevel);
        ///------------------------------ToolBar Action End -------------


        ///------------------------------WebView Action Start -------------
        // 设置下拉刷新并初始化WebView
        void setSwipeRefreshStyle();
        // 初始化WebView
        void initWebView();
        // 加载JS
        WebViewJavascriptBridge initBridge(GoodDialogWebPresenter.UserServerHandler handler);
        // 展示Html数据
        void webViewLoadHtmlData(HtmlDataBean contentHtml);
        void webViewOnResume();
        //关闭加载动画
        void dismissLoadingDialog();
        //展示加载动画
        void showLoadingDialog();
        // 开启和关闭WebView的下拉刷新事件
        void setStateSwipeRefresh(Boolean enable);
        //webView和View的关联事件
        //设置跳转页面的Tag
        String backFragmentTag();
        //消息按钮监听事件
        void onToolBarMessageListener(PageWebFilterType pageSourceType, String type);
        //购物车按钮的监听事件
        void onToolBarShopCartListener(PageWebFilterType pageSourceType, String type);
        //设置购物车数据
        void setShopCartNumber(int shopCartNumber);
        //设置消息条数数据
        void setMessageNumber(int messageNumber);
        /**
         * The message, shop cart and back listeners share one shape: a page tag plus a string type
         * naming the event.
         */
        void onToolBarBackButtonListener(PageWebFilterType pageSourceType, String type);
        //----------------------------WebView Action End --------------


        void xzAction_operaSlideLayout(SlideLayoutFilterType slideType);
        /**
         * 方法描述: 执行window.location.href方法
         * @action : xzAction
         * seletor： None
         * method:  void xzAction_href(String url,String type)
         * argument:
                url:跳转页面地址
                type:(None 则把url看作为项目内页面 删除Fragment使用 self 跳入新的页面)
         * 参数说明:
         * */
        void xzAction_href(String url,String type);
        /**
         * 方法描述: 根据层级返回到指定的顶级页
         * @action : xzAction
         * seletor： None
         * method:  void xzAction_backMain(int level)
         * argument: level:跳转几层(1返回上一页|指定返回到首页2 或一些二级页面<如地址选择>)<明白事理的人来使用>
         * 参数说明:
         * */
        void xzAction_backMain(int level);

        /**
         * 方法描述: 返回指定的到指定的层级
         * @action : xzAction
         * seletor： None
         * method:  void xzAction_backDelta(int level)
         * argument: level:跳转几层(1或-1返回上一页)
         * 参数说明:
         * */
        void xzAction_backDelta(int level);

        /**
         * 方法描述: 关闭指定页面 按层级来
         * @action : xzAction
         * seletor： None
         * method: xzAction_closeSpecifiedPage(int level)
         * argument: level:关闭第几层
         * 参数说明:
         * */
        void xzAction_closeSpecifiedPage(int level);

        //返回到指定页面
        void xzAction_removeUpperPage(int level);
        //-----------页面事件--------------------------------------------------------------------------
        /**
         * 方法描述: 默认返回事件
         * @action : xzAction
         * seletor： None
         * method:  void xzAction_back()
         * argument: None
         * 参数说明:
         * */
        void xzAction_back();

        /**
         * 方法描述: 监听返回按钮，返回前调用页面window.onBackPress方法
         * @action : xzAction
         * seletor： None
         * method:  void xzAction_backAndRefresh()
         * argument: None
         * 参数说明:
         * */
        void xzAction_backAndRefresh();
        /**
         * 方法描述: 用浏览器打开网址
         * @action : xzAction
         * selector: None
         * method:   void xzAction_gotoBrowser(String url)
         * arguments:
                url:浏览器里打开的网址
           说明：
         * */
        void xzAction_gotoBrowser(String url);
        //webView调用系统拨打电话
        void xzAction_fence(String number);
        //打开系统里的某个应用，如地图
        void xzAction_IntentMap(Bundle bundle);
        //---------------APP与 WebView交互------------------
        //页面、组件传递值给App
        void xzAction_fancySelect(String key);
        //------------------时间组件---------------------
        void xzAction_dateSelect(JSONObject item);
        /**
         * Overload of the JSONObject version above. A literal null argument is ambiguous between
         * the two overloads and will not compile without a cast.
         */
        void xzAction_dateSelect(Long timePicker);
        /**
         * Time counterpart of the Long date overload; the timestamp is boxed and may be null.
         */
        void xzAction_timeSelect(Long timePicker);
        //-----------------Android动态权限切换---------------
        void xzAction_permissions(String[] permissions, PermissionGrantListener listener);
        //----------------地区选择----------------------------
        void xzAction_areaSelect();
        void xzAction_areaSecondarySelect();
    }
    /**
     * Extends BasePresenter. Most action_ methods take the page's raw JSONObject payload, so key
     * names and checks live in implementations. Only action_rpc and action_userLogoOut also
     * receive a WVJBResponseCallback for answering the page directly.
     */
    interface Presenter extends BasePresenter{
        void setToolBarLeft();
        void setToolBarRight();
        void setToolBarMiddle();

        void initToolbarData();//初始化当前Toolbar的数据
        //处理返回主页面后显示Toolbar上的信息数量
        void toRefreshToolbarMsgNum();

        void pageShow();
        void pageHide();
        // 公开供</>js接口
        void action_back(JSONObject jsonobject);
        /**
         * Unlike action_back, it takes no payload, so it cannot carry extra options from the page.
         */
        void action_backAndRefresh();
        void action_reload();
        void action_backToHome(JSONObject jsonobject);
        //设置导航栏标题
        void action_setNavigationBarTitle(JSONObject jsonobject);
        //显示操作菜单
        void action_showActionSheet(JSONObject jsonobject);
        void action_showModal(JSONObject jsonobject);
        //排队消息
        void action_noticeMsg_number(JSONObject jsonobject);
        void action_noticeMsg_addNumber(JSONObject jsonobject);
        //关闭所有页面，打开到应用内的某个页面。
        void action_closeAllPages();
        //关闭当前页面，回退前一页面。
        void action_closePrevPage(JSONObject jsonobject);
        //保存图片到系统相册 tag
        void action_saveImg(JSONObject jsonobject);

        /**
         * Sign in and sign out take a String code rather than a JSONObject, so the caller must
         * pull the code out of the page message first.
         */
        void action_userSignIn(String code) ;
        void action_userSignOut(String code) ;

        void action_audioPlayer(JSONObject db) ;
        void action_videoPlayer(JSONObject db) ;
        void action_editAddress(JSONObject db) ;
        //异步请求
        void action_rpc(JSONObject db, WebViewJavascriptBridge.WVJBResponseCallback responseCallback) ;
        void action_timeSelect(JSONObject db);
        void action_dateSelect(JSONObject db);
        //文件预览
        void action_fileViews(JSONObject db);
        //分享到第三方
        void action_share(JSONObject db);
        //复制
        void action_copy(JSONObject db);
        //页面、组件传递值给App
        void action_fancySelect(JSONObject forPickerBean);

        /**
         * Has neither a return value nor a callback, so any position it obtains must reach the
         * page by some other channel.
         */
        void action_currentPosition();

        //上传
        void action_upload(JSONObject db);
        //显示地图
        void action_showMap(JSONObject db);
        //用户退出登录
        void action_userLogoOut(boolean showLoad,JSONObject db,WebViewJavascriptBridge.WVJBResponseCallback callback) ;
        //------------------------------------------------------------------------------

        void action_areaSelect();
        void action_areaSecondarySelect();

        /**
         * 清除当前的缓存
         */
        void action_clearCache();
        //----------------------------------------------------------
        void action_navigateTo(JSONObject data);
        //设置Cookie
        void action_cookie(JSONObject data);
        //设置当前Cookie域的键值对
        void addContract(String key, String cookieDomain);
        //页面跳转的代替
        void action_href(JSONObject jsonobject);
        // 注册页面方法
        void loadBridgeJs(WebView mWebView) ;
        /**
         * Takes a message id, while AppCallJs below takes none; the two names differ only in case,
         * so check which one is meant when calling.
         */
        void appCallJs(String messageId);
        /*action方法通道*/
        void action_operaSlide(SlideLayoutFilterType slideFilterType);
        /**
         * Registers handlers on the bridge. loadBridgeJs, above, is the call that takes the
         * WebView whose page gets the bridge script.
         */
        void registerHandle();

        /**
         * Presenter-side trigger for URL parsing. The Model's parsingPagUrl reports through an
         * Observer, so results can arrive after this returns.
         */
        void onParsingPageUrl();
        //当前的Activity回传数据
        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * Takes the page payload, while action_weixinLogin takes none; the Model offers the
         * matching pair toParsingSocialLogin and toWeiXinLogin.
         */
        void action_socialLogin(JSONObject jsonobject);
        void action_weixinLogin();

        /**
         * Single payment entry for the page. The Model separately exposes action_aliPay,
         * action_weixinPay, toAliPay, toWxPay and doStartUnionPayPlugin.
         */
        void action_pay(JSONObject jsonobject);

        void action_pageReady();
        void AppCallJs();
    }
    /**
     * Has no base interface. Methods taking an Observer report to a caller-supplied observer.
     * Methods taking an ObservableEmitter write into an emitter, which fits inside an
     * Observable.create block owned by the caller.
     */
    interface Model{
        //js code调用
        String getJsonData(String callJsCode);
        //消息数量的更新
        void queryUnReadMessageNum(Observer<Integer> observer);
        //购物车数量的更新
        void queryShopCartGoodsNum(Observer<Integer> observer);
        //页面数据的请求
        void loadHtmlData(ObservableEmitter<PageWebFilterType> mEmitter);
        //解析当前页面地址参数
        void parsingPagUrl(Observer<PageWebFilterType> observer);
        //解析页面HTML数据
        void parsingPageHtmlData(ObservableEmitter<PageWebFilterType> mEmitter);
        //解析返回页面的HTML数据
        void queryHtmlDataByPageUrl(ObservableEmitter<PageWebFilterType> mEmitter);
        //----------------------------------Native ToolBar---------------------------------------
        //------------------------ToolBAR---动态设置-------------
        //默认显示样式
        String    backToolBarBackgroundColor();
        String    backToolBarTitleContent();
        String    backToolBarTitleColor();
        /**
         * The left, middle and right toolbar settings come back as JSONObject, so their keys
         * follow the page data. Background colour, title and title colour are plain strings.
         */
        JSONObject backToolBarLeft();
        JSONObject backToolBarMiddle();
        JSONObject backToolBarRight();
        //---------------------------------------------------------
        //--------------------ToolBar exec map(value)-------------
        //-------------------------------------------------------
        String backUrlCookieDomain();
        //------------------页面刷新设置（下拉刷新）-----------------
        //设置下拉刷新的初始状态状态
        Boolean backEnablePullDownRefresh();
        //返回当前页面的静态数据
        HtmlDataBean backPageHtmlData();

        // 解析APP内部自用服务
        void toParsingRequest(JSONObject jsonData, WebViewJavascriptBridge.WVJBResponseCallback responseCallback, Consumer<Boolean> consumer);
        /**
         * Returns nothing and takes no callback, so its only effect is inside the Model.
         */
        void toParsingShareData(JSONObject jsonData);
        /**
         * Takes a raw response string, whereas action_weixinPay takes a JSONObject.
         */
        void action_aliPay(String response);
        //微信支付
        void action_weixinPay(JSONObject jsonObject);
        /**
         * Writes cookies from a JSON payload; the domain string comes from backUrlCookieDomain
         * above.
         */
        void parsingDataToCookie(JSONObject shareData);

        //转到支付宝，准备支付
        void toAliPay();
        //转到微信支付
        void toWxPay();

        /**
         * Reports through the observer as a PageWebFilterType value, not as a payment result
         * object.
         */
        void query_app_pay(Observer<PageWebFilterType> observer, XzPayBean bean);

        /**
         * Takes the target url, file name and local path as plain strings. Completion is not
         * reported through this method because it has no callback.
         */
        void action_uploadFile(String url, String fileName, String path);
        /**
         * Takes a WVJBResponseCallback for the page and a Consumer<Boolean> for the native side,
         * the same pairing as toParsingRequest; showLoad is a plain flag.
         */
        void toLogoOut(boolean showLoad,JSONObject diaLogInfo,WebViewJavascriptBridge.WVJBResponseCallback callback, Consumer<Boolean> consumer);

        /**
         * Takes no arguments, so any payment data it uses must already be held by the Model.
         */
        void doStartUnionPayPlugin();

        void toParsingSocialLogin(JSONObject jsonData);

        void toWeiXinLogin();

        /**
         * 判断toolBar状态
         */
        void appToolBarFormat(Observer<Boolean> observer);
    }
}
