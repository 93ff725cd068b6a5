/*
 * Plays the seeded room as a viewer through LiveActivity while each test acts on the room from
 * outside. It writes group custom data such as viewer count, likes and room status, sends group
 * custom messages as other accounts, and reads the server's store afterwards. watch opens the
 * player logged in as one account and waits for the title and a first chat line, so every test
 * starts on a loaded room. Tests that change stored room data undo it in finally blocks. Tests
 * that read the store after a tap first let time pass and run the looper.
 */
package shop.gedian.www.live

import android.view.View
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.view.inputmethod.EditorInfo
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shop.gedian.www.R
import shop.gedian.www.live2.LiveActivity
import shop.gedian.www.live2.LiveType
import shop.gedian.www.utils.SharedPreferencesUtil
import shop.gedian.www.zww.MsgType
import shop.gedian.www.zww.WebViewPage
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.widget.TextView
import org.robolectric.shadows.ShadowToast

/** Watching the seeded room live1 (anchor alice) while others act in it through the IM stand-in. */
class LiveWatchTest : LiveTestBase() {

    private fun watch(account: String = "bob_01"): LiveActivity {
        val live = open(LiveType.PLAYER, account).get()
        // Both conditions are needed: the title shows the room is loaded, and a non-empty chat
        // list shows the room's messages are being delivered.
        waitUntil { live.tvTitle.text.isNotEmpty() && live.adapter.data.isNotEmpty() }
        return live
    }

    @Test
    fun viewerSignsInAndSeesOthersChatAndDanmakuLines() {
        val live = watch()
        waitUntil { live.tvNumber.text.toString() == "1" }
        assertEquals("Alice小店", live.tvTitle.text.toString())
        assertEquals(View.VISIBLE, live.rlAnchor.visibility)
        say("carol_01", "你好主播")
        say("carol_01", "#好便宜")
        say("alice_01", "欢迎")
        // Only the last line is waited for, so the asserts below count on the three lines arriving
        // in the order they were sent.
        waitUntil { live.chat().contains("欢迎") }
        val names = live.adapter.data.associate { it.content to it.name }
        assertEquals("carol_01", names["你好主播"])
        // The danmaku line is sent with a leading # and is stored without it.
        assertEquals("carol_01", names["好便宜"])
        // A line from the anchor's account is named 主播 rather than by its account.
        assertEquals("主播", names["欢迎"])
    }

    @Test
    fun firstEntryWalksTheGuidesStepsAndTheSecondShowsNone() {
        val live = watch()
        // like button, chat input, share button: the flag drops as the last step shows
        for (last in listOf(false, false, true)) {
            val step = live.window.decorView.findViewById<View>(R.id.tv_sub)
            // The flag defaults to true when unset. It must still be true while the first two
            // steps show and false at the third: for steps 1 and 2 the negation gives false,
            // matching last, and for step 3 it gives true.
            assertEquals(last, !SharedPreferencesUtil.getBoolean(live, "showGuide_live", true))
            step.performClick()
        }
        assertEquals(null, live.window.decorView.findViewById<View>(R.id.tv_sub))
        live.finish()
        // The flag was stored in shared preferences, so a fresh watch of the room shows no guide.
        assertEquals(null, watch().window.decorView.findViewById<View>(R.id.tv_sub))
    }

    @Test
    fun viewerLeavingQuitsRoomAndSignsOut() {
        val live = watch()
        // The viewer's arrival has to be counted in allusernum first, or the later drop to 0 would
        // prove nothing.
        waitUntil { im.getGroupCustom(room, "allusernum")?.contains("\"usernum\":1") == true }
        live.close.performClick()
        assertTrue(dialogTexts().contains("是否退出直播间"))
        tapDialog("退出")
        waitUntil { im.getGroupCustom(room, "allusernum")?.contains("\"usernum\":0") == true }
        assertTrue(live.isFinishing)
    }

