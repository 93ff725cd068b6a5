/*
 * Flat immutable record whose dates, times and joinnum are all kept as strings.
 */
package shop.gedian.www.zww

data class AtyEnty(
    val _id: String,
    val beginDate: String,
    val endDate: String,
    val beginTime: String,
    val endTime: String,
    val title: String,
    val pic: String,
    val joinnum: String)
