/*
 * Drives the area picker that a web page opens through the selectLocation bridge action with a
 * list of saved addresses, and checks the single answer that comes back. The picker's list shows
 * the saved addresses first, then one header row that picks nothing, then places. These are nearby
 * ones at first, tips while text is typed, and search results once the search button is pressed.
 * With n saved addresses the header is at n and the first place at n + 1, which every index below
 * follows. A saved address answers with its address as city, its addressInfo as address, and its
 * p, q and r as area.
 */
package shop.gedian.www.map

import android.support.v4.app.DialogFragment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.amap.api.services.core.PoiItem
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import shop.gedian.www.R
import shop.gedian.www.actpage.PageActivity
import shop.gedian.www.selectCity.SelectAreaActivity

class SelectAreaTest : PageTest() {

    @Before
    fun allowLocation() = grantLocation()

    @After
    fun deviceBack() {
        // Only currentLocationAnswersWithTheFixedPlace sets this property; clearing it after every
        // test keeps later tests from starting with that fixed location.
        System.clearProperty("amap.location")
    }

    /**
     * Every saved address lies in 湖北省 and 武汉市, and only the district r varies, so the area in an
     * answer shows which address was picked.
     */
    private fun saved(address: String, info: String, lat: Double, lng: Double, r: String) = JSONObject()
        .put("lat", lat).put("lng", lng).put("address", address).put("addressInfo", info)
        .put("p", "湖北省").put("q", "武汉市").put("r", r)

    private fun selectLocation(page: PageActivity, vararg addresses: JSONObject) =
        page.bridge("selectLocation", JSONObject().put("addressList", JSONArray(addresses.toList())))

    private fun SelectAreaActivity.list(): ListView = findViewById(R.id.searchList_mapAct)

    /**
     * A fresh row view is built for the click, so the row needs no layout on screen.
     */
    private fun ListView.click(position: Int) = performItemClick(adapter.getView(position, null, this), position, position.toLong())

    private fun answer(): JSONObject {
        // single requires exactly one reply, so a test that opens the picker several times has to
        // clear replies between runs.
        val reply = JSONObject(replies.single())
        assertEquals("selectLocation", reply.getString("action"))
        assertTrue(reply.getBoolean("success"))
        return reply.getJSONObject("data")
    }

    private fun JSONObject.area() = getJSONArray("area").let { a -> (0 until a.length()).map { a.optString(it) } }

    @Test
    fun aNearbyPlaceIsPickedAndSentBackToThePage() {
        val page = openPage()
        selectLocation(page, saved("家", "中北路1号", 30.55, 114.33, "武昌区"), saved("公司", "中山大道2号", 30.60, 114.30, "江岸区"))
        page.openedForResult(SelectAreaActivity::class.java) { screen ->
            val list = screen.list()
            // More than 3 rows means the two saved addresses and the header are there, plus at
            // least one nearby place.
            waitUntil { list.adapter.count > 3 }
            // two saved addresses, the header, then the places near the device, nearest first
            assertEquals("汉口江滩公园", (list.adapter.getItem(3) as PoiItem).title)
            list.click(3)
        }
        val data = answer()
        assertEquals(30.5903, data.getDouble("lat"), 1e-9)
        assertEquals(114.3047, data.getDouble("lng"), 1e-9)
        assertEquals("汉口江滩公园", data.getString("city"))
        // A place answers with its title as city and its district, street and so on as address,
        // and its area comes from the place itself.
        assertEquals("武汉市江岸区沿江大道", data.getString("address"))
        assertEquals(listOf("湖北省", "武汉市", "江岸区"), data.area())
    }

    @Test
    fun rowsAreTheSavedAddressesThenAHeaderThenTheFoundPlaces() {
        val page = openPage()
        selectLocation(page, saved("家", "中北路1号", 30.55, 114.33, "武昌区"), saved("公司", "中山大道2号", 30.60, 114.30, "江岸区"))
        page.openedForResult(SelectAreaActivity::class.java) { screen ->
            val list = screen.list()
            waitUntil { list.adapter.count > 3 }
            list.click(2)
            assertFalse("the header row picks nothing", screen.isFinishing)
            list.click(1)
        }
        val data = answer()
        // Row 1 is the second saved address, so its values come straight from saved: 公司 as city,
        // 中山大道2号 as address, 江岸区 as the last area part.
        assertEquals(30.60, data.getDouble("lat"), 1e-9)
        assertEquals(114.30, data.getDouble("lng"), 1e-9)
        assertEquals("公司", data.getString("city"))
        assertEquals("中山大道2号", data.getString("address"))
        assertEquals(listOf("湖北省", "武汉市", "江岸区"), data.area())
    }

