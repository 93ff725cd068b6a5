/*
 * Declares the three roles of a web page screen and the calls each makes on the others. The
 * presenter receives the page's bridge actions as action_* calls, most carrying the JSON object
 * the page sent. It answers either by calling the view, whose xzAction_* methods move between
 * pages or open native pickers, or by asking the model, which reports results through RxJava
 * Observers and Consumers. The view in turn asks the presenter to draw the toolbar in three parts:
 * left, middle and right.
 */
package shop.gedian.www.fragpageweb;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;

import io.reactivex.Observer;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import shop.gedian.www.BasePresenter;
import shop.gedian.www.BaseView;
import shop.gedian.www.PermissionGrantListener;
import shop.gedian.www.data.modelBean.HtmlDataBean;
import shop.gedian.www.data.modelBean.XzPayBean;

/**
 * A web page of the app: the page (View) shows the HTML and its toolbar, the presenter answers the
 * page's bridge actions, the model loads the page and talks to the servers.
 */
public interface PageWebContract {

    /**
     * Implemented by PageWebFragment, which builds its presenter itself and leaves setPresenter
     * empty.
     */
    interface View extends BaseView<Presenter> {
        void setToolBar();

        void setToolBarLayStyle(Boolean isTran, String bgColor);

        void defaultBackButton(String textColor);

        void defaultRight(String text);

        void defaultBg(String bgColor);

        void defaultRightTextColor(String textColor);

        void initToolBarLeft(boolean showBack);

        void initToolBarMiddleTitle(String title, String textColor);

        /**
         * A side of PAGE_WEB_LEFT_ICON draws the icon on the left; any other value draws it on the
         * right.
         */
        void loadImageOnToolBar(String url, PageWebFilterType side);

        /**
         * Likewise, PAGE_WEB_LEFT_TEXT writes the left text and any other value writes the right
         * text.
         */
        void displayTextOnToolBar(String text, String textColor, PageWebFilterType side);

        void setFragmentTitle(String title);

        void setLeftText(String leftContent);

        /**
         * The side picks the toolbar frame that gets the click listener; event is a script for the
         * two SHARE_JS sides and a page address otherwise.
         */
        void onToolBarClickEvent(PageWebFilterType side, String event);

        void onBackMainPageListener(PageWebFilterType side, int menuTabIndex);

        void onToolBarMessageListener(PageWebFilterType side, String href);

        void onToolBarShopCartListener(PageWebFilterType side, String href);

        void onToolBarBackButtonListener(PageWebFilterType side, String data);

        /**
         * Both counts show in the badge chosen by the last message or shop-cart listener call, so
         * one of those calls must come first.
         */
        void setMessageNumber(int messageNumber);

        void setShopCartNumber(int shopCartNumber);

        void setProjectGuide();

        /**
         * Returns null while the view has no web view.
         */
        WebViewJavascriptBridge initBridge(WebViewJavascriptBridge.WVJBHandler handler);

        void webViewLoadHtmlData(HtmlDataBean contentHtml);

        void dismissLoadingDialog();

        void setStateSwipeRefresh(Boolean enable);

        /**
         * The fragment tag, or an empty string; EventBus events are matched against it.
         */
        String backFragmentTag();

        void xzAction_href(String url, String data);

        void xzAction_backMain(int menuTabIndex);

        void xzAction_backDelta(int delta);

        void xzAction_closeSpecifiedPage(int level);

        void xzAction_back();

        void xzAction_backAndRefresh();

        void xzAction_gotoBrowser(String url);

        void xzAction_IntentMap(Bundle bundle);

        void xzAction_fancySelect(String value);

        /**
         * The JSON overload opens the wheel picker from data.value split on "-"; the Long overload
         * opens the simple date popup at that time.
         */
        void xzAction_dateSelect(JSONObject item);

        void xzAction_dateSelect(Long date);

        void xzAction_timeSelect(Long time);

        void xzAction_permissions(String[] permissions, PermissionGrantListener listener);

        void xzAction_areaSelect();

        void xzAction_areaSecondarySelect();
    }

    /**
     * Implemented by PageWebPresenter; each action_* method answers one bridge action from the
     * page.
     */
    interface Presenter extends BasePresenter {
        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * Also called on pages other than the one that signed in or out, so that they parse their
         * URL again.
         */
        void onParsingPageUrl();

