/*
 * Checks that the debug RTMP test screen, once set up, has its anchor video view visible and
 * attached to a window.
 */
package shop.gedian.www.live

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import shop.gedian.www.actlive.anchor.TestActivity

/** The debug RTMP test player shows its video view. */
class LiveTestPlayerTest : LiveTestBase() {

    @Test
    fun testPlayerShowsVideoView() {
        val test = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, test.anchor_video_view.visibility)
        assertEquals(true, test.anchor_video_view.isAttachedToWindow)
    }
}
