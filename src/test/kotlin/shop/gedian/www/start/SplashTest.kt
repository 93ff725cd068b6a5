/*
 * Checks where the splash sends a launch. If phone-state permission is missing, the splash first
 * requests it. It then goes to the guide, the advert or the main screen, depending on the stored
 * preferences and the advert config file.
 */
package shop.gedian.www.start

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import shop.gedian.www.actadvert.AdvertActivity
import shop.gedian.www.actguide.GuideActivity
import shop.gedian.www.actmain.MainActivity
import shop.gedian.www.data.Constant

class SplashTest : StartFlow() {

    /**
     * Granting phone state first skips the permission request, so the returned intent is the
     * screen the splash chose.
     */
    private fun from(splashIntent: Intent = launcherIntent()): Intent {
        grantPhoneState()
        return next(open(splashIntent))!!
    }

    @Test
    fun launcherAsksForPhoneStateThenOpensMainEitherWay() {
        // The denied round runs first: the grant made in the granted round is never revoked and
        // would skip the request in any later round.
        for (granted in listOf(false, true)) {
            guideSeen()
            val splash = open(launcherIntent())
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(splash)!!.action)
            answerPhoneState(splash, granted)
            assertEquals(MainActivity::class.java.name, next(splash)!!.component!!.className)
            assertTrue(splash.isFinishing)
        }
    }

    @Test
    fun guideOnFirstRunAndAfterUpgradeOnly() {
        versionCode(3)
        // With nothing stored yet, a first run shows the guide.
        assertEquals(GuideActivity::class.java.name, from().component!!.className)
        guideSeen(2)
        // A guide seen at version 2 with version 3 installed counts as an upgrade, so the guide
        // shows again.
        assertEquals(GuideActivity::class.java.name, from().component!!.className)
        guideSeen(3)
        assertEquals(MainActivity::class.java.name, from().component!!.className)
    }

    @Test
    fun advertWhenOneIsSet() {
        guideSeen()
        advert(server.baseUrl() + "/files/ad.png", "/pages/manage/discover/discover")
        val next = from()
        assertEquals(AdvertActivity::class.java.name, next.component!!.className)
        val bundle = next.getBundleExtra(Constant.XZ_BUNDLE)!!
        // The advert's image and link reach AdvertActivity inside the XZ_BUNDLE bundle.
        assertEquals(server.baseUrl() + "/files/ad.png", bundle.getString("adPage"))
        assertEquals("/pages/manage/discover/discover", bundle.getString("adLink"))
    }
}