        void initToolbarData();

        void setToolBarLeft();

        void setToolBarMiddle();

        void setToolBarRight();

        void registerHandle();

        void loadBridgeJs(WebView webView);

        /**
         * Receives either a script name from a toolbar item or a whole JSON message built by the
         * fragment.
         */
        void appCallJs(String action);

        void AppCallJs();

        void action_pay(JSONObject object);

        void action_href(JSONObject object);

        void action_navigateTo(JSONObject object);

        void action_cookie(JSONObject object);

        void action_rpc(JSONObject object, WebViewJavascriptBridge.WVJBResponseCallback callback);

        void action_closePrevPage(JSONObject object);

        void action_closeAllPages();

        void action_upload(JSONObject object);

        void action_share(JSONObject object);

        void action_backAndRefresh();

        void action_reload();

        void action_back(JSONObject object);

        void action_userSignIn(String userData);

        void action_userSignOut(String userData);

        void action_noticeMsg_number(JSONObject object);

        void action_noticeMsg_addNumber(JSONObject object);

        void action_socialLogin(JSONObject object);

        void action_weixinLogin();

        void action_copy(JSONObject object);

        void action_clearCache();

        void action_fileViews(JSONObject object);

        void action_videoPlayer(JSONObject object);

        void action_audioPlayer(JSONObject object);

        void action_currentPosition();

        void action_showMap(JSONObject object);

        void action_saveImg(JSONObject object);

        void action_pageReady();

        void action_backToHome(JSONObject object);

        void action_areaSelect();

        void action_areaSecondarySelect();

        void action_fancySelect(JSONObject object);

        void action_dateSelect(JSONObject object);

        void action_timeSelect(JSONObject object);

        void action_showActionSheet(JSONObject object);

        void action_showModal(JSONObject object);

        void action_setNavigationBarTitle(JSONObject object);

        void action_userLogoOut(boolean isLogin, JSONObject object, WebViewJavascriptBridge.WVJBResponseCallback callback)
                throws JSONException;

        void action_editAddress(JSONObject object);

        /**
         * pageShow and pageHide follow the fragment being shown, hidden and paused, and also a
         * PageRefresh event that carries this page's tag.
         */
        void pageShow();

        void pageHide();

        void toRefreshToolbarMsgNum();

        void addContract(String firstName, String phone);
    }

    /**
     * Answers asynchronously: results come through the given Observer or Consumer and bridge
     * replies through the response callback, while the back* and toolBarRight* getters return
     * plain values.
     */
    interface Model {
        void parsingPagUrl(Observer<PageWebFilterType> observer);

        HtmlDataBean backPageHtmlData();

        String backToolBarBackgroundColor();

        String backToolBarTitleColor();

        String backToolBarTitleContent();

        JSONObject backToolBarLeft();

        JSONObject backToolBarRight();

        String toolBarRightContent();

        String toolBarRightbgColor();

        String toolBarRighttextColor();

        Boolean backEnablePullDownRefresh();

        /**
         * Counts arrive through the observer; the view hides the badge at 0 and shows anything
         * above 99 as "..".
         */
        void queryUnReadMessageNum(Observer<Integer> observer);

        void queryShopCartGoodsNum(Observer<Integer> observer);

        String getJsonData(String value);

        void action_weixinPay(JSONObject payObj);

        void action_aliPay(String payParam);

        void action_uploadFile(String token, String uploadFilePath, String fileType);

        void toAliPay();

        void toWxPay();

        /**
         * The result arrives through the observer as a PageWebFilterType, which has one constant
         * per payment channel.
         */
        void query_app_pay(Observer<PageWebFilterType> observer, XzPayBean payBean);

        void parsingDataToCookie(JSONObject obj);

        void toParsingRequest(JSONObject requestObj, WebViewJavascriptBridge.WVJBResponseCallback callback, Consumer<Boolean> consumer);

        void toParsingShareData(JSONObject dataObj);

        void toParsingSocialLogin(JSONObject dataObj);

        void toWeiXinLogin();

        void toLogoOut(boolean isLogin, JSONObject dataObj, WebViewJavascriptBridge.WVJBResponseCallback callback, Consumer<Boolean> consumer);
    }
}
