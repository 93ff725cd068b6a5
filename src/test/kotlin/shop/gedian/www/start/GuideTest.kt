/*
 * Walks the guide shown on a fresh install. The splash from the launcher starts GuideActivity, the
 * test pages through its ViewPager tapping each image, and the last tap hands on to the main
 * screen or to a configured advert. It also checks what the guide stores, so the next launch skips
 * the guide.
 */
package shop.gedian.www.start

import android.app.Activity
import android.support.v4.view.ViewPager
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import shop.gedian.www.R
import shop.gedian.www.actadvert.AdvertActivity
import shop.gedian.www.actguide.GuideActivity
import shop.gedian.www.actmain.MainActivity
import shop.gedian.www.data.Constant
import shop.gedian.www.utils.SharedPreferencesUtil

class GuideTest : StartFlow() {

    /**
     * Phone state is granted before the splash opens, so the splash goes straight to the guide
     * instead of asking for the permission.
     */
    private fun guide() = open(next(open(launcherIntent().also { grantPhoneState() }))!!).also {
        assertTrue(it is GuideActivity)
        idleFor(100)
    }

    /** Pages through the guide, each page showing its image, tapping each; returns the page count. */
    private fun tapThrough(guide: Activity): Int {
        val pager = guide.findViewById<ViewPager>(R.id.viewpager_guideAct)
        val pages = pager.adapter!!.count
        for (page in 0 until pages) {
            pager.setCurrentItem(page, false)
            idleFor(100)
            // The page in view is the child whose left edge equals the pager's scroll offset;
            // other loaded pages sit off to either side.
            val image = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX } as ImageView
            // Images may load after the page shows, so the tap waits until a drawable is set.
            waitUntil { image.drawable != null }
            // A tap on any page but the last must start nothing.
            if (page < pages - 1) assertNull(next(guide))
            image.performClick()
        }
        return pages
    }

    @Test
    fun freshInstallShowsThreePagesTheLastTapGoesOnToMainAndTheNextStartShowsNoGuide() {
        versionCode(4)
        val guide = guide()
        assertEquals(3, tapThrough(guide))
        assertEquals(MainActivity::class.java.name, next(guide)!!.component!!.className)
        assertTrue(guide.isFinishing)
        // The stored flag and version code are what the splash checks. The launch below therefore
        // goes straight to MainActivity without any guideSeen call.
        assertTrue(SharedPreferencesUtil.getBoolean(app, Constant.INSTALL_NOT_FIRST, false))
        assertEquals(4, SharedPreferencesUtil.getInt(app, Constant.APP_VERSION_CODE, 0))
        assertEquals(MainActivity::class.java.name, next(open(launcherIntent()))!!.component!!.className)
    }

    @Test
    fun guideHandsTheAdvertOn() {
        advert(server.baseUrl() + "/files/ad.png", "/pages/manage/my/my")
        val guide = guide()
        tapThrough(guide)
        val next = next(guide)!!
        assertEquals(AdvertActivity::class.java.name, next.component!!.className)
        assertEquals("/pages/manage/my/my", next.getBundleExtra(Constant.XZ_BUNDLE)!!.getString("adLink"))
    }
}
