/*
 * Holds one page of items with a count and page_html string.
 */
package shop.gedian.www.zww

data class MyVBeanData(
        val count: Int,
        val `data`: List<MyVBeanDataX>,
        val page_html: String
)
