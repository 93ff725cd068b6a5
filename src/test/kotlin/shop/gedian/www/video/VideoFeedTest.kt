/*
 * Tests one page of the vertical video feed in VideoDetailActivity. It covers the caption, the
 * link label, the price line, and the taps that start a page activity with a "url" extra. Liking
 * and following are checked through the server store. The file also checks the redirect to login
 * when no session is stored, and how the player answers VideoPlayEvent posts on EventBus. Each
 * nextStartedActivity call consumes one started intent, so each assertion reads the intent from
 * the tap just before it.
 */
package shop.gedian.www.video

import android.view.View
import android.widget.TextView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import shop.gedian.www.R
import shop.gedian.www.zww.VideoPlayEvent
import shop.gedian.www.zww.news.PlayerInfo
import shop.gedian.www.zww.news.VideoF

class VideoFeedTest : VideoTestBase() {

    @Test
    fun detailShowsTheGivenVideoFirstWithItsSolitaireLinkAndPrices() {
        storeLogin("alice_01")
        val aty = openDetail("v3")
        val page = firstPage(aty)
        assertEquals("桃酥接龙开团", page.findViewById<TextView>(R.id.tvContent).text)
        assertEquals("接龙购详情", page.findViewById<TextView>(R.id.tvvvvvv).text)
        val price = page.findViewById<TextView>(R.id.tv_shop2)
        // The price loads asynchronously. The test waits for the "售价：" prefix before checking that
        // the logged-out placeholder is absent.
        waitUntil { price.text.startsWith("售价：") }
        assertFalse(price.text.contains("登陆后可见"))
        page.findViewById<View>(R.id.ll_shop_detail).performClick()
        val url = shadowOf(aty).nextStartedActivity.getStringExtra("url")!!
        // The url is passed as the assertion message so a failure shows the actual value.
        assertTrue(url, url.startsWith("/pages/shop/solitaireGoodsDetail/solitaireGoodsDetail?id="))
    }

    @Test
    fun goodsVideoLinksTheGoodsDetailAndShowsOldAndNowPrice() {
        storeLogin("alice_01")
        val aty = openDetail("v1")
        val page = firstPage(aty)
        assertEquals("商品详情", page.findViewById<TextView>(R.id.tvvvvvv).text)
        val price = page.findViewById<TextView>(R.id.tv_shop2)
        waitUntil { price.text.isNotEmpty() }
        // For goods video v1 the exact format is the old price, a space, then the current price:
        // "原价：29.9 现价：19.9".
        assertEquals("原价：29.9 现价：19.9", price.text.toString())
        // Tapping tvzhuanfa opens the goods detail by shortid 20001. Tapping ivUserLogo opens the
        // shop index for s1.
        page.findViewById<View>(R.id.tvzhuanfa).performClick()
        assertEquals("/pages/shop/goodsDetail/goodsDetail?id=20001", shadowOf(aty).nextStartedActivity.getStringExtra("url"))
        page.findViewById<View>(R.id.ivUserLogo).performClick()
        assertEquals("/pages/shop/index/index?id=s1", shadowOf(aty).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun likeTogglesTheCountAndTheServerRecord() {
        storeLogin("carol_01")
        val page = firstPage(openDetail("v3"))
        val count = page.findViewById<TextView>(R.id.tvLikedNumber)
        // With no likes the counter shows the word "喜欢" instead of 0. One like shows "1" and adds
        // u3 to v3's "praise" array, and a second tap undoes both.
        assertEquals("喜欢", count.text)
        page.findViewById<View>(R.id.ivLikeOrDisLike).performClick()
        waitUntil { count.text == "1" }
        assertTrue(video("v3").holds("praise", "u3"))
        page.findViewById<View>(R.id.ivLikeOrDisLike).performClick()
        waitUntil { count.text == "喜欢" }
        assertFalse(video("v3").holds("praise", "u3"))
    }

    @Test
    fun followHidesTheButtonAndFollowsTheShop() {
        storeLogin("dave_01")
        val page = firstPage(openDetail("v1"))
        val follow = page.findViewById<View>(R.id.addOrDisfork)
        assertTrue(follow.isShown)
        follow.performClick()
        // Following hides the button and adds s1 to user u4's "focusShops".
        waitUntil { follow.visibility == View.GONE }
        assertTrue(server.store().user("u4").holds("focusShops", "s1"))
    }

    @Test
    fun feedWithoutLoginOpensTheLoginPage() {
        logout()
        val aty = openDetail("v1")
        // The login page is started asynchronously. peekNextStartedActivity waits for it without
        // consuming it, so the next line can still read it.
        waitUntil { shadowOf(aty).peekNextStartedActivity() != null }
        assertEquals("/pages/user/login/login", shadowOf(aty).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun playerPausesOnStopMessageAndResumesOnlyForItsOwnPage() {
        storeLogin("alice_01")
        val aty = openDetail("v1")
        firstPage(aty)
        // Reaches the page-0 player by reflection, through VideoF's private mPagerAdapter field
        // and the adapter's findPlayerInfo(int). Renaming either one makes this test throw.
        val f = aty.supportFragmentManager.findFragmentById(R.id.videoF) as VideoF
        val field = VideoF::class.java.getDeclaredField("mPagerAdapter").apply { isAccessible = true }
        val adapter = field.get(f)
        val find = adapter.javaClass.getDeclaredMethod("findPlayerInfo", Int::class.javaPrimitiveType).apply { isAccessible = true }
        val player = (find.invoke(adapter, 0) as PlayerInfo).vodPlayer
        waitUntil { player.isPlaying }
        EventBus.getDefault().post(VideoPlayEvent(false))
        // Pausing is checked right after the post, with no wait, so the pause takes effect
        // synchronously.
        assertFalse(player.isPlaying)
        // With CurrentVideoPage.thisPageIndex set to 2 the resume event leaves the player stopped.
        // With 100 it plays again.
        shop.gedian.www.zww.CurrentVideoPage.thisPageIndex = 2
        EventBus.getDefault().post(VideoPlayEvent(true))
        assertFalse(player.isPlaying)
        shop.gedian.www.zww.CurrentVideoPage.thisPageIndex = 100
        EventBus.getDefault().post(VideoPlayEvent(true))
        assertTrue(player.isPlaying)
    }
}
