/*
 * Exercises a chat's quick replies: picking one from the sheet, adding one, the cap of fifteen,
 * deleting from the manager screen and the 200-character cut. Each test logs in its own account
 * and reads the replies from that user's tips array on the test server, so the checks look at the
 * stored record and not only at the screen. The sheet is opened through the chat's action menu and
 * found as a DialogFragment by tag. New replies are entered on AlwasMsgActivity, and the tests
 * wait for it to finish before reading the server record.
 */
package shop.gedian.www.chat

import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.EditText
import com.google.gson.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import shop.gedian.www.R
import shop.gedian.www.im.ChatActivity
import shop.gedian.www.v5.AlwasMsgActivity
import shop.gedian.www.v5.AlwasMsgMannagerActivity

class QuickRepliesTest : ChatTestBase() {

    private fun sheet(chat: ChatActivity): View {
        // Triggers the chat action labelled with the R.string.cyy text, then waits for the sheet's
        // view, which exists only once the fragment is shown.
        chat.clickAction(chat.getString(R.string.cyy))
        var v: View? = null
        waitUntil { v = (chat.supportFragmentManager.findFragmentByTag("showAlwasMsg") as? DialogFragment)?.view; v != null }
        return v!!
    }

    /**
     * Reads the tips straight from the test server's user record as a list of strings.
     */
    private fun tips(account: String) = server.store().userByAccount(account).getAsJsonArray("tips").map { it.asString }

    @Test
    fun aQuickReplyFillsTheInputAndNewOnesAreStored() {
        imLogin("alice_01")
        val chat = openChat("bob_01", false, "Bob")
        val sheet = sheet(chat)
        val list = recycler(sheet)
        waitUntil { list.adapter!!.itemCount >= 2 }
        list.rowAt(0).performClick()
        // Tapping the first row must copy the most recently stored tip into the chat input, so the
        // sheet lists the newest first.
        assertEquals(tips("alice_01").last(), chat.mchatLayout.inputLayout.inputText.text.toString())
        started()
        sheet(chat).findViewById<View>(R.id.mRelativeLayout1).performClick()
        // The add screen is built from the intent the sheet launched, so it gets whatever extras
        // the sheet passed.
        val add = Robolectric.buildActivity(AlwasMsgActivity::class.java, awaitStart(AlwasMsgActivity::class.java)).setup().get()
        add.findViewById<EditText>(R.id.et_input).setText("明天发货")
        add.findViewById<View>(R.id.tvRight).performClick()
        waitUntil { add.isFinishing }
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        assert(tips("alice_01").contains("明天发货"))
    }

    @Test
    fun noMoreThanFifteenQuickReplies() {
        imLogin("carol_01")
        val carol = server.store().userByAccount("carol_01").getAsJsonArray("tips")
        // Pads carol's tips to exactly fifteen; for example, two stored tips become fifteen by
        // adding entries numbered 2 through 14.
        while (carol.size() < 15) carol.add(JsonPrimitive("常用语" + carol.size()))
        val chat = openChat("alice_01", false, "Alice")
        val sheet = sheet(chat)
        waitUntil { recycler(sheet).adapter!!.itemCount == 15 }
        sheet.findViewById<View>(R.id.mRelativeLayout1).performClick()
        // At fifteen replies the add entry only shows the cap toast.
        assertEquals("常用语数量上限，请至常用语管理页面删除后再试", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun managingQuickRepliesDeletesOne() {
        imLogin("bob_01")
        server.store().userByAccount("bob_01").getAsJsonArray("tips").add(JsonPrimitive("要删的话"))
        val manage = Robolectric.buildActivity(AlwasMsgMannagerActivity::class.java).setup().get()
        val list = recycler(manage.window.decorView)
        waitUntil { list.adapter!!.itemCount > 0 && list.rowAt(0).findText("要删的话") != null }
        // A long press asks for confirmation, and dialogOk confirms it.
        list.rowAt(0).performLongClick()
        dialogOk()
        waitUntil { !tips("bob_01").contains("要删的话") }
    }

    @Test
    fun aPastedReplyIsCutToTwoHundredCharacters() {
        imLogin("dave_01")
        val add = Robolectric.buildActivity(AlwasMsgActivity::class.java).setup().get()
        // 250 characters: 150 of one and 100 of another, so a 200 cut keeps all 150 and the first
        // 50 of the second.
        val pasted = "好".repeat(150) + "货".repeat(100)
        add.findViewById<EditText>(R.id.et_input).setText(pasted)
        // The input field itself caps the text, before anything is saved.
        assertEquals(pasted.take(200), add.findViewById<EditText>(R.id.et_input).text.toString())
        add.findViewById<View>(R.id.tvRight).performClick()
        waitUntil { add.isFinishing }
        // The saved list must hold only the cut text, so dave_01 starts with no tips.
        assertEquals(listOf(pasted.take(200)), tips("dave_01"))
    }

    @Test
    fun deletingOneOfFifteenRepliesShowsTheAddButtonAgain() {
        imLogin("carol_01")
        val carol = server.store().userByAccount("carol_01").getAsJsonArray("tips")
        while (carol.size() < 15) carol.add(JsonPrimitive("常用语" + carol.size()))
        val manage = Robolectric.buildActivity(AlwasMsgMannagerActivity::class.java).setup().get()
        val list = recycler(manage.window.decorView)
        waitUntil { list.adapter!!.itemCount == 15 }
        // At the cap of fifteen the manager hides its add button.
        assertEquals(View.GONE, manage.findViewById<View>(R.id.tvAdd).visibility)
        list.rowAt(0).performLongClick()
        dialogOk()
        // Both the server list and the adapter must drop to 14 before the button is checked.
        waitUntil { tips("carol_01").size == 14 && list.adapter!!.itemCount == 14 }
        assertEquals(View.VISIBLE, manage.findViewById<View>(R.id.tvAdd).visibility)
    }
}
