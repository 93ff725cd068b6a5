/*
 * Checks the location answers a page gets over the bridge, with the device location injected
 * through the "amap.location" system property as "lat,lng". Before each case, location permission
 * is granted and the kept location on the MyGetCurrentLocationUtils singleton is cleared. After
 * each case the property is removed, so no location carries over between cases.
 */
package shop.gedian.www.map

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import shop.gedian.www.utils.MyGetCurrentLocationUtils

class WebLocationTest : PageTest() {

    @Before
    fun noFixYet() {
        grantLocation()
        MyGetCurrentLocationUtils.getInstance().location = null
    }

    @After
    fun deviceBack() {
        System.clearProperty("amap.location")
    }

    /**
     * Asserts the reply reports success before handing back its data object, so a failed reply
     * stops the test here.
     */
    private fun data(reply: String): JSONObject = JSONObject(reply).also { assertTrue(it.getBoolean("success")) }.getJSONObject("data")

    @Test
    fun getLocationAnswersWithTheDeviceFix() {
        System.setProperty("amap.location", "30.5448,114.3023")
        val page = openPage()
        page.bridge("getLocation", "")
        waitUntil { replies.isNotEmpty() }
        val data = data(replies.single())
        assertEquals(30.5448, data.getDouble("lat"), 1e-9)
        assertEquals(114.3023, data.getDouble("lng"), 1e-9)
        assertEquals("武汉市", data.getString("city"))
        assertEquals("湖北省-武汉市-武昌区", data.getString("abcc"))
        assertTrue(data.getString("address").endsWith("靠近黄鹤楼"))
    }

    @Test
    fun aKeptFixIsAnsweredFirstThenTheNewFix() {
        val page = openPage()
        page.bridge("getLocationCity", "")
        waitUntil { replies.isNotEmpty() }
        // The first answer only serves to leave a kept location behind. It is dropped so the next
        // two replies can be counted on their own.
        replies.clear()

        System.setProperty("amap.location", "30.5448,114.3023")
        page.bridge("getLocationCity", "")
        waitUntil { replies.size == 2 }
        // first the kept fix: its place name as the city, the area spelt out; then the new fix
        val kept = data(replies[0])
        assertEquals("汉口江滩公园", kept.getString("city"))
        assertEquals("湖北省-武汉市-江岸区", kept.getString("area"))
        // The kept location's answer spells the area out under "area" and carries no abcc, unlike
        // the new location's answer.
        assertFalse(kept.has("abcc"))
        assertEquals("湖北省-武汉市-武昌区", data(replies[1]).getString("abcc"))
    }
}
