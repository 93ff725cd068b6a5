/*
 * Each test opens a page as the app does, then plays the page script's side of the bridge: send
 * wraps an action in an xzBridge envelope, passes it to the presenter's bridge and idles the main
 * looper. Answers are read from the last script the bridge evaluated in the page's WebView, either
 * the reply carrying a callbackId or a message pushed without one. The shared activity and page
 * fields decide where sends go and whose WebView is read, so tests that move between pages
 * reassign them before reading. Other effects are checked on Robolectric shadows and on the test
 * server's store.
 */
package shop.gedian.www.web

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shop.gedian.www.actpage.PageActivity
import shop.gedian.www.data.Constant
import shop.gedian.www.data.XzConfig
import shop.gedian.www.im.ChatActivity
import shop.gedian.www.imbase.modules.chat.base.ChatInfo
import shop.gedian.www.scanner.CaptureActivity
import shop.gedian.www.selectCity.SelectAreaActivity
import shop.gedian.www.utils.CommonUtils
import shop.gedian.www.utils.SharedPreferencesUtil
import com.tencent.imsdk.v2.V2TIMManager
import com.zhihu.matisse.Matisse
import java.io.File

/** Jobs 9–22: each through a page opened as the app opens it, driven by the page's bridge messages. */
class WebJobsTest : WebPage() {

    /**
     * Lists a group before all its descendants, depth-first, so a dialog decor holding a layout
     * with two TextViews gives [decor, layout, text1, text2].
     */
    private fun views(v: android.view.View): List<android.view.View> =
        if (v is android.view.ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)

    @Test
    fun pageWithoutAnAssetIsFetchedFromTheServerIntoTheWebView() {
        open("/pages/manage/my/my")
        var loaded: String? = null
        // also stores the HTML in loaded and returns the call itself, so the condition only asks
        // that some load has happened.
        waitUntil { shadowOf(webView()).lastLoadDataWithBaseURL?.also { loaded = it.data } != null }
        // The HTML is loaded as data with the asset manifest folder as base URL, not the server
        // address.
        assertEquals("file:///android_asset/manifest/", shadowOf(webView()).lastLoadDataWithBaseURL.baseUrl)
        // The literal holds a backslash before the slash, so the data must contain the h3 end tag
        // in that escaped form.
        assertTrue(loaded!!.contains("我的<\\/h3>"))
        assertTrue(loaded!!.contains("<body>"))
        assertTrue(!loaded!!.contains("<appset>"))
        // The asset-less path /pages/manage/my/my maps to commentHttp + /p/manage/my/my as the
        // page's data-url.
        assertTrue(loaded!!.contains("data-url=\"${XzConfig.commentHttp}/p/manage/my/my\""))
    }

    @Test
    fun toolbarEntryShowsTheUnreadAndCartCountsAndOpensTheirPages() {
        // The left item is the cart and the right item the notices; they are written before any
        // page opens so the pages opened next read them.
        toolBarEntry("""{"type":"shopCart","text":"购物车","buttonPicture":""}""", """{"type":"msg","text":"消息","buttonPicture":""}""")
        open("/pages/user/login/login")
        login("alice_01")
        val shown = open("/pages/manage/my/my").view!!
        // msgNumLeft is the left (shopCart) badge and msgNum the right (msg) one.
        val cart = shown.findViewById<TextView>(shop.gedian.www.R.id.msgNumLeft_topBarFrag)
        val notices = shown.findViewById<TextView>(shop.gedian.www.R.id.msgNum_topBarFrag)
        // The badges fill in after the page opens, so the test waits for one notice and two cart
        // items.
        waitUntil { notices.text == "1" && cart.text == "2" }
        assertEquals(2, SharedPreferencesUtil.getInt(CommonUtils.getContext(), "shopMsg_setNumber", 0))
        shown.findViewById<android.view.View>(shop.gedian.www.R.id.rightItem_topBarFrag).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertTrue(next.getBundleExtra(Constant.XZ_PAGE_BUNDLE)!!.getString(Constant.PAGE_URL)!!.endsWith("/p-noticemsg_category.html"))
    }

