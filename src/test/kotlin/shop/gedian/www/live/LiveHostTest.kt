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

/** Job 65: alice hosts live1; viewers act in the room through the IM stand-in. */
class LiveHostTest : LiveTestBase() {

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
        assertTrue(live.isFinishing)
    }

    @Test
    fun hostIntroducesGoodsAndPushesGoodsCard() {
        im.setGroupCustom(room, "introduceGoods", "")
        val live = host(LiveType.PUSH_BY_RTMP)
        live.ivShopList.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true && dialogTexts().contains("2个商品") }
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView.findViewById<RecyclerView>(R.id.rv)
        waitUntil { sheet.findViewHolderForAdapterPosition(0) != null }
        val row = sheet.findViewHolderForAdapterPosition(0)!!.itemView
        val show = row.findViewById<TextView>(R.id.tvSendToShow)
        waitUntil { show.text.toString() == "设为正在介绍" }
        show.performClick()
        waitUntil { im.getGroupCustom(room, "introduceGoods")?.contains("\"shortid\"") == true }
        row.findViewById<View>(R.id.tvSendToLive).performClick()
        waitUntil { live.adapter.data.any { it.name == "我" && it.msgType == MsgType.Shop } }
    }
}
