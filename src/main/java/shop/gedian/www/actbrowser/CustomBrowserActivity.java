/*
 * Hosts one WebView built in code that loads the address from the PAGE_URL extra, with JavaScript
 * and DOM storage turned on.
 */
package shop.gedian.www.actbrowser;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import shop.gedian.www.data.Constant;

/**
 * Opens an outside address (PAGE_URL) in a plain in-app browser; back goes back in its history,
 * then closes it.
 */
public class CustomBrowserActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another browser app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(Constant.PAGE_URL));
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; only when there is none left does the activity close.
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed with the screen because nothing else holds or reuses it.
        webView.destroy();
        super.onDestroy();
    }
}
