/*
 * Follows two ways the app is opened into a place. A tapped push notification must land on the
 * messages tab once IM is logged in. A shared video link must open that video a second after the
 * main screen. Both go through SplashActivity, whose ISJUMP and ISJUMP2 flags must be cleared once
 * used. A plain start must open no video.
 */
package shop.gedian.www.start

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.xiaomi.mipush.sdk.MiPushMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import shop.gedian.www.actsplash.SplashActivity
import shop.gedian.www.im.MsgFragment
import shop.gedian.www.im.push_info.MiPushRecever
import shop.gedian.www.v5.VideoDetailActivity

class PushAndJumpTest : StartFlow() {

    @Test
    fun pushClickOpensTheMessagesTabAfterImLogin() {
        guideSeen()
        val alice = logIn("alice_01")
        // The push tap starts the splash from the application context, so the intent is read from
        // the app's started activities.
        MiPushRecever().onNotificationMessageClicked(app, MiPushMessage("各信", "Bob给您发送了一条消息"))
        val splash = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        val main = startApp(splash)
        imLoggedIn(alice)
        idleFor(200)
        // menu3 is the tag of the messages tab's fragment.
        assertTrue(main.supportFragmentManager.findFragmentByTag("menu3").let { it is MsgFragment && it.isVisible })
        assertFalse(SplashActivity.ISJUMP)
    }

    /** The activity the system would open for a tapped web link. */
    private fun linkTarget(url: String) = app.packageManager.resolveActivity(
        Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE), PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo

    @Test
    fun videoLinkOpensTheAppOnThatVideoASecondAfterTheMainScreen() {
        guideSeen()
        val url = "https://links.example/p/shop/videoDetail/videoDetail?id=v2" // shared as a build without gedian.server makes it (XzConfig.BASE_URL)
        val target = linkTarget(url)!!
        assertEquals(SplashActivity::class.java.name, target.name)
        // Only the video detail path resolves to the splash; a live detail link on the same host
        // does not.
        assertNotEquals(SplashActivity::class.java.name, linkTarget("https://links.example/p/live/detail/detail?id=r1")?.name)
        // The link intent names the resolved activity explicitly, so it opens the same screen the
        // system chose above.
        val main = startApp(Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClassName(target.packageName, target.name))
        idleFor(900)
        // Only peeks, so the queued intents stay in place. At 900 ms no video may be started yet,
        // while 1100 ms in total must have one.
        assertNull(shadowOf(main).peekNextStartedActivity()?.takeIf { it.component?.className == VideoDetailActivity::class.java.name })
        idleFor(200)
        val video = shadowOf(main).nextStartedActivity
        assertEquals(VideoDetailActivity::class.java.name, video.component!!.className)
        assertEquals("v2", video.getStringExtra("id"))
        assertFalse(SplashActivity.ISJUMP2)
    }

    @Test
    fun plainStartOpensNoVideo() {
        guideSeen()
        val main = startApp()
        idleFor(1500)
        // Drains every started intent until none is left, so a video opened at any point in the
        // start is seen.
        assertFalse(generateSequence { shadowOf(main).nextStartedActivity }
            .any { it.component?.className == VideoDetailActivity::class.java.name })
    }
}
