/*
 * One list item in HomeTopData2Data, with HomeTopData's fields except activity, and content
 * instead of abstract.
 */
package shop.gedian.www

data class HomeTopData2DataX(
        val _id: String,
        val content: String,
        val headpic: String,
        val joinnum: Int,
        val mastername: String,
        val masterpic: String,
        val tags: List<String>,
        val title: String,
        val version: Int
)
