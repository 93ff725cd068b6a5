/*
 * Drives the page bridge of PageWebFragment. send posts a named action and returns an id, and
 * reply(id) or lastToPage reads what came back. The tests then check started activities, activity
 * results, the page stack through top(), and the stored h5LoginData. They cover link routing,
 * stacking and recreation in PageActivity, the main tab page, refreshes, toolbar items, the
 * address picker, a request without a session, session refresh and logout, the reply shape, and
 * modals.
 */
package shop.gedian.www.web

import android.content.Intent
import android.widget.TextView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shop.gedian.www.actbrowser.CustomBrowserActivity
import shop.gedian.www.actmain.MainActivity
import shop.gedian.www.actpage.PageActivity
import shop.gedian.www.data.Constant
import shop.gedian.www.data.XzConfig
import shop.gedian.www.fragpageweb.PageWebFragment
import shop.gedian.www.utils.CommonUtils
import shop.gedian.www.utils.SharedPreferencesUtil

/** The rules the web jobs rest on: where links go, how pages stack, the reply shapes, sessions and 1001. */
class WebBridgeRulesTest : WebPage() {

    /**
     * Raw h5LoginData string from shared preferences. After userLogout it must be empty.
     */
    private fun stored() = SharedPreferencesUtil.getString(CommonUtils.getContext(), "h5LoginData")

    @Test
    fun navigateToSendsOtherHostsToTheBrowserAndIgnoresTheSplash() {
        open("/pages/manage/my/my")
        // A url on another host opens CustomBrowserActivity with the url unchanged in PAGE_URL. A
        // commentHttp url for /p/aty_splash must start nothing.
        send("navigateTo", "https://news.other.example/a?id=1")
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(CustomBrowserActivity::class.java.name, browser.component!!.className)
        assertEquals("https://news.other.example/a?id=1", browser.getStringExtra(Constant.PAGE_URL))
        send("navigateTo", XzConfig.commentHttp + "/p/aty_splash")
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun pagesStackInAPageActivity_backClosesOne_switchTabReturnsToMainAtTheTab() {
        val first = openInPageActivity("/pages/shop/index/index?id=1")
        // A commentHttp url under /p/ becomes a /pages/ page url, so
        // /p/shop/goodsDetail/goodsDetail?id=2 is stacked as
        // /pages/shop/goodsDetail/goodsDetail?id=2.
        send("navigateTo", XzConfig.commentHttp + "/p/shop/goodsDetail/goodsDetail?id=2")
        assertEquals("/pages/shop/goodsDetail/goodsDetail?id=2", top().pageUrl)
        // navigateBack with delta 1 pops back to the first page and keeps the activity open.
        // switchTab must then finish it with XZ_RESULT_CODE_BACK_MAIN and menuTabIndex 4 for the
        // my page.
        send("navigateBack", JSONObject().put("delta", 1))
        assertEquals(first, top())
        assertTrue(!activity.isFinishing)
        send("switchTab", "/pages/manage/my/my")
        assertTrue(activity.isFinishing)
        assertEquals(Constant.XZ_RESULT_CODE_BACK_MAIN, shadowOf(activity).resultCode)
        assertEquals(4, shadowOf(activity).resultIntent.getIntExtra("menuTabIndex", -1))
    }

    @Test
    fun aRecreatedPageActivityKeepsItsPagesAndGoesBackThroughThem() {
        // Builds the PageActivity intent with PAGE_URL and an empty REQUEST_DATA inside
        // XZ_PAGE_BUNDLE.
        val bundle = android.os.Bundle().apply { putString(Constant.PAGE_URL, "/pages/shop/index/index?id=1"); putString(Constant.REQUEST_DATA, "") }
        val controller = Robolectric.buildActivity(PageActivity::class.java, Intent().putExtra(Constant.XZ_PAGE_BUNDLE, bundle)).setup()
        activity = controller.get()
        top()
        send("navigateTo", XzConfig.commentHttp + "/p/shop/goodsDetail/goodsDetail?id=2")
        controller.recreate()
        // controller.get() returns the new instance after recreate, so activity is reassigned
        // before the stack is read.
        activity = controller.get()
        assertEquals("/pages/shop/goodsDetail/goodsDetail?id=2", top().pageUrl)
        // Both pages must be restored as two PageWebFragments, and navigateBack must still reach
        // the first one.
        assertEquals(2, activity.supportFragmentManager.fragments.filterIsInstance<PageWebFragment>().size)
        send("navigateBack", JSONObject().put("delta", 1))
        assertEquals("/pages/shop/index/index?id=1", top().pageUrl)
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun aMainTabPageLoadsFromTheServerAndOpensAppLinksInAPageActivity() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first PageWebFragment of MainActivity must be the shop index tab, and its HTML must
        // arrive through loadDataWithBaseURL containing "店铺首页".
        waitUntil { activity.supportFragmentManager.fragments.any { it is PageWebFragment } }
        page = activity.supportFragmentManager.fragments.filterIsInstance<PageWebFragment>().first()
        assertEquals("/pages/manage/shopIndex/shopIndex", page.pageUrl)
        waitUntil { shadowOf(webView()).lastLoadDataWithBaseURL?.data?.contains("店铺首页") == true }
        send("navigateTo", XzConfig.commentHttp + "/p/shop/index/index?id=1")
        // From a main tab, an app link starts PageActivity for a result with XZ_REQUEST_CODE,
        // passing the converted /pages/ url in the bundle.
        val next = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Constant.XZ_REQUEST_CODE, next.requestCode)
        assertEquals("/pages/shop/index/index?id=1", next.intent.getBundleExtra(Constant.XZ_PAGE_BUNDLE)!!.getString(Constant.PAGE_URL))
    }

