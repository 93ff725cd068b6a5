/*
 * Checks what each community feed tab lists: which dynamics appear in which tab and in what order,
 * that a restored tab keeps its data, the follow tab with and without followed shops, and that a
 * row shows only the card for its kind. Rows are read through FeedTest's helpers, and the local
 * shown helper counts a view as visible only when every view between it and the row is visible
 * too.
 */
package shop.gedian.www.feed

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertFalse
import org.junit.Test
import shop.gedian.www.HomeContentFragment
import shop.gedian.www.R

/** The feed of each community tab, and the 关注 tab's follow check. */
class FeedListTest : FeedTest() {

    @Test
    fun eachTabListsItsOwnDynamicsNewestFirst() {
        storeLogin("alice_01")
        openCommunity()
        val recommend = tab("推荐")
        // Newest first, so d2 comes before d1; the city tab 武汉 lists all four, d4 down to d1.
        assertEquals(listOf("d2", "d1"), recommend.bottomAdapter.data.map { it._id })
        assertEquals("Alice", text(recommend, "d1", R.id.tvTitle))
        assertEquals("新品桃酥上架，欢迎品尝", text(recommend, "d1", R.id.tvTContent))
        assertEquals("1赞", text(recommend, "d1", R.id.praisenum))
        assertEquals(listOf("d4", "d3", "d2", "d1"), tab("武汉").bottomAdapter.data.map { it._id })
        assertEquals(listOf("d2"), tab("项目").bottomAdapter.data.map { it._id })
        assertEquals(listOf("d1"), tab("市场").bottomAdapter.data.map { it._id })
        assertEquals(listOf("d4"), tab("接龙").bottomAdapter.data.map { it._id })
    }

    @Test
    fun aTabRestoredAfterRecreationKeepsItsTitleAndList() {
        storeLogin("alice_01")
        openCommunity()
        tab("推荐")
        // After recreate, the fragment manager restores the tab, so it is found by title among the
        // restored fragments rather than through home.
        mainController.recreate()
        val restored = mainController.get().supportFragmentManager.fragments.filterIsInstance<HomeContentFragment>().first { it.title == "推荐" }
        waitUntil { restored.bottomAdapter.data.isNotEmpty() }
        assertEquals(listOf("d2", "d1"), restored.bottomAdapter.data.map { it._id })
    }

    @Test
    fun focusTabWithoutFollowsSaysSo() {
        storeLogin("bob_01")
        openCommunity()
        val focus = home.fmts[1]
        // bob follows no shop, so the follow tab shows a toast and never sets an adapter on its
        // list.
        waitUntil { toast() != null }
        assertEquals("没有关注", toast())
        assertNull(focus.rvBottom.adapter)
    }

    @Test
    fun focusTabListsTheFollowedShopsDynamics() {
        storeLogin("carol_01")
        openCommunity()
        val focus = tab("关注")
        // For carol the adapter attached to the list is the tab's own, holding the dynamics of the
        // shops she follows.
        assertSame(focus.bottomAdapter, focus.rvBottom.adapter)
        assertEquals(listOf("d4", "d2", "d1"), focus.bottomAdapter.data.map { it._id })
    }

    @Test
    fun eachRowShowsOnlyTheCardOfItsOwnType() {
        storeLogin("alice_01")
        openCommunity()
        val f = tab("武汉")
        val cards = listOf(R.id.shopName, R.id.tvTitle3, R.id.tvTitle2, R.id.liveTitle, R.id.seText)
        // d1: goods with a picture, under which the goods card names the goods
        val goods = row(f, "d1")
        // Of the five card ids, only the goods card may be visible in d1's row.
        assertEquals(listOf(R.id.shopName), cards.filter { shown(goods, it) })
        assertEquals("手工桃酥", text(f, "d1", R.id.shopName))
        // d2: an activity without pictures, shown in the meeting card
        val meeting = row(f, "d2")
        assertEquals(listOf(R.id.tvTitle2), cards.filter { shown(meeting, it) })
        assertEquals("线下开店交流会", text(f, "d2", R.id.tvTitle2))
        // d2 has no pictures, so its image grid is hidden.
        assertFalse(shown(meeting, R.id.rvGrid))
    }

    /** Whether the view with this id is visible and so is every container between it and the row. */
    private fun shown(row: View, id: Int): Boolean {
        var v: View = row.findViewById(id)
        while (v !== row) {
            if (v.visibility != View.VISIBLE) return false
            // The walk stops at the row itself, so the row's own visibility is not checked.
            v = v.parent as View
        }
        return true
    }
}
