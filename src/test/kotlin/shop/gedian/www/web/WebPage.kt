package shop.gedian.www.web

import android.content.Intent
import android.webkit.WebView
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import shop.gedian.www.AppTest
import shop.gedian.www.actpage.PageActivity
import shop.gedian.www.data.Constant
import shop.gedian.www.fragpageweb.PageWebFragment
import shop.gedian.www.zww.WebViewPage

/** A page opened the way the app's ~30 call sites open one: WebViewPage with extra url. */
abstract class WebPage : AppTest() {
    lateinit var activity: android.support.v7.app.AppCompatActivity
    lateinit var page: PageWebFragment
    private var nextId = 0

    fun open(url: String): PageWebFragment {
        activity = Robolectric.buildActivity(WebViewPage::class.java, Intent().putExtra("url", url)).setup().get()
        return top()
    }

    /** A page opened for result in a PageActivity, as a page's in-app link opens one. */
    fun openInPageActivity(url: String): PageWebFragment {
        val bundle = android.os.Bundle().apply { putString(Constant.PAGE_URL, url); putString(Constant.REQUEST_DATA, "") }
        activity = Robolectric.buildActivity(PageActivity::class.java, Intent().putExtra(Constant.XZ_PAGE_BUNDLE, bundle)).setup().get()
        return top()
    }

    /** The page on top (the one the user sees), made the one messages go to. */
    fun top(): PageWebFragment {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        page = activity.supportFragmentManager.fragments.filterIsInstance<PageWebFragment>().last { !it.isHidden }
        return page
    }

    /** The toolbar entry of every "/pages/..." page (appTitle.txt, which ToolBarAndMenuTabUtils reads) with these items. */
    fun toolBarEntry(leftItem: String, rightItem: String) {
        java.io.File(shop.gedian.www.utils.CommonUtils.getContext().filesDir, "appTitle.txt").writeText(
            """{"pages":{"showTop":1,"navBgcolor":"#ffffff","textColor":"#333333","title":"","nav":{"leftItem":$leftItem,"rightItem":$rightItem}}}""")
    }

    /** Grants what the page's camera, file, location and phone actions ask for. */
    fun grantAll() {
        shadowOf(activity.application).grantPermissions(
            android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.CALL_PHONE)
    }

    /** Logs in the way the login page does: userLogin with what the page got for this account. */
    fun login(account: String) {
        reply(send("userLogin", JSONObject(loginPayload(account))))
    }

    fun clipboard(): String =
        (activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager)
            .primaryClip!!.getItemAt(0).text.toString()

    /** The system web view inside the page's X5 view, whose evaluated scripts are the page's inbox. */
    fun webView(of: PageWebFragment = page): WebView {
        fun find(v: android.view.View): WebView? = when (v) {
            is WebView -> v
            is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(of.view!!)!!
    }

    /** Sends an action as the page script does; returns the callbackId it carried (none when withCallback is false). */
    fun send(action: String, data: Any? = null, withCallback: Boolean = true): String {
        val id = if (withCallback) "cb_" + (++nextId) else ""
        val msg = JSONObject().put("action", action)
        if (data != null) msg.put("data", data)
        page.presenter.bridge.send(JSONObject().put("handlerName", "xzBridge").put("data", msg.toString()).put("callbackId", id.ifEmpty { null }).toString())
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return id
    }

    /** The last message the bridge handed to the page script, or null. */
    fun lastToPage(): JSONObject? {
        val js = shadowOf(webView()).lastEvaluatedJavascript ?: return null
        val prefix = "WebViewJavascriptBridge._handleMessageFromJava("
        if (!js.startsWith(prefix)) return null
        return JSONObject(org.json.JSONTokener(js.substring(prefix.length, js.lastIndexOf(')'))).nextValue() as String)
    }

    /** The reply to the call with this callbackId, once it arrived (waits for network answers). */
    fun reply(id: String, timeoutMs: Long = 5000): JSONObject {
        var r: JSONObject? = null
        waitUntil(timeoutMs) { lastToPage()?.takeIf { it.optString("responseId") == id }?.also { r = it } != null }
        return JSONObject(r!!.getString("responseData"))
    }
}
