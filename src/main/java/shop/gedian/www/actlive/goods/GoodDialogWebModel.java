/*
 * Turns a page URL into one ready-to-render HTML string and then answers the calls that page makes
 * back to the app. parsingPagUrl maps pageUrl to an asset path, and loadHtmlData reads that page
 * from assets or fetches it over the network. parsingPageHtmlData then merges the page with a
 * shell, a template and its component files, and backPageHtmlData returns the result. Other
 * methods run the page's requests (unread and cart counts, payment orders, forwarded ajax calls,
 * login channel), store cookies, start alipay or weixin payment, share or log in through Umeng,
 * and upload files to Qiniu with progress sent back through the presenter. Most work runs on
 * RxJava's io scheduler and reaches observers on the Android main thread, and fields such as
 * pageUrl, templateHtml, map_WX_Param and apliPaySign carry state from one call to the next.
 */
package shop.gedian.www.actlive.goods;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import me.shaohui.advancedluban.Luban;

import okhttp3.Cookie;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import shop.gedian.www.R;
import shop.gedian.www.actsplash.ToolBarAndMenuTabUtils;
import shop.gedian.www.api.XzRetrofitClient;
import shop.gedian.www.data.Constant;
import shop.gedian.www.data.XzAccessToken;
import shop.gedian.www.data.XzConfig;
import shop.gedian.www.data.modelBean.HtmlDataBean;
import shop.gedian.www.data.modelBean.XzPayBean;
import shop.gedian.www.fragpageweb.PageWebFilterType;
import shop.gedian.www.fragpageweb.WebViewJavascriptBridge;
import shop.gedian.www.utils.CommonUtils;
import shop.gedian.www.utils.FileUtil;
import shop.gedian.www.utils.LogUtils;
import shop.gedian.www.utils.SharedPreferencesUtil;
import shop.gedian.www.utils.ToastUtils;
import shop.gedian.www.utils.aply.PayResult;
import shop.gedian.www.utils.aply.PayUtil;
import shop.gedian.www.utils.wxpay.WXPayUtil;

/**
 * Model side of the page's contract: it owns the page URL, the built HTML and the payment, share,
 * login and upload state, and does the I/O. In the shown code the presenter is used only to pass
 * messages back to the page through appCallJs.
 */
public class GoodDialogWebModel implements GoodDialogWebContract.Model
{

    private final String TAG = "PageWebModelLog";

    /**
     * Asset folder the page path is built under. parsingPagUrl sets Constant.ZIP_BASE_PATH first
     * and then "manifest/" inside the subscription, and that later value is the one filepath
     * starts from.
     */
    private String basePath;
    /**
     * Asset-relative path of the page HTML, for example manifest/a/b/c.html. getJsonString swaps
     * .html for .json to find the page config, so parsingPagUrl must set this before any page
     * load.
     */
    private String filepath;
    /**
     * Holds either a relative path or an absolute http(s) URL. getPageHtmlByNetwork rewrites a
     * relative value to an absolute one, and parsingDataToCookie, appToolBarFormat and the {{url}}
     * placeholder all read whatever form it has at that moment.
     */
    private String pageUrl;
    /**
     * The parsed "nav" object of the toolbar config. It is assigned only when appToolBarFormat
     * reaches onNext(true), so the backToolBarLeft, Middle and Right getters depend on that call
     * having succeeded first.
     */
    protected JSONObject navObj;
    /**
     * Component HTML keyed by component name, rebuilt by getJsonString on each page parse and
     * placed into the template at {{components}}.
     */
    private JSONObject componentsJson;
    /**
     * cssStr collects link tags and jsStr collects script tags, one for each component asset that
     * has a .css or .js file; getJsonString resets both to empty.
     */
    StringBuffer cssStr, jsStr, componentsStr;
    private String htmlResult;
    private HtmlDataBean pageHtmlData;
    private String title, toolbarBgColor;
    /**
     * loadStyle picks the outer shell asset manifest/<loadStyle>.html, so the default reads
     * manifest/app.html. parsingPagUrl resets loadFrom to "assets".
     */
    public String loadStyle = "app", loadFrom = "assets";
    /**
     * Title text color, black until a non-empty textColor in the toolbar config replaces it.
     */
    private String colorStr = "#000000";
    private AppCompatActivity xzActivity;
    /**
     * The third-to-last and second-to-last segments of the page path, put into the
     * {{systemId}}/{{moduleId}}/{{moduleId}} pattern of the template.
     */
    private String systemId, moduleId;
    /**
     * Both are set to true by appToolBarFormat. Tab pages are the ones whose first path segment is
     * "t".
     */
    private boolean isTabFrag, isHasTopBar;
    private JSONObject toolBarObj;
    private GoodDialogWebPresenter xzPresenter;
    private boolean reloading;


    /**
     * Application context from CommonUtils, used for assets, resources, preferences and toasts.
     * Activity-bound calls (asset checks through FileUtil, Umeng, alipay) use xzActivity instead.
     */
    private Context xzAppContext;

    /**
     * login_website_uid mirrors the stored LOGIN_WEBSITE_UID; the count queries reload it and
     * parsingDataToCookie updates it. requestData is the constructor's data argument, sent as the
     * "data" parameter of both count queries.
     */
    private
    String login_website_uid = "", requestData;

    /**
     * Set to the host of pageUrl when that URL is absolute and trusted, otherwise to
     * XzConfig.DOMAIN. The presenter reads it through backUrlCookieDomain.
     */
    public String urlCookieDomain;

    /**
     * Set when the page host is not in XzConfig.domainList. parsingPagUrl never clears it, so once
     * it is set, later parses on this instance do no loading.
     */
    private boolean bGotoBrowser = false;

    /**
     * templateHtml is re-read from assets by loadHtmlData before each parse, because
     * parsingPageHtmlData fills its placeholders in place. dataHtml holds the page body taken from
     * assets or from the network.
     */
    private String temOrApps, templateHtml, dataHtml, assetsStaticPath = "manifest" + File.separator + "static";

    /**
     * Reports whether the page allows pull-down refresh; the value is true until the page JSON or
     * a component JSON says otherwise.
     */
    @Override
    public Boolean backEnablePullDownRefresh()
    {
        return enablePullDownRefresh;
    }

    /**
     * testMethod clears this when any JSON in the page's component tree has enablePullDownRefresh
     * false. Nothing in this class sets it back to true.
     */
    private boolean enablePullDownRefresh = true;


    //微信支付相关
    private HashMap<String, String> map_WX_Param = new HashMap<>();

    //阿里支付签名
    private String apliPaySign;


