package shop.gedian.www.data;

import java.util.Arrays;
import java.util.List;

import shop.gedian.www.fragpageweb.WebViewJavascriptBridge;

/**
 * Hosts and URL prefixes of the backend, and the page's last bridge callback.
 * The hosts are the app's placeholder hosts unless the system property {@code gedian.server}
 * (a base URL such as http://127.0.0.1:8765) names the server to use instead; it is read once.
 */
public class XzConfig {
    /** The server named by gedian.server without a trailing slash, or null. */
    public static final String SERVER = server();

    /** Share links and the base of page paths ("/p/..."). */
    public static final String BASE_URL = SERVER != null ? SERVER : "https://links.example";
    /** Base that page paths ("/pages/...") are fetched from. */
    public static final String baseUrl = SERVER != null ? SERVER : "https://portal.example";
    /** The web pages' own host: /ajax/getResult, /api/operateChannel. */
    public static final String commentHttp = baseUrl;
    /** Host (and port) of commentHttp; URLs containing it stay in the app. */
    public static final String HOST = commentHttp.substring(commentHttp.indexOf("://") + 3);
    /** Cookie domain. */
    public static final String DOMAIN = HOST.split(":")[0];
    /** Suffix of the platform hosts "http://{type}" + APP_HOST. */
    public static final String APP_HOST = ".app.platform.example";
    /** Prefixes of image keys. */
    public static final String IMAGEHEAND = SERVER != null ? SERVER + "/files/" : "https://img.app.platform.example/";
    public static final String xzQiNiuUrl = IMAGEHEAND;
    /** Page links under commentHttp become "/pages" paths when this is replaced. */
    public static final String replaceHttp = commentHttp + "/p";
    /** Hosts whose links open inside the app. */
    public static final List<String> domainList = Arrays.asList(DOMAIN, "links.example", "portal.example");

    public static WebViewJavascriptBridge.WVJBResponseCallback localJsCallback;
    public static WebViewJavascriptBridge.WVJBResponseCallback localJsCallback_video;

    /** Replies to the page through the last callback it handed over. */
    public static void myJsCallBack(String str) {
        if (localJsCallback != null)
            localJsCallback.callback(str);
    }

    private static String server() {
        String s = System.getProperty("gedian.server");
        if (s == null || s.trim().isEmpty())
            return null;
        s = s.trim();
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }
}
