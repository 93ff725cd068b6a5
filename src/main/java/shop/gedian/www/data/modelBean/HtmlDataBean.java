package shop.gedian.www.data.modelBean;

/** A page ready for WebView.loadDataWithBaseURL: base URL and HTML. */
public class HtmlDataBean {
    private final String baseUrl;
    private final String data;

    public HtmlDataBean(String baseUrl, String data) {
        this.baseUrl = baseUrl;
        this.data = data;
    }

    public String getBaseUrl() { return baseUrl; }
    public String getData() { return data; }
}