    /**
     * Looks up toolbar settings for the current page in the table from ToolBarAndMenuTabUtils and
     * emits true when a top bar should be shown, false otherwise. Tab pages are keyed by their
     * whole path and other pages by their first path segment. On success it fills toolbarBgColor,
     * colorStr, title, navObj and isHasTopBar, which the backToolBar getters read afterward.
     */
    @Override
    public void appToolBarFormat(Observer<Boolean> observer)
    {
        Observable.create(new ObservableOnSubscribe<Boolean>()
        {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception
            {
                toolBarObj = ToolBarAndMenuTabUtils.getToolBarObj();

                if (toolBarObj == null)
                {
                    e.onNext(false);
                } else
                {
                    // Strips XzConfig.baseUrl and then any query, so only the path is left; for
                    // example, baseUrl followed by /goods/detail?id=1 becomes /goods/detail.
                    String url = pageUrl;
                    if (url.startsWith("http"))
                        url = url.replace(XzConfig.baseUrl, "");
                    if (url.contains("?"))
                        url = url.substring(0, url.indexOf("?"));

                    // A leading slash makes urls[0] empty, so /goods/detail splits into "",
                    // "goods", "detail" and urls[1] is the first real segment. A path with no
                    // slash gives a single element and takes the else branch that emits false.
                    String[] urls = url.split("/");

                    try
                    {
                        JSONObject navObjStr = null;
                        if (urls.length > 1)
                        {
                            // Tab pages, whose first segment is "t", are looked up by the full
                            // path, for example /t/home.
                            if (urls[1].equals("t"))
                            {
                                if (!toolBarObj.has(url))
                                {
                                    e.onNext(false);
                                    e.onComplete();
                                }
                                LogUtils.i(TAG, toolBarObj.getString(url));
                                navObjStr = new JSONObject(toolBarObj.getString(url));

                                isTabFrag = true;
                            } else
                            {
                                // A file extension is dropped from the first segment, so
                                // /index.html is looked up under the key index.
                                if (urls[1].contains("."))
                                    urls[1] = urls[1].substring(0, urls[1].indexOf("."));

                                if (!toolBarObj.has(urls[1]))
                                {
                                    e.onNext(false);
                                    e.onComplete();
                                } else
                                {
                                    LogUtils.i(TAG, url + "," + urls[1]);
                                    LogUtils.i(TAG, toolBarObj.getString(urls[1]));
                                    navObjStr = new JSONObject(toolBarObj.getString(urls[1]));
                                }
                            }

                            if (navObjStr != null)
                            {
                                // A showTop value of 0 means the page's config asks for no top
                                // bar.
                                if (navObjStr.getInt("showTop") == 0)
                                {
                                    e.onNext(false);
                                    e.onComplete();
                                }

                                isHasTopBar = true;

                                // An empty navBgcolor falls back to Constant.topBarColor, while an
                                // empty textColor keeps the previous colorStr.
                                if (!TextUtils.isEmpty(navObjStr.getString("navBgcolor")))
                                    toolbarBgColor = navObjStr.getString("navBgcolor");
                                else
                                    toolbarBgColor = Constant.topBarColor;

                                if (!TextUtils.isEmpty(navObjStr.getString("textColor")))
                                    colorStr = navObjStr.getString("textColor");

                                if (navObjStr.has("title"))
                                    title = navObjStr.getString("title");

                                // The "nav" value is itself a JSON string and is parsed a second
                                // time here; its leftItem, middleItem and rightItem are what the
                                // getters below return.
                                navObj = new JSONObject(navObjStr.getString("nav"));

                                e.onNext(true);
                                e.onComplete();
                            }
                        } else
                        {
                            e.onNext(false);
                            e.onComplete();
                        }
                    } catch (JSONException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Falls back to Constant.topBarColor when appToolBarFormat never stored a color.
     */
    @Override
    public String backToolBarBackgroundColor()
    {
        return TextUtils.isEmpty(toolbarBgColor) ?
                Constant.topBarColor :
                toolbarBgColor;
    }

    @Override
    public String backToolBarTitleColor()
    {
        return colorStr;
    }

    /**
     * The title can come from the toolbar config or from navigationBarTitleText in the page JSON,
     * and whichever was read last wins. The app name from resources is used when neither supplied
     * one.
     */
    @Override
    public String backToolBarTitleContent()
    {
        return TextUtils.isEmpty(title) ? xzAppContext.getResources().getString(R.string.app_name) :
                title;
    }

    /**
     * Returns the leftItem sub-object parsed from its string form, or null when the key is absent
     * or its text is not valid JSON. The middle and right getters below follow the same pattern.
     */
    @Override
    public JSONObject backToolBarLeft()
    {
        if (navObj.has("leftItem"))
        {
            try
            {
                return new JSONObject(navObj.getString("leftItem"));
            } catch (JSONException e)
            {
                e.printStackTrace();
                return null;
            }
        } else
            return null;
    }

    @Override
    public JSONObject backToolBarMiddle()
    {
        if (navObj.has("middleItem"))
        {
            try
            {
                return new JSONObject(navObj.getString("middleItem"));
            } catch (JSONException e)
            {
                e.printStackTrace();
                return null;
            }
        } else
            return null;
    }

    @Override
    public JSONObject backToolBarRight()
    {
        if (navObj.has("rightItem"))
        {
            try
            {
                return new JSONObject(navObj.getString("rightItem"));
            } catch (JSONException e)
            {
                e.printStackTrace();
                return null;
            }
        } else
            return null;
    }

    @Override
    public String backUrlCookieDomain()
    {
        return urlCookieDomain;
    }

    /**
     * Resolves pageUrl to an asset path and emits one PageWebFilterType. A host outside
     * XzConfig.domainList gives PAGE_WEB_TO_BROWSER; otherwise the result is whatever the page
     * load emits. All of it, including the network fallback, runs on the io thread inside this one
     * emitter.
     */
    @Override
    public void parsingPagUrl(Observer<PageWebFilterType> observer)
    {
        basePath = Constant.ZIP_BASE_PATH;

        Observable.create(new ObservableOnSubscribe<PageWebFilterType>()
        {
            @Override
            public void subscribe(ObservableEmitter<PageWebFilterType> e) throws Exception
            {
                loadFrom = "assets";

                basePath = "manifest" + File.separator;

                temOrApps = "pages";

                // num is the index where the query starts. A value of -1 means there is no query,
                // and the substring cut is skipped.
                final int num = pageUrl.indexOf("?");

                String current = pageUrl;

                urlCookieDomain = XzConfig.DOMAIN;

                String[] urlStrs = null;

                // An absolute URL must have a host accepted by isTrustedHost for some entry of
                // XzConfig.domainList. Otherwise the page goes to an external browser and nothing
                // is loaded.
                if (current.startsWith("http"))
                {
                    boolean isContains = false;
                    String host = Uri.parse(current).getHost();
                    for (int i = 0; i < XzConfig.domainList.size(); i++)
                        if (isTrustedHost(host, XzConfig.domainList.get(i)))
                            isContains = true;

                    if (!isContains)
                    {
                        bGotoBrowser = true;

                        e.onNext(PageWebFilterType.PAGE_WEB_TO_BROWSER);
                        e.onComplete();
                    } else
                    {
                        if (num != -1)
                            current = pageUrl.substring(0, num);
                        current = current.substring((current.indexOf("//")) + 2);

                        urlStrs = current.split("/");
                        if (urlStrs.length > 0)
                            urlCookieDomain = urlStrs[0];
                    }
                } else
                {
                    if (num != -1)
                        current = pageUrl.substring(0, num);

                    // For a relative path, urlStrs[0] is whatever comes before the first slash,
                    // which is empty for /a/b/c.
                    urlStrs = current.split("/");
                }

                if (!bGotoBrowser)
                {
                    // When the first part contains XzConfig.APP_HOST, its first dot-separated
                    // label is appended to temOrApps; a host shop.<APP_HOST>, for example, gives
                    // pages/shop.
                    if (urlStrs[0].contains(XzConfig.APP_HOST))
                    {
                        String[] chars = urlStrs[0].split("\\.");
                        if (chars.length > 0)
                            temOrApps = temOrApps + File.separator + chars[0];
                    }

                    filepath = basePath;

                    // Segment 0 (the host or the empty leading part) is skipped. For "", "a", "b",
                    // "c" (length 4), filepath grows to manifest/a, then manifest/a/b, then
                    // manifest/a/b/c, and .html is added after the loop; systemId is set at i == 1
                    // to "a" and moduleId at i == 2 to "b". basePath ends with a slash, so the
                    // first segment is appended without another separator.
                    for (int i = 1; i < urlStrs.length; i++)
                    {
                        if (filepath.endsWith("/"))
                            filepath = filepath + urlStrs[i];
                        else
                            filepath = filepath + File.separator + urlStrs[i];
                        if (i == urlStrs.length - 1 - 1 - 1)
                            systemId = urlStrs[i];
                        if (i == urlStrs.length - 1 - 1)
                            moduleId = urlStrs[i];
                    }
                    filepath = filepath + ".html";

                    // Runs on this same io thread and receives the emitter, so the final event
                    // comes from loadHtmlData or from the methods it calls.
                    loadHtmlData(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads a fresh template, then takes the page from assets when filepath exists there. When the
     * asset is missing, or when any read fails, it falls back to fetching the page over the
     * network.
     */
    @Override
    public void loadHtmlData(ObservableEmitter<PageWebFilterType> e)
    {
        LogUtils.i(TAG, "loadHtmlData: " + filepath);
        try
        {
            templateHtml = WebViewJavascriptBridge.convertStreamToString(xzAppContext.getAssets()
                    .open("manifest/static/app/template.html"));

            if (FileUtil.fileIsExitsAssets(xzActivity, filepath))
            {
                dataHtml = WebViewJavascriptBridge.convertStreamToString(xzAppContext.getAssets()
                        .open(filepath));

                parsingPageHtmlData(e);
            } else
                getPageHtmlByNetwork(e);
        } catch (Exception ex)
        {
            ex.printStackTrace();
            getPageHtmlByNetwork(e);
        }
    }

    /**
     * Accepts the domain itself or a subdomain on a label boundary: with domain x.y, the hosts x.y
     * and a.x.y pass, but bx.y does not. A domain that already starts with a dot is used as the
     * suffix unchanged, and a null host or an empty domain returns false.
     */
    private static boolean isTrustedHost(String host, String domain)
    {
        if (host == null || TextUtils.isEmpty(domain))
            return false;
        return host.equals(domain) || host.endsWith(domain.startsWith(".") ? domain : "." + domain);
    }

    /**
     * Prefixes XzConfig.baseUrl to a relative pageUrl before fetching. The field keeps the new
     * value, so later code sees an http URL.
     */
    private void getPageHtmlByNetwork(ObservableEmitter<PageWebFilterType> e)
    {
        if (!pageUrl.startsWith("http"))
            pageUrl = XzConfig.baseUrl + pageUrl;

        queryHtmlDataByPageUrl(e);
    }

    /**
     * Makes a blocking Retrofit call with execute on the caller's thread, which here is the io
     * thread of parsingPagUrl. A non-2xx response or any exception ends the stream with onError,
     * and a good body goes on to parsingPageHtmlData.
     */
    @Override
    public void queryHtmlDataByPageUrl(ObservableEmitter<PageWebFilterType> e)
    {
        try
        {
            HashMap<String, String> params = new HashMap<>();

            //判断AccessToken是否过期，过期则请求AccessToken
            if (!XzAccessToken.getInstance().zsTokenIsExpire())
            {
                XzAccessToken.getInstance().zsRequestAccessToken();
            }

            //把AccessToken放入header
            Map<String, String> headers = new HashMap<>();
            // The access token and the device source are sent as headers; both count queries and
            // the payment order request build this same pair.
            headers.put("AUTHORIZATION", XzAccessToken.getInstance().zsReturnAccessToken());
            headers.put("from", Constant.deviceFrom);

            Response<ResponseBody> response = XzRetrofitClient.zsGetRequestClient().getHtmlData
                    (pageUrl, headers, params).execute();

            if (response.isSuccessful())
            {
                String htmlData = response.body().string();
                LogUtils.d(TAG, "HtmlData: queryHtmlDataByPageUrl");

                if (htmlData == null)
                    e.onError(null);
                else
                {
                    // Removes an optional leading block <!--<appset>...</appset>--> from the page.
                    // Both markers are 12 characters long, hence the +12 offsets:
                    // <!--<appset>{}</appset>--> <div/> leaves <div/>.
                    if (htmlData.contains("<!--<appset>"))
                    {
                        String json = htmlData.substring(htmlData.indexOf("<!--<appset>") + 12,
                                htmlData.indexOf("</appset>-->"));
                        htmlData = htmlData.substring(htmlData.indexOf("</appset>-->") + 12).trim();
                    }

                    reloading = false;

                    dataHtml = htmlData;

                    parsingPageHtmlData(e);
                }
            } else
            {
                e.onError(null);
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
            e.onError(ex);
        }
    }

    /**
     * Builds the final document: the shell manifest/<loadStyle>.html gets the filled template at
     * {{body}}. It needs loadHtmlData to have read templateHtml and parsingPagUrl to have set
     * filepath, systemId and moduleId, and it emits PAGE_WEB_LOAD_HTML when it succeeds.
     */
    @Override
    public void parsingPageHtmlData(ObservableEmitter<PageWebFilterType> e)
    {
        if (TextUtils.isEmpty(dataHtml))
            e.onError(null);

        try
        {
            String loadHtml =
                    WebViewJavascriptBridge.convertStreamToString(xzAppContext.getResources()
                            .getAssets().open
                                    ("manifest/" + loadStyle + ".html"));

            // Must run before the replacements below, because it rebuilds componentsJson, cssStr
            // and jsStr from the page's JSON.
            getJsonString();

            templateHtml = templateHtml.replace("{{components}}", componentsJson.toString());

            // append changes cssStr itself, so the inserted text is the link tags followed by the
            // script tags, and cssStr keeps that combined text until the next getJsonString resets
            // it.
            templateHtml = templateHtml.replace("{{jscript}}", cssStr.append(jsStr).toString
                    ());

            // a page fetched from the server already has its host (getPageHtmlByNetwork)
            templateHtml = templateHtml.replace("{{url}}",
                        (pageUrl.startsWith("http") ? "" : XzConfig.commentHttp) + pageUrl.replace("pages", "p"));

            JSONObject obj = new JSONObject();

            // Wrapping the page in a JSON object escapes its quotes and newlines, so the inserted
            // text reads like {"html":"<div class=\"x\">"}.
            obj.put("html", dataHtml);

            templateHtml = templateHtml.replace("{{template}}", obj.toString());

            templateHtml = templateHtml.replace("{{systemId}}/{{moduleId}}/{{moduleId}}",
                    systemId + "/" + moduleId + "/" + moduleId);

            htmlResult = loadHtml.replace("{{body}}", templateHtml);

            // This base URL makes the relative links that getJsonString writes, such as
            // static/comp/btn.css, resolve inside the app's manifest assets.
            pageHtmlData = new HtmlDataBean("file:///android_asset/manifest/", htmlResult);

            e.onNext(PageWebFilterType.PAGE_WEB_LOAD_HTML);
            e.onComplete();
        } catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }

    /**
     * Collects the component tree that starts at the page's .json file and turns each component
     * into its HTML content, a stylesheet link and a script tag, each one only when that asset
     * exists. paths is walked from last to first, so the tags come out in the reverse of the order
     * in which the components were found.
     */
    private void getJsonString()
    {
        List<String> paths = new ArrayList<>();
        // Swapping the extension turns manifest/a/b/c.html into manifest/a/b/c.json.
        testMethod(filepath.replace(".html", ".json"), paths);

        cssStr = new StringBuffer("");
        jsStr = new StringBuffer("");
        componentsJson = new JSONObject();

        if (paths.size() > 0)
        {
            try
            {
                for (int i = paths.size() - 1; i >= 0; i--)
                {
                    String comPath = paths.get(i);
                    // componentKey.get(i) pairs with paths.get(i) because testMethod adds to both
                    // lists in the same step. This holds as long as both lists start empty.
                    if (FileUtil.fileIsExitsAssets(xzActivity, comPath + ".html"))
                    {
                        try
                        {
                            componentsJson.put(componentKey.get(i), WebViewJavascriptBridge.convertStreamToString
                                    (xzAppContext.getAssets().open(comPath + ".html")));
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    if (FileUtil.fileIsExitsAssets(xzActivity, comPath + ".css"))
                        cssStr.append("\n<link href=\"" + comPath.replace("manifest/", "") +
                                ".css\" rel=\"stylesheet\" />");
                    if (FileUtil.fileIsExitsAssets(xzActivity, comPath + ".js"))
                        jsStr.append("\n<script src=\"" + comPath.replace("manifest/", "") +
                                ".js\"></script>");
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Component names in the order testMethod found them, one entry for each path it adds to the
     * list passed in.
     */
    List<String> componentKey = new LinkedList<>();
    private boolean isFirstJson = true;

    /**
     * Reads one JSON asset and recurses depth-first into each entry of its usingComponents, adding
     * that component's key and its path (manifest/static plus the entry's value) before visiting
     * the component's own children. A value of /comp/btn leads to manifest/static/comp/btn.json.
     * It also takes navigationBarTitleText as the title and clears enablePullDownRefresh when the
     * file sets it to false; a missing file or bad JSON is caught in the call that hit it.
     */
    private void testMethod(String path, List<String> paths)
    {
        try
        {
            if (!path.endsWith(".json"))
                path = path + ".json";

            String componentsStr = WebViewJavascriptBridge.convertStreamToString(xzAppContext.getAssets()
                    .open(path));

            JSONObject obj = new JSONObject(componentsStr);

            if (obj.has("navigationBarTitleText"))
                title = obj.getString("navigationBarTitleText");

            if (obj.has("enablePullDownRefresh"))
                if (!obj.getBoolean("enablePullDownRefresh"))
                    enablePullDownRefresh = false;

            if (obj.has("usingComponents"))
            {
                JSONObject comObj = new JSONObject(obj.getString("usingComponents"));
                for (Iterator<String> iterator = comObj.keys(); iterator.hasNext(); )
                {
                    String jsonKey = iterator.next();

                    // Adding at index size() appends, so the key order matches the order in which
                    // paths are added.
                    componentKey.add(componentKey.size(), jsonKey);

                    isFirstJson = false;
                    paths.add("manifest" + File.separator + "static" + comObj.getString(jsonKey));

                    testMethod("manifest" + File.separator + "static" + comObj.getString(jsonKey), paths);
                }
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public HtmlDataBean backPageHtmlData()
    {
        return pageHtmlData;
    }


    /**
     * Fetches the unread notice count and emits it only when "data" is an Integer: {"data":3}
     * stores 3 under noticemsg_setNumber and emits it, while {"data":"3"} emits nothing.
     * onComplete also follows a non-2xx response, and an exception thrown by execute reaches the
     * observer as onError through Observable.create.
     */
    @Override
    public void queryUnReadMessageNum(Observer<Integer> observer)
    {
        Observable.create(new ObservableOnSubscribe<Integer>()
        {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception
            {

                login_website_uid = SharedPreferencesUtil.getString
                        (xzAppContext, Constant.LOGIN_WEBSITE_UID, "");

                Map<String, String> params = new HashMap<>();
                params.put("data", requestData);
                params.put("login_website_uid", login_website_uid);
                params.put("loginUid", login_website_uid);
                params.put("clientKey", SharedPreferencesUtil.getString(xzAppContext, Constant.CLIENT_KEY, ""));

                //判断AccessToken是否过期，过期则请求AccessToken
                if (!XzAccessToken.getInstance().zsTokenIsExpire())
                {
                    XzAccessToken.getInstance().zsRequestAccessToken();
                }

                //把AccessToken放入header
                Map<String, String> headers = new HashMap<>();
                headers.put("AUTHORIZATION", XzAccessToken.getInstance().zsReturnAccessToken());
                headers.put("from", Constant.deviceFrom);

                Response<ResponseBody> response = XzRetrofitClient.zsGetRequestClient()
                        .generalRequestUrl("http://noticemsg.app.platform.example/modulerpc/getUnRead", headers, params).execute();

                if (response.isSuccessful())
                {
                    String json = response.body().string();

                    try
                    {
                        LogUtils.i(TAG, "response:" + json);
                        JSONObject jsonOb = new JSONObject(json);

                        if (jsonOb.has("data"))
                            if (((Object) jsonOb.get("data")).getClass().equals(Integer.class))
                            {
                                int num = jsonOb.getInt("data");
                                SharedPreferencesUtil.putInt(xzAppContext, "noticemsg_setNumber", num);

                                e.onNext(num);
                            }
                    } catch (JSONException jsonException)
                    {
                        jsonException.printStackTrace();
                    }
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Follows the same steps as the unread count but calls the cart endpoint and stores the count
     * under shopMsg_setNumber.
     */
    @Override
    public void queryShopCartGoodsNum(Observer<Integer> observer)
    {
        Observable.create(new ObservableOnSubscribe<Integer>()
        {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception
            {
                login_website_uid = SharedPreferencesUtil.getString(xzAppContext,
                        Constant.LOGIN_WEBSITE_UID, "");

                Map<String, String> mParams = new HashMap<>();
                mParams.put("data", requestData);
                mParams.put("login_website_uid", login_website_uid);
                mParams.put("loginUid", login_website_uid);
                mParams.put("clientKey", SharedPreferencesUtil.getString(xzAppContext,
                        Constant.CLIENT_KEY, ""));

                //判断AccessToken是否过期，过期则请求AccessToken
                if (!XzAccessToken.getInstance().zsTokenIsExpire())
                    XzAccessToken.getInstance().zsRequestAccessToken();

                //把AccessToken放入header
                Map<String, String> headers = new HashMap<>();
                headers.put("AUTHORIZATION", XzAccessToken.getInstance().zsReturnAccessToken());
                headers.put("from", Constant.deviceFrom);

                Response<ResponseBody> response = XzRetrofitClient.zsGetRequestClient()
                        .generalRequestUrl("http://shop.app.platform.example/apirpc/getCartNum", headers, mParams).execute();

                if (response.isSuccessful())
                {
                    try
                    {
                        String json = response.body().string();
                        LogUtils.i(TAG, "response:" + json);

                        JSONObject jsonOb = new JSONObject(json);

                        if (jsonOb.has("data"))
                            if (((Object) jsonOb.get("data")).getClass().equals(Integer.class))
                            {
                                int num = jsonOb.getInt("data");
                                SharedPreferencesUtil.putInt(xzAppContext, "shopMsg_setNumber", num);
                                e.onNext(num);
                            }
                    } catch (JSONException jsonException)
                    {
                        jsonException.printStackTrace();
                    }
                }

                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Asks the server to create a payment for payBean and stores what the chosen method needs: the
     * sign string for alipay, six parameters for weixin, or a string for unionpay. It emits the
     * matching PAGE_WEB_PAY_* type so the caller can go on to toAliPay or toWxPay.
     */
    @Override
    public void query_app_pay(Observer<PageWebFilterType> observer, XzPayBean payBean)
    {
        Observable.create(new ObservableOnSubscribe<PageWebFilterType>()
        {
            @Override
            public void subscribe(ObservableEmitter<PageWebFilterType> e) throws Exception
            {
                Map<String, Object> data = new HashMap<>();
                data.put("from", "app");
                data.put("reamount", payBean.getReamount());
                data.put("resources", payBean.getResources());
                data.put("paytypes", payBean.getPaytype());
                data.put("orderNum", payBean.getOrderNum());

                Map<String, String> mParams = new HashMap<>();

                mParams.put("data", new Gson().toJson(data));
                mParams.put("userid", SharedPreferencesUtil.getString(xzAppContext, Constant.LOGIN_WEBSITE_UID, ""));
                mParams.put("userToken", "");

                //判断AccessToken是否过期，过期则请求AccessToken
                if (!XzAccessToken.getInstance().zsTokenIsExpire())
                    XzAccessToken.getInstance().zsRequestAccessToken();

                //把AccessToken放入header
                Map<String, String> headers = new HashMap<>();
                headers.put("AUTHORIZATION", XzAccessToken.getInstance().zsReturnAccessToken());
                headers.put("from", Constant.deviceFrom);

                // The endpoint is built from the bean: dots in typeUrl become slashes and type is
                // placed before XzConfig.APP_HOST, so typeUrl pay.create gives the path
                // /pay/create.
                String type = payBean.getTypeUrl().replace(".", "/");
                String url = "http://" + payBean.getType() + XzConfig.APP_HOST + "/" + type;
                LogUtils.d(TAG, "url: " + url);
                LogUtils.d(TAG, "mParams: " + mParams.toString());

                Response<ResponseBody> response = XzRetrofitClient.zsGetRequestClient()
                        .generalRequestUrl(url, headers, mParams).execute();

                if (response.isSuccessful())
                {
                    String mat = response.body().string();
                    LogUtils.d(TAG, "payInfo: " + mat.toString());

                    try
                    {
                        JSONObject jsonOb = new JSONObject(mat);
                        // Only code 0 produces an event. Any other code, or a paytype outside the
                        // three handled, completes without emitting a payment type.
                        if (jsonOb.getInt("code") == 0)
                        {
                            if (payBean.getPaytype().equals("alipay"))
                            {
                                apliPaySign = jsonOb.getString("data");

                                e.onNext(PageWebFilterType.PAGE_WEB_PAY_ALIPAY);

                            } else if (payBean.getPaytype().equals("weixin"))
                            {
                                JSONObject payObj = jsonOb.getJSONObject("data");

                                map_WX_Param.clear();
                                map_WX_Param.put("partnerid", payObj.getString("partnerid"));
                                map_WX_Param.put("prepayid", payObj.getString("prepayid"));
                                map_WX_Param.put("noncestr", payObj.getString("noncestr"));
                                map_WX_Param.put("package", payObj.getString("package"));
                                map_WX_Param.put("sign", payObj.getString("sign"));
                                map_WX_Param.put("timestamp", payObj.getString("timestamp"));

                                e.onNext(PageWebFilterType.PAGE_WEB_PAY_WX_PAY);
                            } else if (payBean.getPaytype().equals("unionpay"))
                            {
                                unionPayString = jsonOb.getString("data");
                                e.onNext(PageWebFilterType.PAGE_WEB_PAY_UNION_PAY);
                            }
                        }

                        e.onComplete();
                    } catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }
                } else
                {
                    // On a non-2xx response the observer gets neither onNext nor onComplete; only
                    // this log line and the toast happen.
                    LogUtils.e("Exception:    " + response.errorBody().string());

                    ToastUtils.showLong(xzAppContext, "网络异常，请稍后再试");
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private String unionPayString;

    @Override
    public void doStartUnionPayPlugin()
    {

    }

    /**
     * Sends map_WX_Param, filled by query_app_pay or action_weixinPay, to the weixin payment
     * helper. The helper's support check decides between starting the payment and showing a toast.
     */
    @Override
    public void toWxPay()
    {
        //微信支付
        WXPayUtil payUtil = new WXPayUtil(xzAppContext);

        if (payUtil.getIsSurpport())
        {
            payUtil.sendPayReq(map_WX_Param);
        } else
        {
            ToastUtils.showShort(xzAppContext, "无法完成支付，请检查微信是否安装或升级至5.0以上！");
        }
    }

    /**
     * Needs apliPaySign, set by query_app_pay or action_aliPay. The result string from PayUtil
     * becomes a success or fail message for the page through XzConfig.myJsCallBack, and failures
     * other than status 8000 also show the memo as a toast.
     */
    @Override
    public void toAliPay()
    {
        if (apliPaySign == null)
        {
            ToastUtils.showShort(xzAppContext, "订单信息尚未获取，请稍候尝试！");
        } else
        {
            Observer observer = new Observer<String>()
            {

                @Override
                public void onSubscribe(Disposable d)
                {

                }

                @Override
                public void onNext(String s)
                {
                    // PayResult splits the raw result string from PayUtil into the status and memo
                    // read below.
                    PayResult payResult = new PayResult(s);

                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getMemo();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000"))
                    {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        XzConfig.myJsCallBack("{\"data\": " +
                                "{" +
                                "\"payresult\":\"success\"}," +
                                "\"success\":true, " +
                                "\"errorMassage\":\"\"}");
                    } else
                    {
                        XzConfig.myJsCallBack("{\"data\":" +
                                "{" +
                                "\"payresult\":\"fail\"}," +
                                "\"success\":false, " +
                                "\"errorMassage\":\"\"}");

                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，
                        // 最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (!TextUtils.equals(resultStatus, "8000"))
                        {
                            // "支付失败"
                            ToastUtils.showShort(xzAppContext, resultInfo);
                        } else
                        {
                            // "支付结果确认中"
                        }
                    }
                }

                @Override
                public void onError(Throwable e)
                {

                }

                @Override
                public void onComplete()
                {

                }
            };

            PayUtil payUtil = new PayUtil(xzActivity, observer);

            payUtil.pay(apliPaySign);
        }
    }

    /**
     * Builds an OkHttp cookie from a page request of the form {name, value, options} and adds it
     * to the shared Retrofit cookie store, or removes it when the value is null or the text
     * "null". login_website_uid and clientKey are also saved to SharedPreferences, where the count
     * queries and payment order read them.
     */
    @Override
    public void parsingDataToCookie(JSONObject obj)
    {
        try
        {
            String name = obj.getString("name");
            String value = obj.getString("value");

            // A literal "null" name is treated the same as no name, and nothing is stored.
            if (name == null || name.equals("null"))
                return;

            if (name.equals("login_website_uid"))
            {
                login_website_uid = value;
                SharedPreferencesUtil.putString(xzAppContext, Constant.LOGIN_WEBSITE_UID, value);
            }
            if (name.equals("clientKey"))
            {
                SharedPreferencesUtil.putString(xzAppContext, Constant.CLIENT_KEY, value);
            }

            if (value != null)
                try
                {
                    // The value is URL-encoded as UTF-8 so that spaces and non-ASCII text fit the
                    // cookie value syntax.
                    value = URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }

            Cookie.Builder builder = new Cookie.Builder();
            builder.name(name);
            builder.value(value);

            String domain;
            String path;

            // Default path and domain come from pageUrl. A relative path uses XzConfig.DOMAIN and
            // the path itself; an absolute URL with host h and path /a/b gives domain h and path
            // /a/b.
            if (!pageUrl.startsWith("http"))
            {
                domain = XzConfig.DOMAIN;
                path = pageUrl;
            } else
            {
                String url = pageUrl.substring((pageUrl.indexOf("//")) + 2);
                domain = url.split("/")[0];
                path = url.replace(domain, "");
            }
            if (!path.startsWith("/"))
                path = "/" + path;

            if (obj.has("options"))
            {
                JSONObject optionsObj = obj.getJSONObject("options");

                if (optionsObj.has("path"))
                    builder.path(optionsObj.getString("path"));
                else
                    builder.path(path);

                if (optionsObj.has("domain"))
                    builder.domain(optionsObj.getString("domain"));
                else
                    builder.domain(domain);

                // expires counts days, so 7 adds 7 * 86,400,000 ms to now. Without it the cookie
                // lasts 90 days, 7,776,000,000 ms; the trailing 1000L makes that product a long,
                // since it is beyond the int range.
                if (optionsObj.has("expires"))
                    builder.expiresAt(System.currentTimeMillis() + optionsObj.getLong("expires") * 24 * 3600 * 1000L);
                else
                    builder.expiresAt(System.currentTimeMillis() + 90 * 24 * 3600 * 1000L);
            } else
            {
                builder.path(path);
                builder.domain(domain);
                builder.expiresAt(System.currentTimeMillis() + 90 * 24 * 3600 * 1000L);
            }

            Cookie cookie = builder.build();

            // only name and domain are logged, the value may be a credential
            LogUtils.i("cookieUrl", cookie.name() + "@" + cookie.domain());

            // URL-encoding leaves the text null unchanged, so a "null" value from the page still
            // reaches the remove branch.
            if (value != null && !value.equals("null"))
            {
                // The cookie store is given no URI here, so the domain and path set on the builder
                // decide where the cookie applies.
                XzRetrofitClient.getCookieStore().add(null, cookie);
            } else
            {
                XzRetrofitClient.getCookieStore().remove(null, cookie);
            }

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a page's ajax request to XzConfig.commentHttp + /ajax/getResult and answers through
     * the bridge callback. The callback gets the body wrapped as
     * {"data":{"data":<body>},"success":"true","errorMessage":""}, so the body must itself be JSON
     * text for the result to parse. Failures answer with code 0 and an error message, and the
     * consumer gets false.
     */
    @Override
    public void toParsingRequest(JSONObject requestObj, WebViewJavascriptBridge.WVJBResponseCallback m_callback,
                                 Consumer<Boolean> consumer)
    {
        JSONObject dataObj = requestObj;

        Observable.create(new ObservableOnSubscribe<Boolean>()
        {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e)
            {
                try
                {
                    JSONObject bodyJson = dataObj.getJSONObject("data");
                    Map<String, Object> bodyMap = new HashMap<>();
                    for (Iterator<String> iterator = bodyJson.keys(); iterator.hasNext(); )
                    {
                        String jsonKey = iterator.next();

                        // Body values keep their JSON types: strings, objects, arrays, numbers and
                        // booleans. Anything else, such as JSONObject.NULL, is left out.
                        if (((Object) bodyJson.get(jsonKey)).getClass().equals(String.class))
                            bodyMap.put(jsonKey, bodyJson.getString(jsonKey));
                        else if (((Object) bodyJson.get(jsonKey)).getClass().equals(JSONObject.class))
                            bodyMap.put(jsonKey, bodyJson.getJSONObject(jsonKey));
                        else if (((Object) bodyJson.get(jsonKey)).getClass().equals(JSONArray.class))
                            bodyMap.put(jsonKey, bodyJson.getJSONArray(jsonKey));
                        else if (bodyJson.get(jsonKey) instanceof Number || bodyJson.get(jsonKey) instanceof Boolean)
                            bodyMap.put(jsonKey, bodyJson.get(jsonKey));

                    }

                    JSONObject headerJson = dataObj.getJSONObject("header");
                    Map<String, Object> headerMap = new HashMap<>();
                    for (Iterator<String> iterator = headerJson.keys(); iterator.hasNext(); )
                    {
                        String jsonKey = iterator.next();
                        // Header values are kept only when they are strings, ints, objects or
                        // arrays; a long, double or boolean header is dropped.
                        if (((Object) headerJson.get(jsonKey)).getClass().equals(String.class))
                            headerMap.put(jsonKey, headerJson.getString(jsonKey));
                        else if (((Object) headerJson.get(jsonKey)).getClass().equals(Integer.class))
                            headerMap.put(jsonKey, headerJson.getInt(jsonKey));
                        else if (((Object) headerJson.get(jsonKey)).getClass().equals(JSONObject.class))
                            headerMap.put(jsonKey, headerJson.getJSONObject(jsonKey));
                        else if (((Object) headerJson.get(jsonKey)).getClass().equals(JSONArray.class))
                            headerMap.put(jsonKey, headerJson.getJSONArray(jsonKey));
                    }

                    // isAndroid is set after the page's headers are copied, so it replaces any
                    // value the page sent under that name.
                    headerMap.put("isAndroid", "1");

                    Response<ResponseBody> response = XzRetrofitClient.zsGetRequestClient()
                            .generalRequestUrlRequest(XzConfig.commentHttp + "/ajax/getResult", headerMap, bodyMap).execute();

                    if (response.isSuccessful())
                    {

                        // The raw response text is spliced in unparsed, so an empty body would
                        // leave "data": followed by nothing.
                        String jsonStr = "{\"data\":{\"data\":" + response.body().string() + "},\"success\":\"true\",\"errorMessage\":\"\"}";

                        m_callback.callback(jsonStr);
                        LogUtils.d(TAG, "jsonStr: " + jsonStr);

                        e.onNext(true);
                    } else
                    {
                        m_callback.callback("{\"code\": 0," +
                                "\"errorMessage\": \"接口请求失败\"" +
                                "}");
                        e.onNext(false);
                    }

                } catch (JSONException | IOException e1)
                {
                    e1.printStackTrace();
                    m_callback.callback("{\"code\": 0," +
                            "\"errorMessage\": \"接口请求失败\"" +
                            "}");
                    e.onNext(false);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    /**
     * Flattens a JSON object into a map, turning nested objects into nested maps and every other
     * value into its string form. It returns null if any value cannot be read.
     */
    private Map<String, Object> toParsingParams(JSONObject bodyJson)
    {
        try
        {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> iterator = bodyJson.keys(); iterator.hasNext(); )
            {
                String jsonKey = iterator.next();

                if (((Object) bodyJson.get(jsonKey)).getClass().equals(JSONObject.class))
                    map.put(jsonKey, toParsingParams(bodyJson.getJSONObject(jsonKey)));
                else
                    map.put(jsonKey, bodyJson.getString(jsonKey));
            }

            return map;
        } catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Share settings are written on the io thread by toParsingShareData and read on the main
     * thread by its consumer. They keep the last request's values between shares.
     */
    private String type,  shareContent, shareImgUrl;
    private String shareTitle, shareUrl, miniOriginalId;
    private SHARE_MEDIA platform;
    private boolean isMini;
    /**
     * The mini program page used when a request has no pagePath. A value given once stays for
     * later shares.
     */
    private String pagePath = "pages/index/index";

    /**
     * Reads the share request on the io thread, then on the main thread shares either a web link
     * or a weixin mini program card through Umeng. Without "type" nothing is emitted and nothing
     * is shared; a missing title, content or img becomes empty, and a missing url becomes
     * XzConfig.commentHttp.
     */
    @Override
    public void toParsingShareData(JSONObject dataObj)
    {
        Observable.create(new ObservableOnSubscribe<Boolean>()
        {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception
            {
                if (dataObj.has("type"))
                {
                    type = dataObj.getString("type");
                    JSONObject shareDataObj = dataObj;
                    if (shareDataObj.has("title"))
                        shareTitle = shareDataObj.getString("title");
                    else
                        shareTitle = "";

                    if (shareDataObj.has("content"))
                        shareContent = shareDataObj.getString("content");
                    else
                        shareContent = "";

                    if (shareDataObj.has("img"))
                        shareImgUrl = shareDataObj.getString("img");
                    else
                        shareImgUrl = "";

                    if (shareDataObj.has("url"))
                        shareUrl = shareDataObj.getString("url");
                    else
                        shareUrl = XzConfig.commentHttp;

                    if (shareDataObj.has("pagePath"))
                        pagePath = shareDataObj.getString("pagePath");

                    // A type not listed here leaves platform and isMini as an earlier call set
                    // them.
                    if (type.equals("qq"))
                    {
                        platform = SHARE_MEDIA.QQ;
                        isMini = false;
                    } else if (type.equals("qqZone"))
                    {
                        platform = SHARE_MEDIA.QZONE;
                        isMini = false;
                    } else if (type.equals("weibo"))
                    {
                        platform = SHARE_MEDIA.SINA;
                        isMini = false;
                    } else if (type.equals("weixin"))
                    {
                        platform = SHARE_MEDIA.WEIXIN;
                        isMini = false;
                        // shareType 1 switches a weixin share to a mini program card; shareType 2,
                        // or no shareType, keeps a web link.
                        if (dataObj.has("shareType"))
                        {
                            int shareType = dataObj.getInt("shareType");
                            if (shareType == 1)
                                isMini = true;
                            else if (shareType == 2)
                                isMini = false;
                        }
                    } else if (type.equals("moments"))
                    {
                        platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                        isMini = false;
                    }
                    e.onNext(true);
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>()
                {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception
                    {
                        UMImage thumb = new UMImage(xzAppContext, shareImgUrl);

                        if (!isMini)
                        {
                            UMWeb web = new UMWeb(shareUrl);
                            web.setTitle(shareTitle);//标题
                            web.setThumb(thumb);  //缩略图
                            web.setDescription(shareContent);//描述

                            new ShareAction(xzActivity).setPlatform(platform)
                                    .setCallback(umShareListener)
                                    .withMedia(web)
                                    .share();
                        } else
                        {
                            // The mini program branch needs "wxid" in the request as the program's
                            // original id.
                            miniOriginalId = dataObj.getString("wxid");

                            UMMin min = new UMMin(shareUrl);
                            min.setThumb(thumb);//缩略图
                            min.setTitle(shareTitle);//title
                            min.setDescription(shareContent);//描述
                            //小程序页面路径
                            min.setPath(pagePath);
                            //小程序原始id
                            min.setUserName(miniOriginalId);
                            new ShareAction(xzActivity).withMedia(min)
                                    .setPlatform(platform)
                                    .setCallback(umShareListener).share();
                        }
                    }
                });
    }

    /**
     * Every share callback is empty, so the page is not told the result of a share.
     */
    private UMShareListener umShareListener = new UMShareListener()
    {
        @Override
        public void onStart(SHARE_MEDIA share_media)
        {

        }

        @Override
        public void onResult(SHARE_MEDIA platform)
        {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t)
        {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform)
        {

        }
    };

    //登录
    private UMAuthListener umgetPlatformInfoListener = new UMAuthListener()
    {
        @Override
        public void onStart(SHARE_MEDIA share_media)
        {

        }

        // Maps each platform's user fields to one shape according to thirdType: 1 reads name,
        // openid, unionid and iconurl; 2 reads screen_name, openid and profile_image_url; 3 reads
        // screen_name, id and profile_image_url. The page receives
        // {data:{userInfo:{nickName,avatarUrl},openId,unionid},success:true,errorMessage:""}. Gson
        // leaves out null fields by default, so unionid is absent for types 2 and 3.
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map)
        {
            String uid = null;
            String unionid = null;
            String name = null;
            String profile_image_url = null;


            if (map != null)
            {

                Map<String, Object> mParams = new HashMap<>();
                Map<String, Object> userMap = new HashMap<>();

                LogUtils.i("webViewFragInfo", map.toString());
                if (thirdType == 1)
                {
                    name = map.get("name");
                    uid = map.get("openid");
                    unionid = map.get("unionid");

                    profile_image_url = map.get("iconurl");


                } else if (thirdType == 2)
                {
                    name = map.get("screen_name");
                    uid = map.get("openid");

                    profile_image_url = map.get("profile_image_url");

                } else if (thirdType == 3)
                {
                    name = map.get("screen_name");
                    uid = map.get("id");

                    profile_image_url = map.get("profile_image_url");

                }


                userMap.put("nickName", name);
                userMap.put("avatarUrl", profile_image_url);


                mParams.put("userInfo", userMap);
                mParams.put("openId", uid);
                mParams.put("unionid", unionid);

                Map<String, Object> requestMap = new HashMap<>();

                requestMap.put("data", mParams);
                requestMap.put("success", true);
                requestMap.put("errorMessage", "");

                XzConfig.myJsCallBack(new Gson().toJson(requestMap));

            } else
            {
                ToastUtils.showShort(xzAppContext, "获取登录信息失败");
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable)
        {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i)
        {

        }
    };

    /**
     * Set by toParsingSocialLogin or toWeiXinLogin before the user info request, and read when the
     * platform answers.
     */
    private int thirdType;

    /**
     * Maps the page's login type to thirdType and a Umeng platform, then asks Umeng for the user's
     * info; the authorised and unauthorised branches make the same request. An unknown type keeps
     * the previous platform and thirdType.
     */
    @Override
    public void toParsingSocialLogin(JSONObject dataObj)
    {
        try
        {
            String type = dataObj.getString("type");
            if (type.equals("weixin"))
            {
                thirdType = 1;
                platform = SHARE_MEDIA.WEIXIN;
            } else if (type.equals("qq"))
            {
                thirdType = 2;
                platform = SHARE_MEDIA.QQ;
            } else if (type.equals("weibo"))
            {
                thirdType = 3;
                platform = SHARE_MEDIA.SINA;
            }

            if (UMShareAPI.get(xzActivity).isAuthorize(xzActivity, platform))
            {
                UMShareAPI.get(xzActivity).getPlatformInfo(xzActivity, platform, umgetPlatformInfoListener);
            } else
            {
                UMShareAPI.get(xzActivity).getPlatformInfo(xzActivity, platform, umgetPlatformInfoListener);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void toWeiXinLogin()
    {
        thirdType = 1;
        platform = SHARE_MEDIA.WEIXIN;
        UMShareAPI.get(xzActivity).isAuthorize(xzActivity, platform);
        UMShareAPI.get(xzActivity).getPlatformInfo(xzActivity, platform, umgetPlatformInfoListener);
    }

    /**
     * Posts a login or logout to XzConfig.commentHttp + /api/operateChannel and answers through
     * the bridge callback, wrapping the body as toParsingRequest does. A JSON or I/O error only
     * prints the stack trace, so neither the callback nor the consumer hears anything.
     */
    @Override
    public void toLogoOut(boolean isLogin,JSONObject dataObj, WebViewJavascriptBridge.WVJBResponseCallback
            m_callback, Consumer<Boolean> consumer)
    {
        Observable.create(new ObservableOnSubscribe<Boolean>()
        {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e)
            {
                try
                {
                    JSONObject headerJson = dataObj.getJSONObject("header");
                    Map<String, Object> headerMap = new HashMap<>();
                    for (Iterator<String> iterator = headerJson.keys(); iterator.hasNext(); )
                    {
                        String jsonKey = iterator.next();
                        if (((Object) headerJson.get(jsonKey)).getClass().equals(String.class))
                            headerMap.put(jsonKey, headerJson.getString(jsonKey));
                        else if (((Object) headerJson.get(jsonKey)).getClass().equals(Integer.class))
                            headerMap.put(jsonKey, headerJson.getInt(jsonKey));
                    }

                    Map<String, Object> bodyMap = new HashMap<>();
                    if (dataObj.has("data"))
                    {
                        // When a "data" key exists, every top-level key of dataObj, including
                        // header and data, is copied as its string form; the header object
                        // therefore also reaches the body as text.
                        JSONObject bodyJson = dataObj;

                        for (Iterator<String> iterator = bodyJson.keys(); iterator.hasNext(); )
                        {
                            String jsonKey = iterator.next();
                            bodyMap.put(jsonKey, bodyJson.getString(jsonKey));

                        }

                        LogUtils.d(" loginInfos: " + bodyMap.toString());
                        headerMap.put("isAndroid", "1");
                    }

                    // A login adds from 2, channel set to Constant.DEVICE_TOKEN and type 1,
                    // replacing any keys of the same names.
                    if (isLogin)
                    {
                        bodyMap.put("from", 2);
                        bodyMap.put("channel", Constant.DEVICE_TOKEN);
                        bodyMap.put("type", 1);
                    }

                    Response<ResponseBody> response = XzRetrofitClient.zsGetRequestClient()
                            .generalRequestUrlRequest(XzConfig.commentHttp + "/api/operateChannel", headerMap, bodyMap).execute();

                    if (response.isSuccessful())
                    {
                        String jsonStr = "{\"data\":{\"data\":" + response.body().string() + "},\"success\":\"true\",\"errorMassage\":\"\"}";

                        m_callback.callback(jsonStr);
                        LogUtils.d(TAG, "jsonStr login: " + jsonStr);

                        e.onNext(true);
                    } else
                    {
                        m_callback.callback("{\"code\": 0," +
                                "\"errorMessage\": \"接口请求失败\"" +
                                "}");
                        e.onNext(false);
                    }

                } catch (JSONException e1)
                {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    /**
     * Reads manifest/<value> from assets as text, or returns an empty string when the asset cannot
     * be opened.
     */
    @Override
    public String getJsonData(String value)
    {
        try
        {
            return WebViewJavascriptBridge.convertStreamToString(xzAppContext.getAssets().open("manifest/" + value));
        } catch (IOException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Replaces map_WX_Param with the six fields the page supplies and starts payment. A missing
     * field throws before toWxPay runs, so no payment starts and map_WX_Param holds only the
     * fields read before it.
     */
    @Override
    public void action_weixinPay(JSONObject payObj)
    {
        map_WX_Param.clear();
        try
        {
            map_WX_Param.put("partnerid", payObj.getString("partnerid"));
            map_WX_Param.put("prepayid", payObj.getString("prepayid"));
            map_WX_Param.put("noncestr", payObj.getString("noncestr"));
            map_WX_Param.put("package",  payObj.getString("package"));
            map_WX_Param.put("sign",  payObj.getString("sign"));
            map_WX_Param.put("timestamp",  payObj.getString("timestamp"));

            toWxPay();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stores the page's sign string and pays with it at once. A null argument leads to the "not
     * yet received" toast in toAliPay.
     */
    @Override
    public void action_aliPay(String actionPayParam)
    {
        apliPaySign = actionPayParam;
        toAliPay();
    }

    @Override
    public void action_uploadFile(String token, String uploadFilePath, String fileType)
    {
        uploadFile(token, uploadFilePath, fileType);
    }

    /**
     * 构造
     */
    protected GoodDialogWebModel(GoodDialogWebFragment fragment, GoodDialogWebPresenter presenter, String
            url, String data, AppCompatActivity activity)
    {
        // Every path, cookie and toolbar lookup in this class is derived from this URL, which may
        // be relative or absolute.
        pageUrl = url;
        requestData = data;
        xzActivity = activity;
        // The application context comes from CommonUtils; the activity is kept separately for the
        // calls that need one.
        this.xzAppContext = CommonUtils.getContext();

        this.xzPresenter = presenter;
    }

    /** Sends a message to the page (upload progress); the presenter holds the bridge. */
    protected void appCallJs(String js) {
        xzPresenter.appCallJs(js);
    }

    /**
     * 上传
     */
    UploadManager uploadManager;
    /**
     * uploadFile sets the source path and target name here just before uploadQiNiu reads them, so
     * each upload depends on these fields rather than on parameters.
     */
    String uploadFilePath;
    String uploadFileName;

    /**
     * Sends a video as it is and an image after Luban compression. A file larger than 30 * 1024 *
     * 1024 = 31,457,280 bytes is refused with a toast. A path that does not exist reports length
     * 0, so it passes the size check.
     */
    private void uploadFile(String token, String filePath, String fileType) {
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.showShort(xzAppContext, "空地址，上传失败");
            return;
        }
        final File localFile = new File(filePath);
        if (localFile.length() > 30 * 1024 * 1024) {//文件过大，>30M
            ToastUtils.showShort(xzAppContext, "文件过大，请选择较小文件");
        } else if (!TextUtils.isEmpty(fileType) && fileType.equals("video")) {
            uploadFilePath = filePath;
            // Videos get a null name, and the completion handler takes the key from the response
            // when the key it receives is empty.
            uploadFileName = null;
            uploadQiNiu(token);
        } else {
            //图片先压缩再上传
            Luban.compress(xzAppContext, new File(filePath))
                    .setMaxSize(6 * 1024) // limit the final image size（unit：Kb）
                    .putGear(4)
                    .asObservable()// return the observable of File
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) throws Exception {
                            // This default path is replaced by the compressed file whenever the
                            // original file still exists.
                            uploadFilePath = Environment.getExternalStorageDirectory().toString() + "/tempimg.jpg";
                            if (localFile.exists()) { // 如果存存在
                                uploadFilePath = file.getAbsolutePath();
                            }

                            // nextInt(11111) + 99999 gives a value from 99999 to 111109, which is
                            // placed after the millisecond time; time 123 with num 100234 gives
                            // 123100234.jpg.
                            int num = new Random().nextInt(11111) + 99999;
                            // The extension is the text after the first dot, so photo.png keeps
                            // png, and a name without a dot gets .jpg.
                            String[] nms = localFile.getName().split("\\.");
                            if (nms.length > 1) {
                                uploadFileName = String.valueOf(System.currentTimeMillis()) + num + "." + nms[1];
                            } else
                                uploadFileName = String.valueOf(System.currentTimeMillis())
                                        + num + ".jpg";

                            uploadQiNiu(token);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Uploads uploadFilePath under uploadFileName with the given token and reports to the page as
     * {"action":"uploadFile","data":{"progress":"<0-100>","key":"..."}}. It sends 0 first, then
     * each progress tick, then 100 with the stored key on success. Any exception while setting up
     * the upload ends in a "上传失败" toast.
     */
    private void uploadQiNiu(String token) {
        try {
            // Sends 0 right away, before any network work, so the page knows the upload has
            // started.
            appCallJs("{\"action\":\"uploadFile\",\"data\": {\"progress\":\""
                    + "0" + "\",\"key\": \"" + "\"}}");
            UploadOptions uploadOptions = new UploadOptions(null, null, true,
                    new UpProgressHandler() {
                        @Override
                        public void progress(String key, double percent) {
                            LogUtils.d("uploadFile complete key = " + percent);
                            // percent runs from 0 to 1 and is truncated, so 0.456 is sent as 45.
                            int percentInt = (int) (percent * 100);
                            appCallJs("{\"action\":\"uploadFile\",\"data\": {\"progress\":\""
                                    + percentInt + "\",\"key\":\"" + "\"}}");
                        }
                    }, new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    return false;
                }
            });

            // The manager is built once and reused. Files larger than putThreshhold (1 MB) are
            // sent in 512 KB chunks, so a 3 MB file goes up in 6 chunks.
            if (uploadManager == null) {
                Configuration config = new Configuration.Builder()
                        .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                        .putThreshhold(1024 * 1024)   // 启用分片上传阀值
                        .connectTimeout(10)           // 链接超时
                        .responseTimeout(60)          // 服务器响应超时
                        .build();

                uploadManager = new UploadManager(config);
            }

            uploadManager.put(uploadFilePath, uploadFileName, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete
                                (String key, ResponseInfo info,
                                 JSONObject response) {

                            LogUtils.d("uploadFile complete key = " + key + " res: " + response);
                            LogUtils.d("uploadFile ResponseInfo = " + info.error);
                            // A failed result or a missing response body ends with a toast and no
                            // final message, so the last progress the page saw stays below 100.
                            if (!info.isOK() || response == null) {
                                ToastUtils.showShort(CommonUtils.getContext(), "上传失败");
                                return;
                            }

                            try {
                                // An empty key, as in the video case where no name was given, is
                                // filled from the response's key field before the final message.
                                if (TextUtils.isEmpty(key))
                                    key = response.getString("key");
                                appCallJs("{\"action\":\"uploadFile\",\"data\": {\"progress\":\"" + "100" + "\",\"key\": \"" + key + "\"}}");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShort(CommonUtils.getContext(), "上传失败");
                            }
                        }
                    }, uploadOptions);
        } catch (Exception err) {
            ToastUtils.showShort(CommonUtils.getContext(), "上传失败");
        }
    }
}
