/*
 * Drives the map address editor that a web page opens through the bridge's editAddress action, and
 * checks what goes back to the page. Each test opens the page and sends editAddress with the
 * address fields and an index. Inside openedForResult it then works the EditMapActivity that was
 * started. Once that screen finishes, its result is handed to the page and the page's answer lands
 * in replies. The index comes back unchanged, which ties the answer to the entry the page is
 * editing.
 */
package shop.gedian.www.map

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import shop.gedian.www.R
import shop.gedian.www.actmapedit.EditMapActivity

class EditAddressTest : PageTest() {

    /**
     * Location permission is granted before each test, since a new address starts from the
     * device's fix.
     */
    @Before
    fun allowLocation() = grantLocation()

    private fun EditMapActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aNewAddressIsPickedBySearchAndSentBackToThePage() {
        val page = openPage()
        page.bridge("editAddress", JSONObject().put("address", "").put("addressInfo", "").put("lat", "").put("lng", "").put("index", "2"))
        page.openedForResult(EditMapActivity::class.java) { map ->
            // located: the name field shows the place of the fix
            waitUntil { map.text(R.id.searchText_mapAct).isNotEmpty() }

            map.findViewById<EditText>(R.id.inputSearch_mapAct).setText("黄鹤楼")
            val list = map.findViewById<ListView>(R.id.searchList_mapAct)
            // Typing only fills the list with input tips (Tip); the search button then swaps them
            // for PoiItem results, which the next wait tells apart by type.
            waitUntil { list.adapter.count > 0 && (list.adapter.getItem(0) as? com.amap.api.services.help.Tip)?.name == "黄鹤楼" }
            map.findViewById<View>(R.id.search_mapAct).performClick()
            waitUntil { (list.adapter.getItem(0) as? com.amap.api.services.core.PoiItem)?.title == "黄鹤楼" }
            list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
            // the map moved to the result: its address comes from reverse geocoding the new centre
            waitUntil { map.text(R.id.addressText_mapAct) == "黄鹤楼" }
            // The two fields split the place: addressText shows the picked name and searchText the
            // geocoded street.
            assertEquals("蛇山西山坡特1号", map.text(R.id.searchText_mapAct))

            map.findViewById<View>(R.id.submit_mapAct).performClick()
        }
        val reply = JSONObject(replies.last())
        assertTrue(reply.getBoolean("success"))
        val data = reply.getJSONObject("data")
        // The answer carries the centre the map moved to, matched to 1e-4, with address holding
        // the name and addressInfo the street.
        assertEquals(30.5448, data.getDouble("lat"), 1e-4)
        assertEquals(114.3023, data.getDouble("lng"), 1e-4)
        assertEquals("蛇山西山坡特1号", data.getString("addressInfo"))
        assertEquals("黄鹤楼", data.getString("address"))
        assertEquals("2", data.getString("index"))
    }

    @Test
    fun aTipTappedBeforeTheSearchAnswersIsThePlacePicked() {
        val page = openPage()
        page.bridge("editAddress", JSONObject().put("address", "").put("addressInfo", "").put("lat", "").put("lng", "").put("index", "3"))
        page.openedForResult(EditMapActivity::class.java) { map ->
            waitUntil { map.text(R.id.searchText_mapAct).isNotEmpty() }
            map.findViewById<EditText>(R.id.inputSearch_mapAct).setText("黄鹤楼")
            val list = map.findViewById<ListView>(R.id.searchList_mapAct)
            waitUntil { list.adapter.count > 0 && (list.adapter.getItem(0) as? com.amap.api.services.help.Tip)?.name == "黄鹤楼" }
            // the search's answer has not come yet: the list still shows the tips
            map.findViewById<View>(R.id.search_mapAct).performClick()
            // The tip at row 0 is tapped while it is still a Tip, and the answer carries the same
            // coordinates as a picked search result.
            list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
            waitUntil { map.text(R.id.addressText_mapAct) == "黄鹤楼" }
            map.findViewById<View>(R.id.submit_mapAct).performClick()
        }
        val data = JSONObject(replies.last()).getJSONObject("data")
        assertEquals(30.5448, data.getDouble("lat"), 1e-4)
        assertEquals(114.3023, data.getDouble("lng"), 1e-4)
        assertEquals("3", data.getString("index"))
    }

    @Test
    fun anAddressBeingEditedOpensAtItsPointAndKeepsItsNames() {
        val page = openPage()
        page.bridge("editAddress", JSONObject().put("address", "中北路8号").put("addressInfo", "Bob数码")
            .put("lat", "30.5511").put("lng", "114.342").put("index", "0"))
        page.openedForResult(EditMapActivity::class.java) { map ->
            waitUntil { true }
            // addressInfo goes into searchText and address into addressText, the same split the
            // new-address answer uses.
            assertEquals("Bob数码", map.text(R.id.searchText_mapAct))
            assertEquals("中北路8号", map.text(R.id.addressText_mapAct))
            map.findViewById<View>(R.id.submit_mapAct).performClick()
        }
        val data = JSONObject(replies.last()).getJSONObject("data")
        // The stored coordinates come back exactly, to 1e-9, so an edited address is not
        // re-located.
        assertEquals(30.5511, data.getDouble("lat"), 1e-9)
        assertEquals(114.342, data.getDouble("lng"), 1e-9)
        assertEquals("Bob数码", data.getString("addressInfo"))
        assertEquals("中北路8号", data.getString("address"))
        assertEquals("0", data.getString("index"))
    }

    @Test
    fun leavingByTheBackArrowAnswersThePageNothing() {
        val page = openPage()
        page.bridge("editAddress", JSONObject().put("address", "").put("addressInfo", "").put("lat", "").put("lng", "").put("index", "1"))
        page.openedForResult(EditMapActivity::class.java) { map ->
            waitUntil { map.text(R.id.searchText_mapAct).isNotEmpty() }
            map.findViewById<View>(R.id.back_mapAct).performClick()
            assertTrue(map.isFinishing)
        }
        // A screen left by the back arrow hands no result back, so the page gets no answer at all.
        assertEquals(emptyList<String>(), replies)
    }
}
