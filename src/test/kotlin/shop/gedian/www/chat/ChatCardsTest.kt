/*
 * Drives each card action in the chat's more-actions grid end to end. A click records the picker's
 * start intent, the test builds that picker itself from the same intent, selects a row, and feeds
 * the picker's result back to the chat with receiveResult. Success is read from the chat's own
 * message list through cards(), by msgType and the card's id or jumpUrl. Because started() drains
 * the recorded starts, every flow calls it before clicking, so awaitStart sees only the picker
 * that this click opened.
 */
package shop.gedian.www.chat

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ListView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import shop.gedian.www.ActivitysList
import shop.gedian.www.R
import shop.gedian.www.im.ChatActivity
import shop.gedian.www.im.im2.CustomMessageContentSelectActivity
import shop.gedian.www.zww.JLGActivity
import shop.gedian.www.zww.JiaochengActivity
import shop.gedian.www.zww.MyVideoListActivity
import shop.gedian.www.zww.SucaiActivity
import java.time.Duration

class ChatCardsTest : ChatTestBase() {

    /**
     * Collects every RecyclerView under root in depth-first pre-order, so a parent list comes
     * before any list nested in its rows.
     */
    private fun lists(root: View): List<RecyclerView> {
        val out = ArrayList<RecyclerView>()
        fun walk(v: View) {
            if (v is RecyclerView) out.add(v)
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /**
     * Polls until some list in the window has a BaseQuickAdapter with at least one data item, and
     * returns the first such list. Lists with other adapters, or with data still empty, are
     * skipped, so this also waits out the picker's data load.
     */
    private fun filledList(activity: Activity): RecyclerView {
        var list: RecyclerView? = null
        waitUntil {
            list = lists(activity.window.decorView).firstOrNull { (it.adapter as? BaseQuickAdapter<*, *>)?.data?.isNotEmpty() == true }
            list != null
        }
        return list!!
    }

    /** Opens the picker from the chat's action, picks the first row, confirms, hands the result back. */
    private fun <T : Activity> pickFirst(chat: ChatActivity, action: Int, cls: Class<T>, rowClick: (View) -> Unit = { it.performClick() }): Int {
        started()
        chat.clickAction(chat.getString(action))
        val intent = awaitStart(cls)
        // Robolectric only records the start, so the picker is built from the captured intent.
        val picker = Robolectric.buildActivity(cls, intent).setup().get()
        rowClick(filledList(picker).rowAt(0))
        // The row click is expected to raise a MessageDialog, whose OK is pressed before the
        // picker's result is read.
        dialogOk()
        val result = shadowOf(picker)
        shadowOf(chat).receiveResult(intent, result.resultCode, result.resultIntent)
        // Advances the main looper by 600 ms, so work the chat posts with a delay after receiving
        // the result runs before the caller polls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        return result.resultCode
    }

    private fun groupChat(): ChatActivity {
        imLogin("alice_01")
        val chat = openChat("grp1", true, "Alice粉丝群")
        // Nine is the full count the owner of grp1 is expected to see, so no action is clicked
        // before the group's actions have loaded.
        waitUntil { chat.actionTitles().size == 9 }
        return chat
    }

    @Test
    fun sendsAShopCard() {
        imLogin("alice_01")
        val chat = openChat("carol_01", false, "Carol")
        chat.clickAction(chat.getString(R.string.dp))
        var sheet: View? = null
        // The shop list is a DialogFragment tagged showshoplist, and its view stays null until the
        // fragment has created it, hence the polling.
        waitUntil { sheet = (chat.supportFragmentManager.findFragmentByTag("showshoplist") as? DialogFragment)?.view; sheet != null }
        recycler(sheet!!).rowAt(0).findViewById<View>(R.id.rl).performClick()
        sheet!!.findViewById<View>(R.id.tvSend).performClick()
        waitUntil { chat.cards().any { it.msgType == 0 && it.jumpUrl.startsWith("/pages/shop/index/index?id=") } }
    }

    /**
     * The chat's goods action: picks `list` in its choice sheet, sends that list's first goods and hands the result back;
     * with `recreate`, the picker is recreated once its list has filled.
     */
    private fun sendGoods(chat: ChatActivity, list: String, index: Int, recreate: Boolean = false) {
        started()
        chat.clickAction(chat.getString(R.string.sp))
        fun sheet(v: View): ListView? = v as? ListView ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { sheet(g.getChildAt(it)) } }
        // Clicks the first entry whose text contains list; which entry was chosen reaches the
        // picker as the index extra, asserted below.
        shadowOf(sheet(dialogView())!!).clickFirstItemContainingText(list)
        val intent = awaitStart(CustomMessageContentSelectActivity::class.java)
        assertEquals(index, intent.getIntExtra("index", -1))
        val controller = Robolectric.buildActivity(CustomMessageContentSelectActivity::class.java, intent).setup()
        // With recreate, the test waits for the first load and then recreates; controller.get()
        // afterwards returns the new instance, which must fill its list again.
        if (recreate) filledList(controller.get()).also { controller.recreate() }
        val select = controller.get()
        filledList(select)
        var send: View? = null
        waitUntil {
            // Searches only the attached rows of all lists for a tvSend22 button, so it polls
            // until the rows are laid out.
            send = lists(select.window.decorView).flatMap { l -> (0 until l.childCount).map { l.getChildAt(it) } }
                .mapNotNull { it.findViewById<View>(R.id.tvSend22) }.firstOrNull()
            send != null
        }
        send!!.performClick()
        // The result is handed to the chat only once the picker's result intent carries data_.
        waitUntil { shadowOf(select).resultIntent?.hasExtra("data_") == true }
        shadowOf(chat).receiveResult(intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
    }

    @Test
    fun sendsAGoodsCard() {
        imLogin("alice_01")
        val chat = openChat("carol_01", false, "Carol")
        sendGoods(chat, "选择自卖商品", 1)
        waitUntil { chat.cards().any { it.msgType == 1 && it.jumpUrl.endsWith("goodsDetail?id=20001") } }
    }

    @Test
    fun goodsPickerStillListsAndSendsAfterRecreation() {
        imLogin("alice_01")
        val chat = openChat("carol_01", false, "Carol")
        sendGoods(chat, "选择自卖商品", 1, recreate = true)
        waitUntil { chat.cards().any { it.msgType == 1 && it.jumpUrl.endsWith("goodsDetail?id=20001") } }
    }

    @Test
    fun sendsSupplyAndSalesGoodsCardsToAGroup() {
        val chat = groupChat()
        // Two flows run in one chat; the started() call that opens sendGoods drains the first
        // flow's starts, so the second awaitStart sees only the new picker.
        sendGoods(chat, "选择供货商品", 2)
        waitUntil { chat.cards().any { it.msgType == 3 && it.jumpUrl.endsWith("supplyStoreGoodsDetail?id=g3") } }
        sendGoods(chat, "选择销货商品", 3)
        waitUntil { chat.cards().any { it.msgType == 1 && it.jumpUrl.endsWith("goodsDetail?id=20005") } }
    }

    @Test
    fun sendsAShortVideoCard() {
        val chat = groupChat()
        // pickFirst returns the picker's resultCode, and each card picker is expected to answer
        // with its own fixed code.
        assertEquals(254, pickFirst(chat, R.string.dsp_c, MyVideoListActivity::class.java))
        waitUntil { chat.cards().any { it.msgType == 5 && it.id.isNotEmpty() } }
    }

    @Test
    fun sendsASolitaireCard() {
        val chat = groupChat()
        assertEquals(251, pickFirst(chat, R.string.jlg_c, JLGActivity::class.java))
        waitUntil { chat.cards().any { it.msgType == 6 && it.id.startsWith("2000") } }
    }

    @Test
    fun solitaireSearchShowsOnlyRowsMatchingTheTypedWord() {
        imLogin("alice_01")
        val jlg = Robolectric.buildActivity(JLGActivity::class.java).setup().get()
        // The picker is built without a chat. The unfiltered list holds two rows, and an IME
        // search action with the typed word must cut it to one.
        waitUntil { jlg.adapter.data.size == 2 }
        jlg.etSearch.setText("桃酥")
        jlg.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { jlg.adapter.data.size == 1 }
        assertEquals("手工桃酥", jlg.adapter.data[0].goodsdata.name)
    }

    @Test
    fun sendsATutorialCard() {
        val chat = groupChat()
        assertEquals(248, pickFirst(chat, R.string.jc_c, JiaochengActivity::class.java))
        waitUntil { chat.cards().any { it.msgType == 7 && it.id.startsWith("t") } }
    }

    @Test
    fun sendsAMaterialCard() {
        val chat = groupChat()
        assertEquals(241, pickFirst(chat, R.string.sc_c, SucaiActivity::class.java))
        waitUntil { chat.cards().any { it.msgType == 8 && it.id.startsWith("mt") } }
    }

    @Test
    fun sendsAnActivityCard() {
        val chat = groupChat()
        // Activity rows are chosen through their own tvSend button rather than a click on the row.
        assertEquals(247, pickFirst(chat, R.string.hd_c, ActivitysList::class.java) { it.findViewById<View>(R.id.tvSend).performClick() })
        waitUntil { chat.cards().any { it.msgType == 10 && it.id.startsWith("act") } }
    }
}
