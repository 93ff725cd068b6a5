/*
 * Opens the advert screen the splash starts when an advert is configured. It checks the skip
 * label, the three-second hand-over to MainActivity and what tapping the image starts. next
 * consumes started intents one at a time, so each assertNull also shows that nothing extra was
 * queued.
 */
package shop.gedian.www.start

import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import shop.gedian.www.actadvert.AdvertActivity
import shop.gedian.www.actmain.MainActivity
import shop.gedian.www.zww.WebViewPage

class AdvertTest : StartFlow() {

    private fun advertScreen(): AdvertActivity {
        guideSeen()
        advert(server.baseUrl() + "/files/ad.png", "/pages/manage/discover/discover")
        grantPhoneState()
        // The splash opened from the launcher is passed through; its next started intent is the
        // advert screen.
        return open(next(open(launcherIntent()))!!) as AdvertActivity
    }

    @Test
    fun advertShowsWithSkipThenMainAfterThreeSeconds() {
        val advert = advertScreen()
        assertTrue("跳过" in texts(advert))
        // 2900 ms is just short of the three-second hand-over, and 3100 ms in total is just past
        // it.
        idleFor(2900)
        assertNull(next(advert))
        idleFor(200)
        assertEquals(MainActivity::class.java.name, next(advert)!!.component!!.className)
        assertNull(next(advert))
    }

    @Test
    fun tappingTheAdvertOpensMainAndItsLink() {
        val advert = advertScreen()
        var image: ImageView? = null
        fun find(v: android.view.View) {
            if (v is ImageView && image == null) image = v
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))
        }
        find(advert.window.decorView)
        image!!.performClick()
        // Both launches are keyed by class name, so the order in which they were started does not
        // matter.
        val started = listOf(next(advert)!!, next(advert)!!).associateBy { it.component!!.className }
        assertEquals(setOf(MainActivity::class.java.name, WebViewPage::class.java.name), started.keys)
        assertEquals("/pages/manage/discover/discover", started[WebViewPage::class.java.name]!!.getStringExtra("url"))
        // Idling past the three seconds shows that the timer starts no second main screen after
        // the tap.
        idleFor(3100)
        assertNull(next(advert))
        assertTrue(advert.isFinishing)
    }
}
