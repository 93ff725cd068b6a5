/*
 * Checks the unread badge on MainActivity, the tvNot view. One test logs in, sends IM texts and
 * removes a member record on the test server, then posts RefreshMessageNum over EventBus and waits
 * for the count to move by the expected amount. The other calls setUnReadCount directly to check
 * the cap and the hiding.
 */
package shop.gedian.www.start

import android.view.View
import android.widget.TextView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import shop.gedian.www.R
import shop.gedian.www.actmain.MainActivity

class UnreadBadgeTest : StartFlow() {

    private fun badge(main: MainActivity) = main.findViewById<TextView>(R.id.tvNot)

    /**
     * A hidden badge counts as 0. A visible one is parsed with toInt, so its text must be a plain
     * number.
     */
    private fun count(main: MainActivity) = badge(main).let { if (it.visibility == View.VISIBLE) it.text.toString().toInt() else 0 }

    /**
     * Runs guideSeen, logIn, startApp and imLoggedIn in that order. Returns the activity paired
     * with the account string that logIn gave back.
     */
    private fun loggedInMain(account: String): Pair<MainActivity, String> {
        guideSeen()
        val im = logIn(account)
        val main = startApp()
        imLoggedIn(im)
        return main to im
    }

    @Test
    fun badgeCountsUnreadMessagesAndGroupApplications() {
        val (main, alice) = loggedInMain("alice_01")
        // The baseline is read only once it is nonzero, so later checks are deltas from a loaded
        // count. For example, two texts give before + 2, and removing m4 then gives before + 1.
        waitUntil { count(main) > 0 }
        val before = count(main)
        server.im().sendText(imAccount("bob_01"), alice, false, "在吗")
        server.im().sendText(imAccount("bob_01"), alice, false, "看下新品")
        EventBus.getDefault().post(MainActivity.RefreshMessageNum())
        waitUntil { count(main) == before + 2 }
        val application = server.store().find("members", "_id", "m4")
        // The record m4 is kept in application so the finally block can add it back for later
        // tests.
        server.store().remove("members") { it.get("_id").asString == "m4" }
        try {
            EventBus.getDefault().post(MainActivity.RefreshMessageNum())
            waitUntil { count(main) == before + 1 }
        } finally {
            server.store().add("members", application)
        }
    }

    @Test
    fun badgeShowsAtMost99AndHidesAtNone() {
        guideSeen()
        val main = startApp()
        // A count of 120 shows as "99", 7 shows as "7", and 0 hides the badge with GONE.
        main.setUnReadCount(120)
        assertEquals(View.VISIBLE, badge(main).visibility)
        assertEquals("99", badge(main).text.toString())
        main.setUnReadCount(7)
        assertEquals("7", badge(main).text.toString())
        main.setUnReadCount(0)
        assertEquals(View.GONE, badge(main).visibility)
    }
}
