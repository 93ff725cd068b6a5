/*
 * Covers the header of the community home: the top project card and list, the buttons leading to
 * the project and publish pages, the search box, the one-time project guide, and which feed tabs
 * are built. Page launches are checked through their url extra, after drainStarted clears the
 * launches from opening the screen.
 */
package shop.gedian.www.feed

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import shop.gedian.www.R
import shop.gedian.www.actguide.ProjectGuideActivity

/** The community home's header, project guide and tabs. */
class FeedHomeTest : FeedTest() {

    private fun shown(id: Int) = home.view!!.findViewById<TextView>(id).text.toString()

    @Test
    fun communityTabShowsTheTopProjectAndOpensItsPages() {
        storeLogin("alice_01")
        openCommunity()
        // The header fills in asynchronously, so the test waits for both the title and the
        // horizontal list before reading them.
        waitUntil { shown(R.id.topTitle1).isNotEmpty() && home.topHAdapter.data.isNotEmpty() }
        assertEquals("社区团购合伙人", shown(R.id.topTitle1))
        assertEquals("#团购 #分销 ", shown(R.id.tags1))
        // joinNumber shows the participant count as plain text.
        assertEquals("2", shown(R.id.joinNumber))
        assertEquals("线下开店交流会", shown(R.id.learbTitle))
        assertEquals(listOf("社区团购合伙人", "数码代销计划"), home.topHAdapter.data.map { it.title })
        drainStarted()

        home.view!!.findViewById<View>(R.id.topView).performClick()
        assertEquals("/pages/union/projectDetail/projectDetail?id=p1", startedUrl())
        // The second horizontal item opens the second project, p2.
        holder(home.view!!.findViewById<RecyclerView>(R.id.rv_top), 1).performClick()
        assertEquals("/pages/union/projectDetail/projectDetail?id=p2", startedUrl())
        home.view!!.findViewById<View>(R.id.toNext1).performClick()
        assertEquals("/pages/union/projectList/projectList", startedUrl())
        home.view!!.findViewById<View>(R.id.homeJumpBt).performClick()
        assertEquals("/pages/union/dynamicPublish/dynamicPublish", startedUrl())
        val search = home.view!!.findViewById<EditText>(R.id.searchInput)
        search.setText("团购")
        // Pressing the search action opens the project list with the typed keyword in the query.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("/pages/union/projectList/projectList?keyword=团购", startedUrl())
    }

    @Test
    fun projectGuideOpensOnceAndOnlyForAgents() {
        storeLogin("alice_01")
        openCommunity()
        // The flag in SPUtils records that the guide was shown, so waiting on it means the guide
        // launch has already happened.
        waitUntil { SPUtils.getInstance().getBoolean("showProjectGuide", false) }
        assertEquals(1, drainStarted().count { it.component?.className == ProjectGuideActivity::class.java.name })
        // Leaving the tab and coming back must not start the guide again while the flag is set.
        main.findViewById<View>(R.id.index_mainAct).performClick()
        main.findViewById<View>(R.id.third_mainAct).performClick()
        waitUntil { !home.isHidden }
        // Gives delayed work a chance to launch the guide before the check.
        Thread.sleep(300)
        waitUntil { true }
        assertTrue(drainStarted().none { it.component?.className == ProjectGuideActivity::class.java.name })

        // Clearing the flag lets bob's login be tested fresh: bob must get no guide, and the flag
        // must stay false.
        SPUtils.getInstance().put("showProjectGuide", false)
        storeLogin("bob_01")
        openCommunity()
        waitUntil { home.topHAdapter.data.isNotEmpty() }
        Thread.sleep(300)
        waitUntil { true }
        assertTrue(drainStarted().none { it.component?.className == ProjectGuideActivity::class.java.name })
        assertFalse(SPUtils.getInstance().getBoolean("showProjectGuide", false))
    }

    @Test
    fun cityTabOnlyWhenTheFixHasACity() {
        storeLogin("bob_01")
        openCommunity()
        // With the default location the city tab 武汉 is third, giving nine tabs and nine pages.
        assertEquals(listOf("推荐", "关注", "武汉", "项目", "市场", "活动", "会议", "接龙", "直播"), home.fmts.map { it.title })
        assertEquals(9, home.mViewPager.adapter!!.count)

        // The 0,0 position is expected to give no city; the property is cleared in finally so
        // later tests get the default location.
        System.setProperty("amap.location", "0,0")
        try {
            openCommunity()
        } finally {
            System.clearProperty("amap.location")
        }
        // Without a city, the same list is built minus 武汉, eight tabs in all.
        assertEquals(listOf("推荐", "关注", "项目", "市场", "活动", "会议", "接龙", "直播"), home.fmts.map { it.title })
    }
}
