package shop.gedian.www.map

import android.Manifest
import android.app.Activity
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shop.gedian.www.actpage.PageActivity
import shop.gedian.www.data.XzConfig
import shop.gedian.www.fragpageweb.WebViewJavascriptBridge
import shop.gedian.www.web.WebPage

/** A web page in PageActivity whose bridge the test speaks to as the page's script would. */
abstract class PageTest : WebPage() {

    val replies = mutableListOf<String>()

    fun grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS")
    }

    fun openPage(path: String = "/pages/manage/my/my"): PageActivity {
        openInPageActivity(path)
        return activity as PageActivity
    }

    /**
     * Sends {action, data} to the page's "xzBridge" handler; the page's answers land in [replies],
     * unless the call carries a callback (then they go back to the page's script).
     */
    fun PageActivity.bridge(action: String, data: Any, withCallback: Boolean = false) {
        activity = this
        top()
        XzConfig.localJsCallback = WebViewJavascriptBridge.WVJBResponseCallback { replies.add(it) }
        send(action, data, withCallback)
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
