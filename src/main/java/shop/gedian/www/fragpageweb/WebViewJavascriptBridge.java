/*
 * Builds a two-way message channel over a WebView. The constructor turns on JavaScript and exposes
 * this object to the page. loadWebViewJavascriptBridgeJs must run after each page load so the page
 * script exists. In the incoming direction, send hops to the main thread and receive either
 * settles a pending answer from responses or runs a handler with a reply that goes back through
 * dispatchToPage. In the outgoing direction, callHandler parks its callback in responses under a
 * fresh id.
 */
package shop.gedian.www.fragpageweb;

import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The bridge between a page and native code. The page's script (assets
 * WebViewJavascriptBridge.js, injected by loadWebViewJavascriptBridgeJs) sends each message as
 * JSON {handlerName?, data, callbackId?} or {responseId, responseData} to {@link #send}; a message
 * goes to the handler registered under its name, or to the default handler, with a callback that
 * answers the page. callHandler sends a message the other way.
 */
public class WebViewJavascriptBridge {

    public interface WVJBHandler {
        void handle(String data, WVJBResponseCallback callback);
    }

    public interface WVJBResponseCallback {
        void callback(String data);
    }

    /**
     * The page reaches send through a global of this name.
     */
    static final String INTERFACE = "_WebViewJavascriptBridge";
    private static final String SCRIPT = "WebViewJavascriptBridge.js";

    private final AppCompatActivity activity;
    private final WebView webView;
    private final WVJBHandler defaultHandler;
    /**
     * Handlers by name; registering a name again replaces the earlier handler.
     */
    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    /**
     * Callbacks waiting for the page's answer, keyed by the callbackId sent out; each is removed
     * when its answer arrives, so it runs at most once.
     */
    private final Map<String, WVJBResponseCallback> responses = new HashMap<>();
    /**
     * Counter behind callback ids: the first call gives java_cb_1, the next java_cb_2.
     */
    private long nextCallbackId;

    public WebViewJavascriptBridge(AppCompatActivity activity, WebView webView, WVJBHandler defaultHandler) {
        this.activity = activity;
        this.webView = webView;
        this.defaultHandler = defaultHandler;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, INTERFACE);
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, String data, WVJBResponseCallback responseCallback) {
        try {
            JSONObject message = new JSONObject().put("handlerName", handlerName).put("data", data);
            // Without a callback no callbackId is sent, so the page has nothing to answer to.
            if (responseCallback != null) {
                String callbackId = "java_cb_" + (++nextCallbackId);
                responses.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
            dispatchToPage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Injects the page side of the bridge; called when a page has finished loading. */
    public void loadWebViewJavascriptBridgeJs(WebView view) {
        try {
            // The asset is read whole as UTF-8 text and run in the page; a missing asset is only
            // logged.
            view.evaluateJavascript(convertStreamToString(activity.getAssets().open(SCRIPT)), null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The page's messages arrive here (JavaScript thread) and are handled on the main thread. */
    @JavascriptInterface
    public void send(String messageJson) {
        // Runs on a JavaScript bridge thread, so the message is moved to the main thread before
        // any map or handler is touched.
        activity.runOnUiThread(() -> receive(messageJson));
    }

    void receive(String messageJson) {
        try {
            JSONObject message = new JSONObject(messageJson);
            // A message with responseId answers an earlier callHandler; an unknown or already
            // answered id is dropped.
            if (message.has("responseId")) {
                WVJBResponseCallback callback = responses.remove(message.getString("responseId"));
                if (callback != null) callback.callback(message.optString("responseData"));
                return;
            }
            // The null default leaves the handler without a reply callback when the page asked for
            // no answer.
            String callbackId = message.optString("callbackId", null);
            WVJBResponseCallback reply = callbackId == null ? null : responseData -> {
                try {
                    dispatchToPage(new JSONObject().put("responseId", callbackId).put("responseData", responseData));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            };
            // A name that was never registered falls back to the default handler; data is passed
            // on as a string.
            WVJBHandler handler = handlers.get(message.optString("handlerName"));
            (handler != null ? handler : defaultHandler).handle(message.optString("data"), reply);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dispatchToPage(JSONObject message) {
        // JSONObject.quote turns the JSON text into a JavaScript string literal, so the page
        // function receives a string, not an object.
        String js = "WebViewJavascriptBridge._handleMessageFromJava(" + JSONObject.quote(message.toString()) + ");";
        // Posting to the main thread lets callHandler and reply callbacks be used from any thread.
        activity.runOnUiThread(() -> webView.evaluateJavascript(js, null));
    }

    public static String convertStreamToString(InputStream is) {
        // try-with-resources closes the stream even when reading fails; a failure yields an empty
        // result.
        try (InputStream in = is) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
