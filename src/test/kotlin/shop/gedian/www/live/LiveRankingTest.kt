/*
 * Drives the live room's invitation-ranking sheet as a watching viewer and checks its rows, its
 * tabs, its search and the profile card a row opens. rankingSheet opens the room and pushes a
 * one-entry reward ranking into the room's group data so that an avatar row appears at the top. It
 * then taps that avatar to get the sheet's dialog. rows reads each row's texts through row, which
 * lays the row out first. Each row reads as rank, name, ID and invite count, and the tests wait
 * for the row count before comparing, since the ranking fills in after the sheet shows.
 */
package shop.gedian.www.live

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shop.gedian.www.R
import shop.gedian.www.im.IMUserInfoActivity2
import shop.gedian.www.live2.LiveActivity
import shop.gedian.www.live2.LiveType

/** The invitation ranking of live1 (bob_01 invited dave_01 and carol_01, carol_01 invited alice_01). */
class LiveRankingTest : LiveTestBase() {

    /** bob_01 watches; the room's reward ranking (allusernum) puts an avatar on top; tapping it opens the ranking. */
    private fun rankingSheet(): Pair<LiveActivity, View> {
        val live = open(LiveType.PLAYER, "bob_01").get()
        waitUntil { live.tvTitle.text.isNotEmpty() }
        // The entry's own values are not asserted anywhere; a one-entry list is enough to give
        // rv_up_user_logo a first row to tap.
        im.setGroupCustom(room, "allusernum", """{"usernum":1,"userrank":[{"username":"Carol","headpic":"","num":"3"}]}""")
        waitUntil { live.rv_up_user_logo.findViewHolderForAdapterPosition(0) != null }
        live.rv_up_user_logo.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The sheet is taken as the latest dialog, so this has to run straight after the tap,
        // before anything else opens a dialog.
        return live to ShadowDialog.getLatestDialog().window!!.decorView
    }

    private fun rows(sheet: View): List<String> {
        val list = sheet.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Each row is scrolled to and laid out before its texts are read, so rows outside the
        // visible area still have a view holder; one row's texts are joined with single spaces.
        return (0 until list.adapter!!.itemCount).map { texts(row(list, it)).joinToString(" ") }
    }

    @Test
    fun rankingListsInvitersAndARowsCardOpensTheirProfile() {
        val (live, sheet) = rankingSheet()
        waitUntil { rows(sheet).size == 2 }
        // Bob has two invites and Carol one. The expected IDs keep at most the account's last six
        // characters: carol_01 reads as rol_01, while bob_01 has exactly six and shows whole.
        assertEquals(listOf("1 Bob ID:bob_01 2", "2 Carol ID:rol_01 1"), rows(sheet))
        val list = sheet.findViewById<RecyclerView>(R.id.mRecyclerView)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val card = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals("ID:rol_01", card.findViewById<android.widget.TextView>(R.id.tvId).text.toString())
        card.findViewById<View>(R.id.tv_r).performClick()
        // The card shows the shortened ID, but its tv_r button starts the profile screen with the
        // whole account.
        val next = shadowOf(live).nextStartedActivity
        assertEquals(IMUserInfoActivity2::class.java.name, next.component!!.className)
        assertEquals("carol_01", next.getStringExtra("account"))
    }

    @Test
    fun anInviterWithAShortAccountIsListedWithItsWholeAccount() {
        val erin = server.store().add("users", JsonObject().apply {
            addProperty("account", "erin"); addProperty("username", "Erin"); addProperty("headpic", "")
        })
        // The invite goes straight into the stored room's own array, so the finally block takes it
        // out again even when an assertion fails.
        val invites = server.store().byId("lives", room).getAsJsonArray("invites")
        val invite = JsonObject().apply { addProperty("inviter", erin["_id"].asString); addProperty("invitee", "u4"); addProperty("newuser", 0) }
        invites.add(invite)
        try {
            val (_, sheet) = rankingSheet()
            waitUntil { rows(sheet).size == 3 }
            // The single invite puts Erin third, and her four-letter account is under six
            // characters, so it shows in full both in the row and on the card.
            assertEquals("3 Erin ID:erin 1", rows(sheet)[2])
            sheet.findViewById<RecyclerView>(R.id.mRecyclerView).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
            val card = ShadowDialog.getLatestDialog().window!!.decorView
            assertEquals("ID:erin", card.findViewById<android.widget.TextView>(R.id.tvId).text.toString())
        } finally {
            invites.remove(invite)
        }
    }

    @Test
    fun newUserAndMineTabsAndTheSearchNarrowTheRanking() {
        val (_, sheet) = rankingSheet()
        waitUntil { rows(sheet).size == 2 }
        sheet.findViewById<View>(R.id.tv_tab2).performClick()
        // The second tab cuts Bob's count from two to one and drops Carol's row.
        waitUntil { rows(sheet) == listOf("1 Bob ID:bob_01 1") }
        sheet.findViewById<View>(R.id.tv_tab3).performClick()
        waitUntil { rows(sheet).size == 2 }
        val search = sheet.findViewById<EditText>(R.id.et_search)
        // The typed text takes effect only through the keyboard's send action, which the next line
        // fires by hand.
        search.setText("dav")
        search.onEditorAction(EditorInfo.IME_ACTION_SEND)
        waitUntil { rows(sheet).size == 1 && rows(sheet)[0].startsWith("1 Dave") }
    }
}