    @Test
    fun roomStatusDecidesLiveOrEndedView() {
        im.setGroupCustom(room, "roomStatus", "2")
        val ended = watch()
        // Status 2 means ended: the anchor bar is gone, the top bar shows and the player is not
        // playing.
        waitUntil { ended.rlAnchor.visibility == View.GONE }
        assertEquals(View.VISIBLE, ended.ll_top.visibility)
        assertTrue(!ended.mLivePlayer.isPlaying)
        ended.finish()

        im.setGroupCustom(room, "roomStatus", "1")
        // Status 1 gives the live view, and changing the status to 2 while watching switches the
        // open screen to the ended view without reopening it.
        val live = watch("carol_01")
        waitUntil { live.ll_top.visibility == View.GONE }
        assertEquals(View.VISIBLE, live.rlAnchor.visibility)
        im.setGroupCustom(room, "roomStatus", "2")
        waitUntil { live.rlAnchor.visibility == View.GONE }
        assertEquals(View.VISIBLE, live.ll_top.visibility)
    }

    @Test
    fun likesAddUpInRoomAndOthersLikesShow() {
        im.setGroupCustom(room, "likesCount", "10")
        val live = watch()
        waitUntil { live.tvNumber2.text.toString() == "10" }
        // doubleTap sends two down-up pairs 100 ms apart, and one double tap raises the room's
        // count from 10 to 11.
        doubleTap(live.mHeartRelativeLayout)
        waitUntil { im.getGroupCustom(room, "likesCount") == "11" }
        // A count written from outside replaces the shown one, rather than being added to the
        // local taps.
        im.setGroupCustom(room, "likesCount", "25")
        waitUntil { live.tvNumber2.text.toString() == "25" }
    }

    @Test
    fun subscribeTogglesOnServerAndLabel() {
        val live = watch("dave_01")
        waitUntil { live.tvLike.text.toString() == "订阅" }
        live.tvLike.performClick()
        waitUntil { live.tvLike.text.toString() == "已订阅" }
        // The sleep gives the subscribe request time to reach the server, and waitUntil { true }
        // runs the looper once before the store is read.
        Thread.sleep(500)
        waitUntil { true }
        assertTrue(server.store().user("u1").toString().contains("u4"))
        live.tvLike.performClick()
        waitUntil { live.tvLike.text.toString() == "订阅" }
        Thread.sleep(300)
        waitUntil { true }
        // The unsubscribe check looks only at the subscribers array, not at the whole record as
        // the first check does.
        assertTrue(!server.store().user("u1").getAsJsonArray("subscribers").toString().contains("u4"))
    }

    @Test
    fun sendingChatReachesTheRoom() {
        val live = watch()
        live.et_input.setText("多少钱")
        live.et_input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        waitUntil { live.chat().contains("多少钱") }
    }

