package shop.gedian.www.map

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shop.gedian.www.AppTest
import shop.gedian.www.actpage.PageActivity
import shop.gedian.www.data.Constant
import shop.gedian.www.data.XzConfig
import shop.gedian.www.fragpageweb.PageWebFragment
import shop.gedian.www.fragpageweb.WebViewJavascriptBridge

/** A web page in PageActivity whose bridge the test speaks to as the page's script would. */
abstract class PageTest : AppTest() {

    val replies = mutableListOf<String>()

    fun grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS")
    }

    fun openPage(path: String = "/pages/manage/my/my"): PageActivity {
        val bundle = Bundle().apply { putString(Constant.PAGE_URL, path) }
        val intent = Intent(RuntimeEnvironment.getApplication(), PageActivity::class.java)
            .putExtra(Constant.XZ_PAGE_BUNDLE, bundle)
        return Robolectric.buildActivity(PageActivity::class.java, intent).setup().get()
    }

    /**
     * Sends {action, data} to the page's "xzBridge" handler; the page's answers land in [replies],
     * unless the call carries a callback id (then they go back to the page's script).
     */
    fun PageActivity.bridge(action: String, data: Any, callbackId: String? = null) {
        val page = supportFragmentManager.fragments.filterIsInstance<PageWebFragment>().last()
        XzConfig.localJsCallback = WebViewJavascriptBridge.WVJBResponseCallback { replies.add(it) }
        val message = JSONObject().put("action", action).put("data", data).toString()
        page.presenter.bridge.send(JSONObject().put("handlerName", "xzBridge").put("data", message).putOpt("callbackId", callbackId).toString())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the screen the page asked for and, once it has finished, hands its result back to the page. */
    fun <T : Activity> PageActivity.openedForResult(type: Class<T>, use: (T) -> Unit) {
        val started = shadowOf(this).nextStartedActivityForResult
        check(started != null && started.intent.component?.className == type.name) { "not started: ${type.name}" }
        val controller = Robolectric.buildActivity(type, started.intent).setup()
        use(controller.get())
        val screen = shadowOf(controller.get())
        if (controller.get().isFinishing) {
            shadowOf(this).receiveResult(started.intent, screen.resultCode, screen.resultIntent)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
