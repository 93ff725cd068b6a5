/*
 * Tests the host side of live room live1, opened by host as alice_01. Room state lives in group
 * custom fields that the tests set and read through im: roomStatus "1" while live and "2" once
 * ended, plus allusernum JSON, likesCount and introduceGoods. Viewer actions come from im calls
 * and the member and say helpers. Results are read back from LiveActivity's views, the player or
 * pusher state, the dialog texts and the server store.
 */
package shop.gedian.www.live

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import shop.gedian.www.R
import shop.gedian.www.zww.MsgType
import shop.gedian.www.live2.LiveActivity
import shop.gedian.www.live2.LiveType
import com.google.gson.JsonParser
import org.robolectric.shadows.ShadowToast

/** Alice hosts live1; viewers act in the room through the IM stand-in. */
class LiveHostTest : LiveTestBase() {

    /**
     * Returns only after the host's start greeting appears in chat, so the room is live before a
     * test acts.
     */
    private fun host(type: LiveType): LiveActivity {
        val live = open(type, "alice_01").get()
        waitUntil { live.chat().contains("恭喜您开播成功!") }
        return live
    }

    @Test
    fun rtmpHostCreatesMissingRoomGoesLiveAndSummarisesOnExit() {
        im.dismissGroup(room)
        val live = host(LiveType.PUSH_BY_RTMP)
        waitUntil { im.getGroupCustom(room, "roomStatus") == "1" }
        assertTrue(live.mLivePlayer.isPlaying)
        im.addMembers(room, listOf("carol_01"))
        waitUntil { live.chat().contains("进入直播间") }
        assertEquals("carol_01", live.adapter.data.first { it.content == "进入直播间" }.account)
        im.setGroupCustom(room, "allusernum", """{"usernum":3,"userrank":[]}""")
        waitUntil { live.tvNumber.text.toString() == "3" }
        im.setGroupCustom(room, "allusernum", """{"usernum":2,"userrank":[]}""")
        waitUntil { live.tvNumber.text.toString() == "2" }
        live.close.performClick()
        tapDialog("退出")
        waitUntil { im.getGroupCustom(room, "roomStatus") == "2" }
        assertTrue(dialogTexts().any { it.startsWith("本场最高人气: 3人次") })
    }

    @Test
    fun cameraHostPushesToRoomPushUrlAndEndsRoom() {
        val live = host(LiveType.PUSH_BY_CARMER)
        assertEquals(server.baseUrl().replace("http://", "rtmp://") + "/live/live1", live.pushURL)
        assertTrue(live.mTXLivePusher.isPushing)
        live.close.performClick()
        tapDialog("退出")
        waitUntil { im.getGroupCustom(room, "roomStatus") == "2" }
    }

    @Test
    fun cameraHostsExitSummaryShowsTheRoomsLikesAndStopsThePusher() {
        val live = host(LiveType.PUSH_BY_CARMER)
        im.setGroupCustom(room, "likesCount", "7")
        live.close.performClick()
        tapDialog("退出")
        waitUntil { dialogTexts().contains("直播数据") }
        assertTrue(dialogTexts().any { it.endsWith("总获点赞数：7") })
        assertTrue(!live.isFinishing && live.mTXLivePusher.isPushing)
        tapDialog("好的")
        assertTrue(live.isFinishing && !live.mTXLivePusher.isPushing)
    }

