package shop.gedian.www

import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import shop.gedian.www.actsplash.SplashActivity

class StartTest : AppTest() {

    @Test
    fun splashStarts() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        println("next: $next")
        assertTrue(next != null)
    }
}
