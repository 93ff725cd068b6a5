/*
 * Payload of HomeTopBaseData describing one entry; activity is the only field declared nullable.
 */
package shop.gedian.www

data class HomeTopData(
        val _id: String,
        val `abstract`: String,
        val activity: Activity?,
        val headpic: String,
        val joinnum: Int,
        val mastername: String,
        val masterpic: String,
        val tags: List<String>,
        val title: String,
        val version: Int
)