    @Test
    fun aWebViewPageClosesOnBackAndOpensMainOnBackToHome() {
        open("/pages/manage/my/my")
        // backToHome takes its JSON as a string and must start MainActivity. navigateBack on this
        // single page then finishes the activity.
        send("backToHome", JSONObject().put("selectNumber", 1).toString())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        send("navigateBack")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun onShowAsksThePageToRefresh_reloadOtherPagesReparsesThePagesBelow() {
        val below = openInPageActivity("/pages/shop/index/index?id=1")
        // The lower page's first load is kept, and the identity check (!==) then passes on any
        // later load, even one with equal content.
        waitUntil { shadowOf(webView(below)).lastLoadDataWithBaseURL != null }
        val first = shadowOf(webView(below)).lastLoadDataWithBaseURL
        send("navigateTo", XzConfig.commentHttp + "/p/manage/my/my")
        top()
        send("onShow")
        // onShow must send the page a message with handlerName "xzBridge" and data action
        // "pagePullDownRefresh".
        val toPage = lastToPage()!!
        assertEquals("xzBridge", toPage.getString("handlerName"))
        assertEquals("pagePullDownRefresh", JSONObject(toPage.getString("data")).getString("action"))
        send("reloadOtherPages")
        waitUntil { shadowOf(webView(below)).lastLoadDataWithBaseURL !== first }
    }

    @Test
    fun toolbarShareAndJsApiItemsSendTheirActionToThePage() {
        // The toolbar entries are set before open. The share item goes to the left button and the
        // jsApi item to the right one, and the right text "筛选" marks the bar as built.
        toolBarEntry("""{"type":"share","text":"分享","buttonPicture":"","sharePic":"img/s.png","shareText":"好店"}""",
            """{"type":"jsApi","text":"筛选","buttonPicture":"","jsApi":"openFilter"}""")
        val shown = open("/pages/manage/my/my").view!!
        waitUntil { shown.findViewById<android.widget.TextView>(shop.gedian.www.R.id.textRight_topBarFrag).text == "筛选" }
        shown.findViewById<android.view.View>(shop.gedian.www.R.id.leftItem_topBarFrag).performClick()
        // The exact JSON string is compared, so key order matters. The share data keeps only
        // sharePic and shareText.
        assertEquals("""{"action":"headShare","data":{"sharePic":"img/s.png","shareText":"好店"}}""", lastToPage()!!.getString("data"))
        shown.findViewById<android.view.View>(shop.gedian.www.R.id.rightItem_topBarFrag).performClick()
        assertEquals("""{"action":"openFilter"}""", lastToPage()!!.getString("data"))
    }

    @Test
    fun areaSelectAnswersThePickedProvinceCityAndArea() {
        open("/pages/manage/my/my")
        val id = send("areaSelect")
        val picker = shadowOf(activity.application).latestPopupWindow as shop.gedian.www.mypopupWindow.ChangeAddressPopupWindow
        // The province wheel is moved to index 1 before confirming. The answer joins province,
        // city and area with "-" under data.value.
        picker.contentView.findViewById<shop.gedian.www.mypopupWindow.wheelview.WheelView>(shop.gedian.www.R.id.wv_address_province).currentItem = 1
        picker.contentView.findViewById<android.view.View>(shop.gedian.www.R.id.btn_address_sure).performClick()
        assertEquals("广东省-广州市-天河区", reply(id).getJSONObject("data").getString("value"))
    }

    @Test
    fun aPresetAddressConfirmedUnscrolledAnswersItsNamesWithTheirOwnCodes() {
        open("/pages/manage/my/my")
        // The picker is built directly, preset with setAddress and confirmed without scrolling.
        // The listener must get the same three names plus their codes joined with "-".
        val picker = shop.gedian.www.mypopupWindow.ChangeAddressPopupWindow(activity)
        var got = ""
        picker.setAddressChangeListener { province, city, area, id -> got = "$province/$city/$area/$id" }
        picker.setAddress("广东省", "深圳市", "福田区")
        picker.contentView.findViewById<android.view.View>(shop.gedian.www.R.id.btn_address_sure).performClick()
        assertEquals("广东省/深圳市/福田区/20-24-26", got)
    }

    @Test
    fun requestWithoutASessionHandsThePageTheGatewaysNotLoggedIn1001() {
        open("/pages/manage/my/my")
        // Without a login, the bridge reply is still a success, and the gateway's code 1001 sits
        // nested at data.data.code.
        val r = reply(send("request", JSONObject().put("header", JSONObject().put("content-type", "application/json"))
            .put("data", JSONObject().put("requestUri", "/userapi/info").put("requestData", "{}"))))
        assertEquals("true", r.getString("success"))
        assertEquals(1001, r.getJSONObject("data").getJSONObject("data").getInt("code"))
    }

    @Test
    fun refreshSessionReplacesTheHeaderButKeepsTheImIdentity_logoutClearsIt() {
        open("/pages/manage/my/my")
        login("alice_01")
        val bob = JSONObject(loginPayload("bob_01"))
        // The session in header is replaced by bob_01's, while imData.account stays alice_01.
        // userLogout then clears the stored string.
        send("refreshSession", bob)
        val now = JSONObject(stored())
        assertEquals(bob.getJSONObject("header").getString("session"), now.getJSONObject("header").getString("session"))
        assertEquals("alice_01", now.getJSONObject("imData").getString("account"))
        send("userLogout", JSONObject())
        assertEquals("", stored())
    }

    @Test
    fun repliesCarryDataSuccessAndTheErrorField() {
        open("/pages/manage/my/my")
        // Every reply has data, a boolean success and errorMassage, spelled as the key is. A
        // missing file still answers success with data as an empty string.
        val version = reply(send("getVersion"))
        assertTrue(version.getJSONObject("data").has("versionName"))
        assertEquals(true, version.getBoolean("success"))
        assertEquals("", version.getString("errorMassage"))
        val missing = reply(send("get", "no/such/file.json"))
        assertEquals("", missing.getString("data"))
        assertEquals(true, missing.getBoolean("success"))
    }

    @Test
    fun showModalCancelAnswersCancel_copyLinkConfirmCopiesTheContent() {
        open("/pages/manage/my/my")
        // Collects every leaf view of the newest dialog's window and keeps only the TextViews, so
        // buttons are found by their text.
        fun buttons() = ShadowDialog.getLatestDialog().window!!.decorView.let { d ->
            fun all(v: android.view.View): List<android.view.View> =
                if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else listOf(v)
            all(d).filterIsInstance<TextView>()
        }
        val cancel = send("showModal", JSONObject().put("title", "提示").put("content", "离开?").put("cancelText", "留下"))
        buttons().first { it.text == "留下" }.performClick()
        // Cancelling answers data.cancel "1". Confirming a modal whose button reads "复制链接" answers
        // data.confirm "1" and puts the content on the clipboard.
        assertEquals("1", reply(cancel).getJSONObject("data").getString("cancel"))
        val copy = send("showModal", JSONObject().put("content", "http://links.example/p/x").put("confirmText", "复制链接"))
        buttons().first { it.text == "复制链接" }.performClick()
        assertEquals("1", reply(copy).getJSONObject("data").getString("confirm"))
        assertEquals("http://links.example/p/x", clipboard())
    }
}
