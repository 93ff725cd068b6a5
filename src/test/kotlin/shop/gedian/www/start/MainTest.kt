/*
 * Covers the main screen reached through the splash: its five tabs and the fragment each one
 * shows, the home tip dialog the server sends, and the update offer. Fragments shown for tabs are
 * told apart by tags starting with "menu". The tip is found as Robolectric's latest dialog.
 */
package shop.gedian.www.start

import android.app.Dialog
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shop.gedian.www.HomeFragment2
import shop.gedian.www.R
import shop.gedian.www.actmain.MainActivity
import shop.gedian.www.fragpageweb.PageWebFragment
import shop.gedian.www.im.MsgFragment
import shop.gedian.www.zww.WebViewPage
import update.UpdateAppActivity

class MainTest : StartFlow() {

    private fun shown(main: MainActivity) = main.supportFragmentManager.fragments.filter { it.isVisible && it.tag!!.startsWith("menu") }

    private fun tip(): Dialog? {
        waitUntil { ShadowDialog.getLatestDialog() != null }
        return ShadowDialog.getLatestDialog()
    }

    private fun dialogTexts(dialog: Dialog) = texts(dialog.window!!.decorView)

    @Test
    fun mainShowsFiveTabsAndSwitchesBetweenThem() {
        guideSeen()
        val main = startApp()
        // Only the five labels are kept, in view order, so other texts in the tab layout do not
        // disturb the check.
        assertEquals(listOf("各店", "发现", "社区", "各信", "我的"),
            texts(main.tabLayout).filter { it in listOf("各店", "发现", "社区", "各信", "我的") })
        assertEquals("/pages/manage/shopIndex/shopIndex", (shown(main).single() as PageWebFragment).pageUrl)
        main.findViewById<android.view.View>(R.id.third_mainAct).performClick()
        idleFor(100)
        assertTrue(shown(main).single() is HomeFragment2)
        main.findViewById<android.view.View>(R.id.four_mainAct).performClick()
        idleFor(100)
        assertTrue(shown(main).single() is MsgFragment)
        main.findViewById<android.view.View>(R.id.index_mainAct).performClick()
        idleFor(100)
        assertEquals("/pages/manage/shopIndex/shopIndex", (shown(main).single() as PageWebFragment).pageUrl)
    }

    @Test
    fun homeTipFromTheServerOpensItsLink() {
        guideSeen()
        val main = startApp()
        val dialog = tip()!!
        assertTrue(dialogTexts(dialog).containsAll(listOf("新人专享：开店即送30天推广位", "去看看")))
        // The tip's tvDo button must open its link in a WebViewPage and close the dialog.
        dialog.window!!.decorView.findViewById<TextView>(R.id.tvDo).performClick()
        idleFor(100)
        val page = shadowOf(main).nextStartedActivity
        assertEquals(WebViewPage::class.java.name, page.component!!.className)
        assertEquals("/pages/manage/shopIndex/shopIndex", page.getStringExtra("url"))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun noHomeTipWhenTheServerHasNoText() {
        // Edits the server's homeTip settings in place. The original content is put back in
        // finally so other tests still get a tip.
        val tipSet = server.store().settings("homeTip")
        val content = tipSet.get("content")
        tipSet.addProperty("content", "")
        try {
            guideSeen()
            startApp()
            // This check can only pass by no dialog appearing, so it always waits the full 1500
            // ms.
            assertFalse(happens(1500) { ShadowDialog.getLatestDialog() != null })
        } finally {
            tipSet.add("content", content)
        }
    }

    @Test
    fun updateOfferedOnlyWhenTheServerVersionIsHigher() {
        // Installed version 5 runs first. Had 1 gone first, its UpdateAppActivity intent, only
        // peeked, would still be queued and would make the second round look offered.
        for ((installed, offered) in listOf(5 to false, 1 to true)) {
            versionCode(installed)
            guideSeen(installed)
            val main = startApp()
            idleFor(1300)
            assertEquals(offered, happens(2000) {
                shadowOf(main.application).peekNextStartedActivity()?.component?.className == UpdateAppActivity::class.java.name
            })
        }
        // After the loop, the queued intent is the one offered to installed version 1. Its screen
        // must name the server's version.
        val dialog = open(shadowOf(app).nextStartedActivity)
        assertTrue(texts(dialog).any { it.startsWith("发现最新版本(v1.1.0)") })
    }
}
