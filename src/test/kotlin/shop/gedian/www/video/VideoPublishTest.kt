/*
 * Tests video publishing from start to finish. publishScreen acts like the page's publishVideo: it
 * puts the page's JSON in PageWebPresenter.PUSHVIDEODATA, calls fabushipin, chooses shooting, and
 * builds TCVideoRecordActivity and then PushVideoActivity from the intents each one starts. Tests
 * fill the title, tag, friend, goods or place, feeding the picker answers back with receiveResult,
 * and tap tvRight. Each test then waits for the page callback stored in reply and reads the single
 * saved record in the store's "videos" collection.
 */
package shop.gedian.www.video

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.amap.api.services.core.PoiItem
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shop.gedian.www.R
import shop.gedian.www.data.Constant
import shop.gedian.www.data.XzConfig
import shop.gedian.www.fragpageweb.PageWebPresenter
import shop.gedian.www.fragpageweb.WebViewJavascriptBridge
import shop.gedian.www.selectCity.SelectAreaActivity
import shop.gedian.www.zww.PushVideoActivity
import shop.gedian.www.zww.RichEditor
import shop.gedian.www.zww.VAty
import shop.gedian.www.zww.fabushipin
import shop.gedian.www.zww.news.TCVideoRecordActivity

class VideoPublishTest : VideoTestBase() {
    /**
     * Stays null until XzConfig.localJsCallback_video is called. JUnit builds a new instance for
     * each test, so every test starts from null.
     */
    private var reply: String? = null

    /** What the page's publishVideo action does, then "拍摄" and the record screen's shutter. */
    private fun publishScreen(data: String): PushVideoActivity {
        val page = Robolectric.buildActivity(VAty::class.java).setup().get()
        PageWebPresenter.PUSHVIDEODATA = JSONObject(data)
        // fabushipin runs with PUSHVIDEODATA already set. The callback is then assigned, so it is
        // the one in place when the publish step answers.
        fabushipin(page)
        XzConfig.localJsCallback_video = WebViewJavascriptBridge.WVJBResponseCallback { reply = it }
        clickText(dialogAfter(), "拍摄")
        // The record screen is built from the very intent the dialog started, so its extras reach
        // it. Its shutter in turn starts PushVideoActivity, which is built from that intent.
        val shoot = shadowOf(page).nextStartedActivity
        assertEquals(TCVideoRecordActivity::class.java.name, shoot.component!!.className)
        val record = Robolectric.buildActivity(TCVideoRecordActivity::class.java, shoot).setup().get()
        clickText(record.window.decorView, "拍摄")
        return Robolectric.buildActivity(PushVideoActivity::class.java, shadowOf(record).nextStartedActivity).setup().get()
    }

    @Test
    fun recordedVideoIsPublishedWithGoodsTopicAndFriendAndThePageIsAnswered() {
        storeLogin("alice_01")
        // Page type 1 with goods id g1 must be saved as relevancytype 1 and relevancyid g1, with
        // shopid s1 for this login.
        val push = publishScreen("""{"type":1,"data":{"name":"手工桃酥","shortid":"20001","id":"g1"}}""")
        push.findViewById<RichEditor>(R.id.etPut).setText("桃酥上新")
        push.findViewById<View>(R.id.tvHotSay).performClick()
        // The tag comes back in the "tag" extra. The friend comes back as "user" in the form
        // "id,name", which must add u2 to frienduserids and "@Bob" to the title.
        shadowOf(push).receiveResult(shadowOf(push).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("tag", "美食"))
        push.findViewById<View>(R.id.tvathy).performClick()
        shadowOf(push).receiveResult(shadowOf(push).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("user", "u2,Bob"))
        push.findViewById<View>(R.id.tvRight).performClick()
        // reply is set only when publishing answers the page. Its text must carry
        // "payresult":"success", and the screen must finish.
        waitUntil(15000) { reply != null }
        assertTrue(reply!!.contains("\"payresult\":\"success\""))
        assertTrue(push.isFinishing)
        // single() fails if zero or several videos match, so each test uses its own title.
        val v = server.store().where("videos") { it["title"].asString.contains("桃酥上新") }.single()
        assertTrue(v["title"].asString, v["title"].asString.contains("@Bob"))
        assertEquals(1, v["relevancytype"].asInt)
        assertEquals("g1", v["relevancyid"].asString)
        assertEquals("s1", v["shopid"].asString)
        assertTrue(v["tags"].toString().contains("美食"))
        assertTrue(v["frienduserids"].toString().contains("u2"))
        assertTrue(v["video"].asString.isNotEmpty())
    }

