/*
 * Page of HomeTopData2DataX items with a total count and page_html string.
 */
package shop.gedian.www

data class HomeTopData2Data(
        val count: Int,
        val `data`: List<HomeTopData2DataX>,
        val page_html: String
)