    @Test
    fun userLoginStoresTheSessionLogsInToImAndRegistersThePushChannel() {
        open("/pages/user/login/login")
        val r = reply(send("userLogin", JSONObject(loginPayload("alice_01"))))
        // success is the string true; the gateway's own code sits two data levels down.
        assertEquals("true", r.getString("success"))
        assertEquals(0, r.getJSONObject("data").getJSONObject("data").getInt("code"))
        val stored = JSONObject(SharedPreferencesUtil.getString(CommonUtils.getContext(), "h5LoginData"))
        assertEquals("alice_01", stored.getJSONObject("imData").getString("account"))
        // The IM login completes after the reply, so it is waited for.
        waitUntil { V2TIMManager.getInstance().loginUser == "alice_01" }
        assertEquals("2", server.store().user("u1").getAsJsonObject("channel").get("from").asString)
    }

    @Test
    fun socialLoginAnswersTheUserInfoAlsoWhenThePlatformIsAlreadyAuthorized() {
        open("/pages/user/login/login")
        // The second round finds the platform already authorized and must still answer the same
        // user info.
        repeat(2) {
            val data = reply(send("socialLogin", JSONObject().put("type", "weixin"))).getJSONObject("data")
            assertEquals("wx-openid-0001", data.getString("openId"))
            assertEquals("微信用户", data.getJSONObject("userInfo").getString("nickName"))
        }
    }

    @Test
    fun requestCarriesTheSessionToTheGatewayAndHandsBackItsAnswer() {
        open("/pages/manage/my/my")
        login("bob_01")
        val header = JSONObject(SharedPreferencesUtil.getString(CommonUtils.getContext(), "h5LoginData")).getJSONObject("header")
        // requestData goes as a JSON string, not an object.
        val r = reply(send("request", JSONObject().put("header", header)
            .put("data", JSONObject().put("requestSystem", "app").put("requestUri", "/userapi/info").put("requestData", "{}"))))
        assertEquals("true", r.getString("success"))
        val answer = r.getJSONObject("data").getJSONObject("data")
        assertEquals(0, answer.getInt("code"))
        assertTrue(answer.getJSONObject("data").toString().contains("bob_01"))
    }

    @Test
    fun requestWithoutAHeaderIsAnsweredWithAFailure() {
        open("/pages/manage/my/my")
        val r = reply(send("request", JSONObject()
            .put("data", JSONObject().put("requestSystem", "app").put("requestUri", "/userapi/info").put("requestData", "{}"))))
        // A failure answers at the top level, code 0 with errorMessage, rather than in the nested
        // data.data of a success.
        assertEquals(0, r.getInt("code"))
        assertEquals("接口请求失败", r.getString("errorMessage"))
    }

