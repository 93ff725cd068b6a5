/*
 * Holds a list of GDJCDataX items, a count and page HTML.
 */
package shop.gedian.www.zww

data class GDJCData(
        val count: Int,
        val `data`: List<GDJCDataX>,
        val page_html: String
)
