/*
 * Holds the list of Live.UserRankBean entries under the single userrank property.
 */
package shop.gedian.www.zww

data class AACE(
    val userrank: List<Live.UserRankBean>
)