    @Test
    fun hostIntroducesGoodsAndPushesGoodsCard() {
        im.setGroupCustom(room, "introduceGoods", "")
        val live = host(LiveType.PUSH_BY_RTMP)
        live.ivShopList.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true && dialogTexts().contains("2个商品") }
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView.findViewById<RecyclerView>(R.id.rv)
        // View holders exist only once the sheet's list has been laid out, so the test waits
        // before reading row 0.
        waitUntil { sheet.findViewHolderForAdapterPosition(0) != null }
        val row = sheet.findViewHolderForAdapterPosition(0)!!.itemView
        val show = row.findViewById<TextView>(R.id.tvSendToShow)
        waitUntil { show.text.toString() == "设为正在介绍" }
        show.performClick()
        waitUntil { im.getGroupCustom(room, "introduceGoods")?.contains("\"shortid\"") == true }
        row.findViewById<View>(R.id.tvSendToLive).performClick()
        waitUntil { live.adapter.data.any { it.name == "我" && it.msgType == MsgType.Shop } }
    }

    /** carol_01 says something in alice's room; the host taps the line and gets carol's member card. */
    private fun memberCard(live: LiveActivity): View {
        // The line is only sent when it is not already in chat, so a second call reuses the same
        // line. Its position in chat is used as the row index to tap.
        if ("主播好" !in live.chat()) say("carol_01", "主播好")
        waitUntil { live.chat().contains("主播好") }
        val at = live.chat().indexOf("主播好")
        row(live.rv, at).performClick()
        // Waits for a showing dialog that contains tvSetMu, so that an older dialog is not
        // mistaken for the member card.
        waitUntil { ShadowDialog.getLatestDialog()?.run { isShowing && window!!.decorView.findViewById<View>(R.id.tvSetMu) != null } == true }
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    @Test
    fun hostMutesAViewerFromTheirChatLineFor24Hours() {
        val (carol, _) = member("carol_01")
        val live = host(LiveType.PUSH_BY_RTMP)
        val card = memberCard(live)
        assertEquals("ID:rol_01", card.findViewById<TextView>(R.id.tvId).text.toString())
        val mute = card.findViewById<TextView>(R.id.tvSetMu)
        assertEquals("禁言", mute.text.toString())
        mute.performClick()
        tapDialog("禁言")
        waitUntil { mute.text.toString() == "解除禁言" }
        val said = imPost("send", """{"token":"$carol","groupID":"$room","elemType":2,"data":"{}"}""")
        assertEquals(10017, said["code"].asInt)
        assertTrue(memberCard(live).findViewById<TextView>(R.id.tvSetMu).text.toString() == "解除禁言")
    }

    @Test
    fun hostSetsAViewersRewardAndTheRankingAvatarAppears() {
        member("carol_01")
        val live = host(LiveType.PUSH_BY_RTMP)
        memberCard(live).findViewById<View>(R.id.tvSetGift).performClick()
        val wheel = ShadowDialog.getLatestDialog().window!!.decorView
        wheel.findViewById<View>(R.id.tvSetReWard).performClick()
        assertTrue(dialogTexts().any { it.endsWith("(carol_01)设置为第1批次的中奖用户?") })
        tapDialog("确定")
        waitUntil { ShadowToast.getTextOfLatestToast() == "操作成功" }
        val rewards = server.store().byId("lives", room).getAsJsonObject("rewards")
        assertEquals(1, rewards["carol_01"].asInt)
        waitUntil { live.rv_up_user_logo.adapter!!.itemCount == 1 }
    }

    @Test
    fun hostPushesASolitaireCardThatReachesAViewer() {
        val (_, heard) = member("carol_01")
        val live = host(LiveType.PUSH_BY_RTMP)
        waitUntil { live.ivDpList.visibility == View.VISIBLE }
        live.ivShopList.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true && dialogTexts().contains("2个进行中的接龙购") }
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView.findViewById<RecyclerView>(R.id.rvjlg)
        waitUntil { sheet.findViewHolderForAdapterPosition(0) != null }
        val row = sheet.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("手工桃酥", row.findViewById<TextView>(R.id.tvShopTitle).text.toString())
        row.findViewById<View>(R.id.tvSendToLive).performClick()
        waitUntil { heard.isNotEmpty() }
        // heard holds raw JSON strings; the card is the object in their data field.
        val card = JsonParser().parse(heard.single()).asJsonObject["data"].asJsonObject
        assertEquals(8, card["msgType"].asInt)
        assertEquals(listOf("手工桃酥", "20001"), listOf("name", "shortid").map { card["content"].asJsonObject[it].asString })
        waitUntil { live.adapter.data.last().let { it.name == "我" && it.msgType == shop.gedian.www.zww.MsgType.JLG } }
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)
    }
}