    @Test
    fun solitairePublishIsBoundAsRelevanceType2() {
        storeLogin("bob_01")
        // Page type 3 carries the goods under goodsinfo and the solitaire id as nowid. The
        // expected record has relevancytype 2 and relevancyid j1, and the screen shows "接龙购详情".
        val push = publishScreen("""{"type":3,"data":{"goodsinfo":{"name":"桃酥接龙","shortid":"40001"},"nowid":"j1"}}""")
        assertTrue(texts(push.window.decorView).contains("接龙购详情"))
        push.findViewById<RichEditor>(R.id.etPut).setText("接龙开团啦")
        push.findViewById<View>(R.id.tvRight).performClick()
        waitUntil(15000) { reply != null }
        val v = server.store().where("videos") { it["title"].asString == "接龙开团啦" }.single()
        assertEquals(2, v["relevancytype"].asInt)
        assertEquals("j1", v["relevancyid"].asString)
    }

    @Test
    fun goodsPickedOnTheScreenIsTheOnePublishedWith() {
        storeLogin("alice_01")
        val push = publishScreen("""{"type":1,"data":{"name":"手工桃酥","shortid":"20001","id":"g1"}}""")
        push.findViewById<View>(R.id.rl_shop).performClick()
        // The goods picker answers in the "data" extra as "id,name" with result code 0. The
        // expected record uses g2 in place of the preset g1.
        shadowOf(push).receiveResult(shadowOf(push).nextStartedActivity, 0, Intent().putExtra("data", "g2,桂花糕"))
        push.findViewById<RichEditor>(R.id.etPut).setText("桂花糕上新")
        push.findViewById<View>(R.id.tvRight).performClick()
        waitUntil(15000) { reply != null }
        val v = server.store().where("videos") { it["title"].asString == "桂花糕上新" }.single()
        assertEquals(1, v["relevancytype"].asInt)
        assertEquals("g2", v["relevancyid"].asString)
    }

    @Test
    fun aSearchedPlaceIsPickedAndPublishedAsTheVideosAddress() {
        storeLogin("alice_01")
        val push = publishScreen("""{"type":1,"data":{"name":"手工桃酥","shortid":"20001","id":"g1"}}""")
        push.findViewById<View>(R.id.rl_location).performClick()
        // The picker's intent is kept, so the picker is built from it and its result is delivered
        // against the same request.
        val asked = shadowOf(push).nextStartedActivity
        val pick = Robolectric.buildActivity(SelectAreaActivity::class.java, asked).setup().get()
        pick.findViewById<EditText>(R.id.inputSearch_mapAct).setText("江汉路")
        pick.findViewById<View>(R.id.search_mapAct).performClick()
        val list = pick.findViewById<ListView>(R.id.searchList_mapAct)
        // Waits for a second list row holding a PoiItem, then clicks that row. The picker's result
        // code and intent are then handed back to the publish screen.
        waitUntil { list.adapter.count == 2 && list.adapter.getItem(1) is PoiItem }
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        shadowOf(push).receiveResult(asked, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        // The picked place's address shows in tvlocation and is saved unchanged as the video's
        // "address".
        assertEquals("武汉市江汉区江汉路", push.findViewById<TextView>(R.id.tvlocation).text.toString())
        push.findViewById<RichEditor>(R.id.etPut).setText("逛江汉路")
        push.findViewById<View>(R.id.tvRight).performClick()
        waitUntil(15000) { reply != null }
        assertEquals("武汉市江汉区江汉路", server.store().where("videos") { it["title"].asString == "逛江汉路" }.single()["address"].asString)
    }

    @Test
    fun aPickedPlaceSendsItsProvinceCityAndDistrict() {
        storeLogin("alice_01")
        val push = publishScreen("""{"type":1,"data":{"name":"手工桃酥","shortid":"20001","id":"g1"}}""")
        push.findViewById<View>(R.id.rl_location).performClick()
        // what the place picker answers for a searched place
        val place = Intent().putExtra("lat", 30.5786).putExtra("lng", 114.2877).putExtra("city", "江汉路步行街")
            .putExtra("p", "湖北省").putExtra("q", "武汉市").putExtra("r", "江汉区").putExtra("address", "武汉市江汉区江汉路")
        // The extras p, q and r end up in the saved "area" array in that order, as in [湖北省, 武汉市,
        // 江汉区].
        shadowOf(push).receiveResult(shadowOf(push).nextStartedActivity, Constant.SELECT_CITY_RESULT, place)
        push.findViewById<RichEditor>(R.id.etPut).setText("江汉路夜景")
        push.findViewById<View>(R.id.tvRight).performClick()
        waitUntil(15000) { reply != null }
        val v = server.store().where("videos") { it["title"].asString == "江汉路夜景" }.single()
        assertEquals(listOf("湖北省", "武汉市", "江汉区"), v.getAsJsonArray("area").map { it.asString })
    }
}
