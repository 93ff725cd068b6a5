/*
 * Drives the store map from a page: the page's "showMap" bridge call must start MapActivity, which
 * the tests then build from that intent and inspect through the MapView's children. Markers are
 * found as ImageView children carrying a content description, and their titles are compared as
 * sets. An info window is read from the first child holding the title view. Each test waits for
 * markers before asserting, because they arrive only after the map's request is answered. The
 * cases cover the stores around the device location, a drag to a new region, a single given point,
 * a short server answer, a back-stack return and the thread that reads the region.
 */
package shop.gedian.www.map

import android.os.SystemClock
import android.support.v4.app.Fragment
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.MapView
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import shop.gedian.www.R
import shop.gedian.www.actmap.MapActivity
import shop.gedian.www.actpage.PageActivity

class StoreMapTest : PageTest() {

    /**
     * Fails at once unless the bridge call started MapActivity. The activity is then built and set
     * up with the very intent the page sent, so its data reaches the map as a real launch would.
     */
    private fun showMap(page: PageActivity, data: Any): MapActivity {
        page.bridge("showMap", data)
        val intent = shadowOf(page).nextStartedActivity
        assertEquals(MapActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(MapActivity::class.java, intent).setup().get()
    }

    private fun MapActivity.map(): MapView = findViewById(R.id.map)

    /**
     * Counts only ImageView children with a content description, so other images on the map are
     * not taken for markers.
     */
    private fun MapView.markers(): List<View> =
        (0 until childCount).map { getChildAt(it) }.filter { it is ImageView && it.contentDescription != null }

    private fun MapView.titles() = markers().map { it.contentDescription.toString() }.toSet()

    /**
     * Returns the title and snippet of the first child holding a gaodemap_title view, or null when
     * no info window is shown. The snippet view is looked up in that same child.
     */
    private fun MapView.infoWindow(): Pair<String, String>? {
        for (i in 0 until childCount) {
            val title = getChildAt(i).findViewById<TextView>(R.id.gaodemap_title) ?: continue
            return title.text.toString() to getChildAt(i).findViewById<TextView>(R.id.gaodemap_snippet).text.toString()
        }
        return null
    }

    /**
     * The store-list request the page would send; its requestData is passed as a string of JSON
     * rather than as an object.
     */
    private val allStores = JSONObject()
        .put("requestUrl", "/api/storeMap")
        .put("requestData", JSONObject().put("appoint", "0").put("appointId", "").put("map", "1").put("url", "").toString())

    @Test
    fun storeMapShowsTheStoresAroundTheFixWithTheirInfoWindows() {
        val map = showMap(openPage(), allStores).map()
        waitUntil { map.titles().isNotEmpty() }
        assertEquals(setOf("Alice小店", "Bob数码"), map.titles())

        // Tapping a marker opens its info window; the expected snippet is the store's address cut
        // off with three dots.
        map.markers().first { it.contentDescription == "Alice小店" }.performClick()
        assertEquals("Alice小店" to "武汉市洪山区珞喻路1...", map.infoWindow())
    }

    @Test
    fun draggingTheStoreMapAsksForTheStoresOfTheNewRegion() {
        val map = showMap(openPage(), allStores).map()
        waitUntil { map.titles().isNotEmpty() }
        assertFalse("Carol花坊" in map.titles())

        // Wuhan to Shanghai is about 7.2 degrees east and 0.6 north: at zoom 10, some 5200 px left and 500 px down
        val t = SystemClock.uptimeMillis()
        // The drag runs from (6000, 100) to (780, 610), which is 5220 px left and 510 px down, the
        // move worked out in the comment above.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 6000f, 100f, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 3000f, 300f, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 780f, 610f, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 780f, 610f, 0))
        // Carol花坊 was checked absent before the drag, so only the new region's request can bring
        // it.
        waitUntil { "Carol花坊" in map.titles() }
    }

    private fun carolPoint() = JSONObject().put("picture", "img/shop/s3.png").put("name", "Carol花坊")
        .put("lat", 31.2304).put("lng", 121.4737)
        .put("address", JSONObject().put("provinceName", "上海市").put("cityName", "上海市").put("countryName", "黄浦区"))

    @Test
    fun singlePointShowsOnlyThatPlaceAndNamesAMunicipalityOnce() {
        val point = carolPoint()
        val activity = showMap(openPage(), JSONArray().put(point))
        val map = activity.map()
        waitUntil { map.markers().isNotEmpty() }
        assertEquals(setOf("Carol花坊"), map.titles())
        val shown = map.map.projection.visibleRegion.latLngBounds
        // The visible region's midpoint must lie within 0.01 degrees of the point, which shows the
        // camera is centred on it.
        assertEquals(31.2304, (shown.northeast.latitude + shown.southwest.latitude) / 2, 0.01)
        assertEquals(121.4737, (shown.northeast.longitude + shown.southwest.longitude) / 2, 0.01)

        map.markers().first().performClick()
        // Province and city are both 上海市, yet the snippet names it once before the district:
        // 上海市黄浦区, not 上海市上海市黄浦区.
        assertEquals("Carol花坊" to "上海市黄浦区", map.infoWindow())
    }

    @Test
    fun anAnswerCountingMoreStoresThanItListsShowsTheListedOnes() {
        // Makes the server's storeMap answer use a page size of 1. The finally block removes it so
        // later tests get the usual answer.
        server.store().db.add("storeMap", JsonObject().apply { addProperty("pageSize", 1) })
        try {
            val map = showMap(openPage(), allStores).map()
            waitUntil { map.titles().isNotEmpty() }
            // Waits on past the first marker so the set check sees whatever else arrives, not just
            // the first store.
            settle()
            assertEquals(setOf("Bob数码"), map.titles())
        } finally {
            server.store().db.remove("storeMap")
        }
    }

    @Test
    fun aSinglePointIsShownAgainAfterComingBackFromTheBackStack() {
        val point = carolPoint()
        val activity = showMap(openPage(), JSONArray().put(point))
        waitUntil { activity.map().markers().isNotEmpty() }
        val fragments = activity.supportFragmentManager
        // Covering the content with an empty fragment and popping it back returns the activity to
        // the same map. The point must then still be its only marker.
        fragments.beginTransaction().replace(android.R.id.content, Fragment()).addToBackStack(null).commit()
        fragments.executePendingTransactions()
        fragments.popBackStackImmediate()
        settle()
        assertEquals(setOf("Carol花坊"), activity.map().titles())
    }

    @Test
    fun theRegionAroundAFixIsReadOnTheMainThread() {
        val map = showMap(openPage(), allStores).map()
        waitUntil { map.titles().isNotEmpty() }
        Thread.sleep(1000) // the fix's own region is read 500 ms after it
        settle()
        // Robolectric runs the main looper on the test's own thread, so a region read on any other
        // thread would add a second entry to regionThreads.
        assertEquals(setOf(Thread.currentThread()), map.map.regionThreads)
    }
}
