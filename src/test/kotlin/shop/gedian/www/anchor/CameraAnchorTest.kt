package shop.gedian.www.anchor

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.google.gson.JsonObject
import com.tencent.imsdk.v2.V2TIMManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shop.gedian.www.R
import shop.gedian.www.actlive.anchor.TCCameraAnchorActivity
import shop.gedian.www.actlive.goods.GoodDialogWebFragment
import shop.gedian.www.actlive.goods.GoodDialogWebPresenter
import shop.gedian.www.map.PageTest
import shop.gedian.www.actlive.common.widget.video.TCVideoView
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

class CameraAnchorTest : PageTest() {

    private lateinit var roomId: String

    /** Alice logged in on a page as the app does, with a live room of hers to push. */
    @Before
    fun aliceWithARoom() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        if (V2TIMManager.getInstance().loginUser != "alice_01") {
            openPage().bridge("userLogin", JSONObject(loginPayload("alice_01")), withCallback = true)
            waitUntil { V2TIMManager.getInstance().loginUser == "alice_01" }
        }
        roomId = server.store().add("lives", JsonObject().apply {
            addProperty("title", "相机直播"); addProperty("userid", "u1"); addProperty("shopid", "s1")
            addProperty("pic", "img/live/live1.png"); addProperty("livestatus", 1); addProperty("status", 1)
        }).get("_id").asString
    }

    private fun start(): TCCameraAnchorActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), TCCameraAnchorActivity::class.java)
            .putExtra("room_id", roomId).putExtra("room_title", "相机直播").putExtra("user_id", "u1")
            .putExtra("user_nick", "Alice").putExtra("user_headpic", "img/user/alice.png").putExtra("cover_pic", "img/live/live1.png")
        return Robolectric.buildActivity(TCCameraAnchorActivity::class.java, intent).setup().get()
    }

    private fun TCCameraAnchorActivity.chat(): List<String> {
        val list = findViewById<ViewGroup>(R.id.anchor_rl_controllLayer).getChildAt(0) as ListView
        return (0 until list.adapter.count).map { (list.adapter.getView(it, null, list) as TextView).text.toString() }
    }

    private fun TCCameraAnchorActivity.live(): TCCameraAnchorActivity = apply { waitUntil { "通知：恭喜您开播成功" in chat() } }

    private fun seconds(hms: String) = hms.split(":").fold(0) { total, part -> total * 60 + part.toInt() }

    private fun TCCameraAnchorActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun TCCameraAnchorActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun TCCameraAnchorActivity.openSheet(button: Int, page: String): DialogFragment {
        findViewById<View>(button).performClick()
        waitUntil { sheet()?.view != null }
        assertEquals(page, sheet()!!.tag)
        return sheet()!!
    }

    private fun TCCameraAnchorActivity.sheet(): DialogFragment? =
        supportFragmentManager.fragments.filterIsInstance<DialogFragment>().singleOrNull()

    /** What the sheet's page script does: hands {action, data} to the sheet's bridge. */
    private fun DialogFragment.page(action: String, data: Any) {
        val presenter = GoodDialogWebFragment::class.java.getDeclaredField("xzPresenter").apply { isAccessible = true }
            .get(this) as GoodDialogWebPresenter
        val message = JSONObject().put("action", action).put("data", data).toString()
        presenter.bridge.send(JSONObject().put("handlerName", "xzBridge").put("data", message).toString())
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : View> View.find(type: Class<T>): T {
        if (type.isInstance(this)) return type.cast(this)
        if (this is ViewGroup) for (i in 0 until childCount) runCatching { return getChildAt(i).find(type) }
        throw NoSuchElementException(type.name)
    }

    /** A user known to IM who speaks to the anchor in the co-host messages. */
    private fun coHost(account: String, type: String) {
        server.im().ensureUser(account, account.uppercase(), "")
        val linkMic = JSONObject().put("type", type).put("roomID", roomId).put("userName", account.uppercase())
            .put("accelerateURL", server.baseUrl() + "/live/$account.flv")
        server.im().sendCustom(account, "alice_01", false, JSONObject().put("linkmic", linkMic).toString())
    }

    @Test
    fun theAnchorGoesLiveSellsFromTheSheetAndLeaves() {
        val anchor = start().live()
        assertTrue(anchor.visible(R.id.anchor_video_view))
        assertFalse(anchor.visible(R.id.current_goods))
        val before = seconds(anchor.text(R.id.anchor_tv_broadcasting_time))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(before + 3, seconds(anchor.text(R.id.anchor_tv_broadcasting_time)))
        assertEquals("1", server.im().getGroupCustom(roomId, "roomStatus"))

        val goods = JSONObject().put("id", "g1").put("name", "桃酥").put("pic", server.baseUrl() + "/files/img/goods/g1.png").put("price", 12.5)
        anchor.openSheet(R.id.btn_goos_list, "/pages/manage/liveShopwindow/liveShopwindow?id=$roomId").page("sendGoods", goods)
        assertNull(anchor.sheet())
        assertTrue("我:[商品] 桃酥" in anchor.chat())

        anchor.openSheet(R.id.btn_goos_list, "/pages/manage/liveShopwindow/liveShopwindow?id=$roomId").page("setIntroduce", goods)
        waitUntil { anchor.visible(R.id.current_goods) }
        assertEquals("桃酥", anchor.text(R.id.anchor_introduce))
        assertEquals("¥：12.5", anchor.text(R.id.anchor_price))
        assertEquals(goods.toString(), server.im().getGroupCustom(roomId, "introduceGoods"))

        anchor.openSheet(R.id.btn_share, "/pages/manage/appShare/appShare?id=$roomId").page("closePresentWindow", "")
        assertNull(anchor.sheet())

        anchor.findViewById<View>(R.id.btn_close).performClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("当前正在直播，是否退出直播？", shadowOf(ask).message.toString())
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(anchor.isFinishing)
        waitUntil { server.im().getGroupCustom(roomId, "roomStatus") == "2" }
    }

    @Test
    fun aStreamRoomPlaysItsStreamAndHidesTheCameraControls() {
        server.store().byId("lives", roomId).addProperty("pushType", 1)
        val anchor = start().live()
        assertTrue(anchor.visible(R.id.anchor_video_view2))
        for (id in intArrayOf(R.id.anchor_btn_flash, R.id.switch_cam, R.id.beauty_btn, R.id.btn_audio_ctrl)) {
            assertFalse(anchor.visible(id))
        }
    }

    @Test
    fun theTorchWorksOnTheBackCameraOnlyAndThePanelsToggle() {
        val anchor = start().live()
        anchor.findViewById<View>(R.id.anchor_btn_flash).performClick()
        assertEquals("打开闪光灯失败", ShadowToast.getTextOfLatestToast())
        anchor.findViewById<View>(R.id.switch_cam).performClick()
        anchor.findViewById<View>(R.id.anchor_btn_flash).performClick()
        assertEquals(R.drawable.flash_on, shadowOf(anchor.findViewById<View>(R.id.anchor_btn_flash).background).createdFromResId)

        assertFalse(anchor.visible(R.id.beauty_panel))
        anchor.findViewById<View>(R.id.beauty_btn).performClick()
        assertTrue(anchor.visible(R.id.beauty_panel))
        anchor.findViewById<View>(R.id.btn_audio_ctrl).performClick()
        assertTrue(anchor.visible(R.id.anchor_audio_control))
        anchor.findViewById<View>(R.id.btn_audio_ctrl).performClick()
        assertFalse(anchor.visible(R.id.anchor_audio_control))
    }

    @Test
    fun coHostRequestsAreAskedUntilThreeCoHostsAreOn() {
        val anchor = start().live()
        coHost("bob_01", "request")
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("BOB_01向您发起连麦请求", shadowOf(ask).message.toString())
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ask.isShowing)
        waitUntil { "\"agree\":true" in chatWith("bob_01", "alice_01") }

        for (account in listOf("bob_01", "carol_01", "dave_01")) coHost(account, "join")
        waitUntil { coHostPictures(anchor) == 3 }
        coHost("erin", "request")
        waitUntil { "主播端连麦人数超过最大限制" in chatWith("erin", "alice_01") }
        assertEquals("no question for the fourth", ask, ShadowDialog.getLatestDialog())
    }

    @Test
    fun anAnsweredRequestsTimeoutLeavesTheNextQuestionOpenAndAnUnansweredOneIsRefused() {
        start().live()
        coHost("bob_01", "request")
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val first = ShadowDialog.getLatestDialog() as AlertDialog
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        coHost("carol_01", "request")
        waitUntil { ShadowDialog.getLatestDialog() !== first && ShadowDialog.getLatestDialog().isShowing }
        val second = ShadowDialog.getLatestDialog() as AlertDialog
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertTrue(second.isShowing)
        coHost("dave_01", "request")
        waitUntil { "请稍后，主播正在处理其它人的连麦请求" in chatWith("dave_01", "alice_01") }
        assertEquals("no question for the third while the second is open", second, ShadowDialog.getLatestDialog())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertFalse(second.isShowing)
        waitUntil { "主播拒绝了您的连麦请求" in chatWith("carol_01", "alice_01") }
    }

    private fun coHostPictures(anchor: TCCameraAnchorActivity): Int {
        var n = 0
        fun walk(v: View) {
            if (v is TCVideoView && v.visibility == View.VISIBLE) n++
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(anchor.findViewById(android.R.id.content))
        return n
    }

    /** The C2C messages between two IM users, as the IM side keeps them (read as `account`). */
    private fun chatWith(account: String, peer: String): String {
        val token = JSONObject(post("/im/login", JSONObject().put("account", account).put("sig", server.im().userSig(account))))
            .getJSONObject("data").getString("token")
        return post("/im/history", JSONObject().put("token", token).put("userID", peer).put("count", 20)).replace("\\", "")
    }

    private fun post(path: String, body: JSONObject): String {
        val c = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(body.toString().toByteArray()) }
        return c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }
}
