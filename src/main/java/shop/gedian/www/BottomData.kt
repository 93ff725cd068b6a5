/*
 * Page holding a list of BottomDataX items plus count and page_html fields.
 */
package shop.gedian.www

data class BottomData(
    val count: Int,
    val `data`: List<BottomDataX>,
    val page_html: String
)
