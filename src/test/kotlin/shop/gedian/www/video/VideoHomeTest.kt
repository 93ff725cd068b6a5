package shop.gedian.www.video

import android.content.Intent
import android.support.v4.view.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import shop.gedian.www.R
import shop.gedian.www.zww.VAty

class VideoHomeTest : VideoTestBase() {

    @Test
    fun shortVideoHomeOpensOnRecommendedFeed() {
        login("alice")
        val aty = Robolectric.buildActivity(VAty::class.java, Intent()).setup().get()
        val vp = aty.findViewById<ViewPager>(R.id.vp)
        assertEquals(2, vp.currentItem)
        waitUntil { texts(aty.window.decorView).contains("手工桃酥制作过程") }
    }
}
