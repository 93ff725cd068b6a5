/*
 * Total count plus the list of MyLikeDataX entries in this response.
 */
package shop.gedian.www

data class MyLikeData(
    val count: Int,
    val data: List<MyLikeDataX>
)