    @Test
    fun joinWithoutImLoginAsksToLogIn() {
        imLogin("bob_01")
        var out = false
        // Either callback ends the wait, since the test only needs the SDK to be logged out, not
        // the logout to succeed.
        V2TIMManager.getInstance().logout(object : V2TIMCallback {
            override fun onSuccess() { out = true }
            override fun onError(code: Int, desc: String?) { out = true }
        })
        waitUntil { out }
        // No account is passed, so open logs nobody back in and the room meets a logged-out IM.
        val live = open(LiveType.PLAYER).get()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true && dialogTexts().contains("您还未登陆，请登陆后再试") }
        tapDialog("去登陆")
        val next = shadowOf(live).nextStartedActivity
        assertEquals(WebViewPage::class.java.name, next.component!!.className)
        assertEquals("/pages/user/login/login", next.getStringExtra("url"))
        waitUntil { live.isFinishing }
    }

    @Test
    fun roomWithoutImGroupShowsEndedView() {
        // The group @Before just created is removed again, so the room has no IM group at all.
        im.dismissGroup(room)
        val live = open(LiveType.PLAYER, "bob_01").get()
        waitUntil { live.rlAnchor.visibility == View.GONE }
        assertEquals(View.VISIBLE, live.ll_top.visibility)
        assertTrue(!live.mLivePlayer.isPlaying)
    }

    @Test
    fun viewerOpensGoodsFromTheRoomsGoodsSheet() {
        val live = watch()
        live.ivShopList.performClick()
        // The sheet's dialog opens before its goods load, so the wait is for the count text 2个商品
        // and not just for a dialog.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true && dialogTexts().contains("2个商品") }
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView.findViewById<RecyclerView>(R.id.rv)
        waitUntil { sheet.findViewHolderForAdapterPosition(0) != null }
        sheet.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next = shadowOf(live).nextStartedActivity
        assertEquals(WebViewPage::class.java.name, next.component!!.className)
        assertTrue(next.getStringExtra("url")!!.startsWith("/pages/shop/goodsDetail/goodsDetail?id="))
        // This gives pending work half a second in 50 ms slices, with the looper run between them,
        // before the test ends.
        repeat(10) { Thread.sleep(50); waitUntil { true } }
    }

    @Test
    fun viewerOfARoomWithoutGoodsIsToldSoInsteadOfAnEmptySheet() {
        val live1 = server.store().byId("lives", room)
        // The room's goods are removed from the stored room for this test only and put back in
        // finally.
        val goods = live1.remove("goods")
        try {
            val live = watch()
            live.ivShopList.performClick()
            waitUntil { ShadowToast.getTextOfLatestToast() == "主播未添加商品" }
        } finally {
            live1.add("goods", goods)
        }
    }

    @Test
    fun viewerReportsTheRoom() {
        val live = watch()
        live.ivReport.performClick()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        sheet.findViewById<EditText>(R.id.et_put).setText("虚假宣传")
        sheet.findViewById<View>(R.id.tvSubmit).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "举报成功" }
        // single fails if no report or more than one report names this room.
        val report = server.store().list("reports").map { it.asJsonObject }.single { it["oid"].asString == room }
        assertEquals(listOf("u2", "live", "虚假宣传"), listOf("userid", "type", "content").map { report[it].asString })
    }

    @Test
    fun viewerSharesTheRoomToWeChatAndItsPoster() {
        val live = watch()
        // A package named com.tencent.mm is registered so the app finds WeChat installed and
        // offers that share path.
        shadowOf(live.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"; applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        })
        // Every share option is reached by opening the share sheet anew and tapping that option in
        // the latest dialog.
        fun share(option: Int) {
            live.ivShared.performClick()
            ShadowDialog.getLatestDialog().window!!.decorView.findViewById<View>(option).performClick()
        }
        share(R.id.ll_wx)
        val card = shadowOf(live).nextStartedActivity
        assertEquals("com.tencent.mm", card.`package`)
        assertEquals("p/live/detail/detail?id=live1", card.getStringExtra("path"))
        assertTrue(card.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Alice小店"))
        assertTrue(card.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/p/live/detail/detail?id=live1"))
        // The poster option opens a dialog holding ivv, and ll_cc then shares text ending in the
        // poster's file path.
        share(R.id.ll_hb)
        waitUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.findViewById<View>(R.id.ivv) != null }
        share(R.id.ll_cc)
        waitUntil { shadowOf(live).peekNextStartedActivity() != null }
        assertTrue(shadowOf(live).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("posters/live-live1.png"))
    }

    @Test
    fun viewerBuysFromASolitaireCardAndTheRoomIsTold() {
        // A second IM session for carol_01 records the custom data of every room message, so the
        // test can see what the app broadcasts.
        val (_, heard) = member("carol_01")
        val live = watch()
        // msgType 8 with an object content is the solitaire card, which the chat list shows as a
        // MsgType.JLG row.
        im.sendCustom("alice_01", room, true, """{"data":{"content":{"type":2,"name":"手工桃酥","shortid":"20001","pic":"img/goods/g1.png",""" +
            """"price":19.9,"_id":"g1"},"headpic":"","msgType":8,"userid":"","username":"Alice","account":"alice_01"}}""")
        waitUntil { live.adapter.data.any { it.msgType == MsgType.JLG } }
        val at = live.adapter.data.indexOfFirst { it.msgType == MsgType.JLG }
        val row = row(live.rv, at)
        assertEquals("手工桃酥", row.findViewById<TextView>(R.id.tvShopName).text.toString())
        row.performClick()
        val next = shadowOf(live).nextStartedActivity
        // The detail link uses the card's shortid 20001, not its _id g1.
        assertEquals("/pages/shop/solitaireGoodsDetail/solitaireGoodsDetail?id=20001", next.getStringExtra("url"))
        waitUntil { heard.any { it.contains("已前往购买手工桃酥") } }
        // Exactly one broadcast mentions the purchase, and it goes out as msgType 9.
        assertTrue(heard.single { it.contains("已前往购买") }.contains("\"msgType\":9"))
    }
}
