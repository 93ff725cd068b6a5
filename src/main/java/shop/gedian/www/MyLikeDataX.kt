/*
 * One shop entry in that list; isfocus and title may be absent.
 */
package shop.gedian.www

data class MyLikeDataX(
    val _id: Any,
    val isfocus: Int?,
    val num: Int,
    val shopid: String,
    val shoplogo: String,
    val shopname: String,
    val shopshortid: Int,
    val title: String?
)