    @Test
    fun theLastTipOrFoundPlaceIsPickedWithOrWithoutSavedAddresses() {
        val page = openPage()
        // Four runs: no saved address or one, each with and without pressing search.
        for (addresses in listOf(emptyArray(), arrayOf(saved("家", "中北路1号", 30.55, 114.33, "武昌区")))) for (search in listOf(false, true)) {
            replies.clear()
            selectLocation(page, *addresses)
            page.openedForResult(SelectAreaActivity::class.java) { screen ->
                val list = screen.list()
                // The list must first fill with nearby places (more than n + 2 rows), so that the
                // later drop to n + 2 shows the typed text has replaced them.
                waitUntil { list.adapter.count > addresses.size + 2 }
                screen.findViewById<EditText>(R.id.inputSearch_mapAct).setText("江汉路")
                waitUntil { list.adapter.count == addresses.size + 2 }
                if (search) screen.findViewById<View>(R.id.search_mapAct).performClick()
                // `is` binds tighter than ==, so row n + 1 must be a PoiItem after a search and a
                // tip without one.
                waitUntil { list.adapter.getItem(addresses.size + 1) is PoiItem == search }
                list.click(addresses.size)
                assertFalse("the header row picks nothing", screen.isFinishing)
                list.click(addresses.size + 1)
            }
            assertEquals("江汉路步行街", answer().getString("city"))
        }
    }

    @Test
    fun aSavedAddressTappedWhileTipsShowSendsItsArea() {
        val page = openPage()
        selectLocation(page, saved("家", "中北路1号", 30.55, 114.33, "武昌区"))
        page.openedForResult(SelectAreaActivity::class.java) { screen ->
            val list = screen.list()
            screen.findViewById<EditText>(R.id.inputSearch_mapAct).setText("江汉路")
            // With one saved address, 3 rows whose last is not a PoiItem means the tips have come
            // in.
            waitUntil { list.adapter.count == 3 && list.adapter.getItem(2) !is PoiItem }
            list.click(0)
        }
        val data = answer()
        assertEquals("家", data.getString("city"))
        assertEquals(listOf("湖北省", "武汉市", "武昌区"), data.area())
    }

    @Test
    fun aTipTappedBeforeTheSearchAnswersIsThePlacePicked() {
        val page = openPage()
        selectLocation(page)
        page.openedForResult(SelectAreaActivity::class.java) { screen ->
            val list = screen.list()
            waitUntil { list.adapter.count > 2 }
            screen.findViewById<EditText>(R.id.inputSearch_mapAct).setText("江汉路")
            // With no saved address the tips leave 2 rows: the header at 0 and one tip at 1.
            waitUntil { list.adapter.count == 2 && list.adapter.getItem(1) !is PoiItem }
            // the search's answer has not come yet: the list still shows the tips
            screen.findViewById<View>(R.id.search_mapAct).performClick()
            list.click(1)
        }
        assertEquals("江汉路步行街", answer().getString("city"))
    }

    @Test
    fun theCityPickerSearchesThePickedCity() {
        val page = openPage()
        selectLocation(page)
        page.openedForResult(SelectAreaActivity::class.java) { screen ->
            waitUntil { screen.list().adapter.count > 1 }
            screen.findViewById<View>(R.id.cityName_selectAreaAct).performClick()
            waitUntil { true }
            // The city picker is a DialogFragment, so it is found among the fragments rather than
            // as the latest dialog.
            val picker = screen.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
            picker.view!!.findText("武汉市").performClick()
            waitUntil { true }
            assertEquals("武汉市", screen.findViewById<TextView>(R.id.cityName_selectAreaAct).text.toString())
            val list = screen.list()
            // Row 0 is the header, so every row from 1 on must be a found place in the picked
            // city.
            waitUntil { list.adapter.count > 11 && list.adapter.getItem(1) is PoiItem }
            val found = (1 until list.adapter.count).map { list.adapter.getItem(it) as PoiItem }
            assertTrue(found.all { it.cityName == "武汉市" })
            assertTrue(found.size > 10)
            list.click(1)
        }
        assertEquals("武汉市", answer().area()[1])
    }

    @Test
    fun currentLocationAnswersWithTheFixedPlace() {
        // The property is set before the page opens, and this fixed point is expected to show as
        // 黄鹤楼.
        System.setProperty("amap.location", "30.5448,114.3023")
        val page = openPage()
        selectLocation(page)
        page.openedForResult(SelectAreaActivity::class.java) { screen ->
            val current = screen.findViewById<TextView>(R.id.currentLocation_selectAreaAct)
            waitUntil { current.text.toString() == "黄鹤楼" }
            current.performClick()
        }
        val data = answer()
        assertEquals("黄鹤楼", data.getString("city"))
        // Only the end of the address is checked, so only its trailing 靠近黄鹤楼 part is pinned down.
        assertTrue(data.getString("address").endsWith("靠近黄鹤楼"))
    }

    @Test
    fun leavingByTheBackArrowAnswersThePageNothing() {
        val page = openPage()
        selectLocation(page)
        page.openedForResult(SelectAreaActivity::class.java) { screen ->
            screen.findViewById<View>(R.id.back_mapAct).performClick()
            assertTrue(screen.isFinishing)
        }
        // Leaving by the back arrow sends nothing back, so replies stays empty.
        assertEquals(emptyList<String>(), replies)
    }

    /**
     * This is a depth-first search for a TextView with this exact text. Each child's
     * NoSuchElementException is swallowed so the search moves on to the next child. The return
     * inside runCatching leaves the function with the first match, and the exception is thrown
     * only when no descendant matches.
     */
    private fun View.findText(text: String): View {
        if (this is TextView && this.text.toString() == text) return this
        if (this is ViewGroup) for (i in 0 until childCount) runCatching { return getChildAt(i).findText(text) }
        throw NoSuchElementException(text)
    }
}
