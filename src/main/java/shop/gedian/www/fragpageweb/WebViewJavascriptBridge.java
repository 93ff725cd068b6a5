package shop.gedian.www.fragpageweb;

/** Placeholder until the JS bridge lands (another issue writes the whole class): the reply callback only. */
public class WebViewJavascriptBridge {
    public interface WVJBResponseCallback {
        void callback(String data);
    }
}
