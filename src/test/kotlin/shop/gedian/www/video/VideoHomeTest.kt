/*
 * Tests VAty, the short-video home screen. It opens on ViewPager item 2 with its three tabs and
 * loads the feed. The search button starts a page at XzConfig.BASE_URL plus the search path. The
 * publish button opens a dialog whose "编辑视频" choice starts TCVideoPickerActivity, and the back
 * button finishes the activity. A second test switches to the follow tab and checks which videos
 * it lists.
 */
package shop.gedian.www.video

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import shop.gedian.www.R
import shop.gedian.www.data.XzConfig
import shop.gedian.www.zww.VAty
import shop.gedian.www.zww.news.HomeFragment
import shop.gedian.www.zww.news.TCVideoPickerActivity

class VideoHomeTest : VideoTestBase() {

    @Test
    fun shortVideoHomeOpensOnRecommendedFeedWithSearchPublishAndBack() {
        storeLogin("alice_01")
        val aty = Robolectric.buildActivity(VAty::class.java, Intent()).setup().get()
        val vp = aty.findViewById<ViewPager>(R.id.vp)
        // Item 2, the third tab, is the one shown first.
        assertEquals(2, vp.currentItem)
        assertTrue(texts(aty.window.decorView).containsAll(listOf("好友", "关注", "推荐")))
        waitUntil { texts(aty.window.decorView).contains("手工桃酥制作过程") }
        aty.findViewById<View>(R.id.syss).performClick()
        assertEquals(XzConfig.BASE_URL + "/p/manage/search/search", shadowOf(aty).nextStartedActivity.getStringExtra("url"))
        aty.findViewById<View>(R.id.btTest).performClick()
        clickText(dialogAfter(), "编辑视频")
        assertEquals(TCVideoPickerActivity::class.java.name, shadowOf(aty).nextStartedActivity.component!!.className)
        aty.findViewById<View>(R.id.syzb).performClick()
        assertTrue(aty.isFinishing)
    }

    @Test
    fun followTabShowsOnlyFollowedShopsVideos() {
        storeLogin("alice_01")
        val aty = Robolectric.buildActivity(VAty::class.java, Intent()).setup().get()
        val home = aty.supportFragmentManager.findFragmentById(R.id.homeFragment) as HomeFragment
        clickText(aty.window.decorView, "关注")
        // The fragment at index 1 may not have a view yet, so the wait checks for a non-null view
        // before reading its texts.
        val follow = home.fragments[1]
        waitUntil { follow.view != null && texts(follow.view!!).contains("耳机开箱") }
        // The video from the recommended feed in the first test must not appear on the follow tab.
        assertFalse(texts(follow.view!!).contains("手工桃酥制作过程"))
    }
}
