/*
 * Shared helpers for the chat tests. They open MainActivity or ChatActivity with the intents the
 * app builds, read a chat's action grid, messages and cards, track started activities, and find
 * and click views in dialogs, lists and popups. started() drains Robolectric's queue of started
 * activities, so callers call it before a click and then poll with awaitStart. Row helpers lay
 * their list out at 1080x1920 before looking up a holder, because holders are bound only for
 * laid-out positions.
 */
package shop.gedian.www.chat

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.google.gson.Gson
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shop.gedian.www.AppTest
import shop.gedian.www.actmain.MainActivity
import shop.gedian.www.actsplash.SplashActivity
import shop.gedian.www.data.Constant
import shop.gedian.www.im.ChatActivity
import shop.gedian.www.im.CustomChatMsgBean
import shop.gedian.www.im.MsgDataBean
import shop.gedian.www.im.MsgFragment
import shop.gedian.www.imbase.modules.chat.base.ChatInfo
import shop.gedian.www.imbase.modules.message.MessageInfo

/** The chat area's tests: logged in as the login page leaves the app, screens opened as the app opens them. */
abstract class ChatTestBase : AppTest() {

    /** MainActivity as a message notification opens it (isJump): IM login, then the messages tab. */
    fun openMessages(): MsgFragment {
        // ISJUMP is a static flag, so it stays set for later code in the same process.
        SplashActivity.ISJUMP = true
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { main.conversationFragment?.view != null }
        return main.conversationFragment!!
    }

    fun MsgFragment.row(name: String): MsgDataBean? = adapter.data.firstOrNull { it.showName == name }

    fun MsgFragment.rowView(name: String): View {
        // An unknown name gives -1, then no holder, and the !! below throws.
        val pos = adapter.data.indexOfFirst { it.showName == name }
        rv_msg_list.measure(0, 0); rv_msg_list.layout(0, 0, 1080, 1920)
        return rv_msg_list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** A chat opened as MsgFragment opens it: ChatInfo under CHAT_INFO, groupGDType. */
    fun openChat(id: String, group: Boolean, name: String, gdType: Int = -1): ChatActivity {
        // type 2 marks a group chat and 1 a one-to-one chat.
        val info = ChatInfo().apply { this.id = id; type = if (group) 2 else 1; chatName = name }
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java)
            .putExtra(Constant.CHAT_INFO, info).putExtra("groupGDType", gdType)
        return Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
    }

    fun ChatActivity.actionTitles(): List<String> {
        val grid = mchatLayout.inputLayout.findViewById<ViewGroup>(shop.gedian.www.R.id.imbase_more_groups)
        // Each child of the imbase_more_groups grid is one action cell, and its imbase_more_title
        // text is the action's title.
        return (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(shop.gedian.www.R.id.imbase_more_title).text.toString() }
    }

    fun ChatActivity.clickAction(title: String) {
        // first throws when no cell has exactly this title.
        val grid = mchatLayout.inputLayout.findViewById<ViewGroup>(shop.gedian.www.R.id.imbase_more_groups)
        (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(shop.gedian.www.R.id.imbase_more_title).text.toString() == title }.performClick()
    }

    fun ChatActivity.messages(): List<MessageInfo> {
        val layout = mchatLayout.messageLayout
        return (0 until layout.adapter!!.itemCount).map { layout.getItem(it) }
    }

    /**
     * Each custom message's element data is parsed as JSON into CustomChatMsgBean; other messages
     * are dropped.
     */
    fun ChatActivity.cards(): List<CustomChatMsgBean> = messages().filter { it.msgType == MessageInfo.MSG_TYPE_CUSTOM }
        .map { Gson().fromJson(String(it.timMessage.customElem.data), CustomChatMsgBean::class.java) }

    /** Every activity started since the last call, oldest first. */
    fun started(): List<Intent> {
        val app = shadowOf(RuntimeEnvironment.getApplication() as Application)
        // nextStartedActivity removes each intent as it returns it and gives null on an empty
        // queue, which ends the sequence.
        return generateSequence { app.nextStartedActivity }.toList()
    }

    fun awaitStart(cls: Class<out Activity>): Intent {
        var found: Intent? = null
        // Each poll drains the queue, so a match seen on an earlier poll is kept in found rather
        // than lost.
        waitUntil { found = started().lastOrNull { it.component?.className == cls.name } ?: found; found != null }
        return found!!
    }

    fun View.findText(text: String): View? {
        // Only a shown TextView whose whole text equals text matches. The search is depth-first
        // and returns the first hit.
        if (this is TextView && this.text.toString() == text && isShown) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).findText(text)?.let { return it }
        return null
    }

    /** Clicks the view showing text, or its list row when it sits in a list. */
    fun View.clickText(text: String) {
        var v: View = findText(text) ?: error("no \"$text\" shown")
        // Climbs to the nearest ancestor with a click listener but stops at a direct child of a
        // RecyclerView, so a list row is clicked as the row.
        while (!v.hasOnClickListeners() && v.parent is View && v.parent !is RecyclerView) v = v.parent as View
        v.performClick()
    }

    fun dialogView(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /** The OK button of the latest MessageDialog. */
    fun dialogOk() {
        val box = ((dialogView() as ViewGroup).let { firstBox(it) })
        // The box is the first LinearLayout found depth-first with at least four children whose
        // last child is a LinearLayout. That last child holds the buttons, and its third child is
        // pressed as OK.
        val buttons = box.getChildAt(box.childCount - 1) as LinearLayout
        buttons.getChildAt(2).performClick()
    }

    private fun firstBox(v: ViewGroup): LinearLayout {
        if (v is LinearLayout && v.childCount >= 4 && v.getChildAt(v.childCount - 1) is LinearLayout) return v
        // A return inside runCatching leaves firstBox with the found box; a failed search in one
        // child is caught and the next child is tried.
        for (i in 0 until v.childCount) (v.getChildAt(i) as? ViewGroup)?.let { g -> runCatching { return firstBox(g) } }
        error("no dialog buttons")
    }

    fun recycler(root: View): RecyclerView {
        // Searches depth-first. A leaf that is neither a RecyclerView nor a ViewGroup fails the
        // cast, and the caller's runCatching moves on to the next sibling.
        if (root is RecyclerView) return root
        (root as ViewGroup).let { g -> for (i in 0 until g.childCount) runCatching { return recycler(g.getChildAt(i)) } }
        error("no list")
    }

    fun RecyclerView.rowAt(pos: Int): View {
        // Binds holders only for positions inside a 1080x1920 layout; a position outside it has no
        // holder and !! throws.
        measure(0, 0); layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(pos)!!.itemView
    }
}