    @Test
    fun navigateToAPageOfTheAppOpensItInAPageActivity() {
        open("/pages/manage/my/my")
        // The data is the bare link; /p/shop/index/index?id=7 under commentHttp becomes
        // /pages/shop/index/index?id=7, query kept.
        send("navigateTo", XzConfig.commentHttp + "/p/shop/index/index?id=7")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PageActivity::class.java.name, next.component!!.className)
        assertEquals("/pages/shop/index/index?id=7", next.getBundleExtra(Constant.XZ_PAGE_BUNDLE)!!.getString(Constant.PAGE_URL))
    }

    @Test
    fun dialogBridgeOfTheOpenedPageReachesItsOpenerWhenItGoesBack() {
        val opener = open("/pages/manage/my/my")
        val host = activity
        send("navigateTo", XzConfig.commentHttp + "/p/user/address/address")
        val started = shadowOf(host).nextStartedActivityForResult
        // Robolectric does not launch started activities, so the PageActivity is built from the
        // recorded intent and made current.
        activity = Robolectric.buildActivity(PageActivity::class.java, started.intent).setup().get()
        top()
        send("dialogBridge", JSONObject().put("addressId", "a7"))
        send("navigateBack")
        // The finished page's result code and intent are handed to the host by hand.
        shadowOf(host).receiveResult(started.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        activity = host
        // Back to the opener, so lastToPage reads the opener's WebView.
        page = opener
        // The message's data field is itself JSON text, parsed a second time.
        val got = JSONObject(lastToPage()!!.getString("data"))
        assertEquals("dialogBridge", got.getString("action"))
        assertEquals("a7", got.getJSONObject("data").getString("addressId"))
        assertEquals(true, got.getBoolean("success"))
    }

    @Test
    fun showActionSheetAnswersTheChosenItem() {
        open("/pages/manage/my/my")
        val id = send("showActionSheet", JSONObject().put("itemList", JSONArray(listOf("拍照", "从相册选择"))))
        views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().first { it.text == "从相册选择" }.performClick()
        val chosen = reply(id).getJSONObject("data")
        // tapIndex is zero-based: the second of two items gives 1.
        assertEquals(1, chosen.getInt("tapIndex"))
        assertEquals("从相册选择", chosen.getString("text"))
    }

    @Test
    fun showModalShowsTheDialogAndAnswersConfirm() {
        open("/pages/manage/my/my")
        // confirmText equals the title, so text alone may match the title too; the click below
        // also requires isClickable.
        val id = send("showModal", JSONObject().put("title", "删除").put("content", "确定删除吗").put("confirmText", "删除"))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val texts = views(dialog.window!!.decorView).filterIsInstance<TextView>()
        assertTrue(texts.any { it.text == "确定删除吗" })
        texts.first { it.text == "删除" && it.isClickable }.performClick()
        // confirm comes back as the string 1.
        assertEquals("1", reply(id).getJSONObject("data").getString("confirm"))
    }

    /** Sends chooseFile for one file of `mimeType`, answers the picker with `uri` and returns the page's reply. */
    private fun choose(mimeType: String, uri: Uri): JSONObject {
        val id = send("chooseFile", JSONObject().put("count", 1).put("mimeType", mimeType))
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertTrue(picker.intent.component!!.className.startsWith("com.zhihu.matisse"))
        // The pick is faked as RESULT_OK with Matisse's selection extra holding the one URI.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, arrayListOf(uri)))
        return reply(id)
    }

    /** A small real JPEG in the cache folder. */
    private fun jpeg(name: String) = File(activity.cacheDir, name).apply {
        // An 8 by 8 bitmap compressed as JPEG at quality 90 gives real image bytes, unlike the
        // zero-filled files written elsewhere.
        outputStream().use { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
    }

    @Test
    fun chooseFileOpensThePickerAndAnswersThePickedFile() {
        open("/pages/manage/my/my")
        grantAll()
        // 321 zero bytes, so the answered size must equal the file's length.
        val file = File(activity.cacheDir, "shot.jpg").apply { writeBytes(ByteArray(321)) }
        val picked = choose("image", Uri.fromFile(file)).getJSONArray("data").getJSONObject(0)
        // For a file URI the answered name is the file's absolute path.
        assertEquals(file.absolutePath, picked.getString("name"))
        assertEquals(321, picked.getInt("size"))
    }

    /** A provider that names its one file with a folder part, as some file pickers do. */
    class PickedFiles : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query answers one row named sub/photo.jpg, whatever URI or projection is asked
         * for.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf("sub/photo.jpg")) }
        override fun getType(uri: Uri) = "image/jpeg"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun chooseFileCopiesAProvidersFileIntoTheCacheFolderUnderItsLastNamePart() {
        open("/pages/manage/my/my")
        grantAll()
        Robolectric.setupContentProvider(PickedFiles::class.java, "picked.files")
        val uri = Uri.parse("content://picked.files/7")
        // The bytes come from this registered stream; the provider only supplies the name.
        shadowOf(activity.contentResolver).registerInputStream(uri, ByteArray(321).inputStream())
        val picked = choose("image", uri).getJSONArray("data").getJSONObject(0)
        // The copy is named photo.jpg in the cache folder: the sub/ part of the display name is
        // dropped.
        assertEquals(File(activity.cacheDir, "photo.jpg").absolutePath, picked.getString("name"))
        assertEquals(321, picked.getInt("size"))
    }

    @Test
    fun anImageThenAVideoUploadedFromOnePageKeepTheirOwnFiles() {
        open("/pages/manage/my/my")
        login("alice_01")
        grantAll()
        val header = JSONObject(SharedPreferencesUtil.getString(CommonUtils.getContext(), "h5LoginData")).getJSONObject("header")
        // The upload token comes through the gateway like any request, three data levels down.
        val token = reply(send("request", JSONObject().put("header", header).put("data", JSONObject().put("requestSystem", "app")
            .put("requestUri", "/upload/uptoken").put("requestData", "{}")))).getJSONObject("data").getJSONObject("data").getString("data")
        fun upload(mimeType: String, file: File): String {
            choose(mimeType, Uri.fromFile(file))
            // Sent without a callbackId; the outcome is a message pushed to the page, recognised
            // by the text uploadFile.
            send("uploadFile", JSONObject().put("token", token).put("nameIndex", file.absolutePath), withCallback = false)
            var key = ""
            // key is set inside let, and the condition holds only for an uploadFile message with a
            // non-empty key.
            waitUntil { lastToPage()?.optString("data")?.takeIf { it.contains("uploadFile") }
                ?.let { key = JSONObject(it).getJSONObject("data").getString("key"); key.isNotEmpty() } == true }
            return key
        }
        val image = jpeg("shot.jpg")
        val imageKey = upload("image", image)
        // Copied before the video upload, so a later overwrite of the image's entry would show.
        val stored = server.store().files[imageKey]!!.copyOf()
        // 2048 bytes of value 7, unlike the image.
        val video = File(activity.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(2048) { 7 }) }
        val videoKey = upload("video", video)
        assertTrue(imageKey != videoKey)
        assertTrue(stored.contentEquals(server.store().files[imageKey]))
        assertTrue(video.readBytes().contentEquals(server.store().files[videoKey]))
    }

    @Test
    fun anUploadTheStoreRefusesIsReportedAsFailed() {
        open("/pages/manage/my/my")
        grantAll()
        val image = jpeg("shot.jpg")
        choose("image", Uri.fromFile(image))
        // The token is the literal expired, not one fetched from /upload/uptoken; the failure
        // shows as a toast and a pushed message with an empty key.
        send("uploadFile", JSONObject().put("token", "expired").put("nameIndex", image.absolutePath), withCallback = false)
        waitUntil { ShadowToast.getTextOfLatestToast() == "上传失败" }
        assertEquals("", JSONObject(lastToPage()!!.getString("data")).getJSONObject("data").getString("key"))
    }

    @Test
    fun payCreatesThePlatformOrderAndAnswersTheAlipayResult() {
        open("/pages/manage/my/my")
        val id = send("pay", JSONObject().put("reamount", "9.90").put("resources", "goods").put("paytype", "alipay")
            .put("orderNum", "T1609").put("type", "pay").put("typeUrl", "apirpc.pay"))
        // The Alipay step answers fail here, yet the platform order must already be stored with
        // the sent amount.
        assertEquals("fail", reply(id).getJSONObject("data").getString("payresult"))
        val order = server.store().find("payOrders", "orderNum", "T1609")
        assertNotNull(order)
        assertEquals("9.90", order!!.get("amount").asString)
    }

    @Test
    fun shareByCopyPutsTheLinkOnTheClipboard() {
        open("/pages/manage/my/my")
        send("share", JSONObject().put("type", "copy").put("title", "店").put("url", "http://links.example/p/shop/index/index?id=1"))
        assertEquals("http://links.example/p/shop/index/index?id=1", clipboard())
        assertEquals("已复制", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun copyPutsTheContentOnTheClipboardAndAnswersSuccess() {
        open("/pages/manage/my/my")
        val id = send("copy", JSONObject().put("content", "邀请码 8848"))
        // result sits at the top level of the reply, not under data.
        assertEquals("success", reply(id).getString("result"))
        assertEquals("邀请码 8848", clipboard())
    }

    @Test
    fun nativeGetAnswersTheAssetTextAsJson() {
        open("/pages/manage/my/my")
        // The path is relative to the manifest asset folder.
        val id = send("nativeGet", "static/app/template.html")
        val text = activity.assets.open("manifest/static/app/template.html").bufferedReader().readText()
        assertEquals(text, reply(id).getString("data"))
    }

    @Test
    fun selectLocationOpensTheAreaPickerWithThePageAddresses() {
        open("/pages/manage/my/my")
        grantAll()
        // The JSON array text is passed on unchanged as the addressList extra.
        send("selectLocation", "[\"广东省\",\"深圳市\"]")
        val next = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SelectAreaActivity::class.java.name, next.intent.component!!.className)
        assertEquals("[\"广东省\",\"深圳市\"]", next.intent.getStringExtra(Constant.addressList))
    }

    @Test
    fun qrScanOfAPageLinkOpensThatPage() {
        open("/pages/manage/my/my")
        grantAll()
        send("QRScan")
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, scan.intent.component!!.className)
        // The scanner answers with SCAN_QR_RESULT, not RESULT_OK, and the scanned link in
        // Action_Str.
        shadowOf(activity).receiveResult(scan.intent, Constant.SCAN_QR_RESULT,
            Intent().putExtra(CaptureActivity.Action_Str, XzConfig.commentHttp + "/p/shop/goodsDetail/goodsDetail?id=3"))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PageActivity::class.java.name, next.component!!.className)
        assertEquals("/pages/shop/goodsDetail/goodsDetail?id=3", next.getBundleExtra(Constant.XZ_PAGE_BUNDLE)!!.getString(Constant.PAGE_URL))
    }

    @Test
    fun startChatOpensTheChatWithThatUser() {
        open("/pages/manage/my/my")
        send("startChat", JSONObject().put("type", 1).put("id", "carol_01").put("username", "Carol"))
        // The chat is started from the application context, so it is found on the application's
        // shadow.
        val next = shadowOf(activity.application).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, next.component!!.className)
        val info = next.getSerializableExtra(Constant.CHAT_INFO) as ChatInfo
        assertEquals("carol_01", info.id)
        assertEquals(1, info.type)
    }

    @Test
    fun noticeCountIsStored() {
        open("/pages/manage/my/my")
        send("noticemsg_setNumber", JSONObject().put("num", 5))
        assertEquals(5, SharedPreferencesUtil.getInt(CommonUtils.getContext(), "noticemsg_setNumber", 0))
    }

    @Test
    fun newNoticeCountReachesTheOpenPages() {
        val first = open("/pages/manage/my/my")
        // The second open makes the address page the target, so the message below comes from it.
        val second = open("/pages/user/address/address")
        send("noticemsg_addMsg", JSONObject().put("num", 3).put("type", "order"), withCallback = false)
        for (p in listOf(first, second)) {
            // Switching page makes lastToPage read that page's WebView.
            page = p
            val got = JSONObject(lastToPage()!!.getString("data"))
            assertEquals("noticemsg_setNumber", got.getString("action"))
            // The data arrives as sent, num then type.
            assertEquals("{\"num\":3,\"type\":\"order\"}", got.getJSONObject("data").toString())
        }
    }
}
