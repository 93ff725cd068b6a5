/*
 * Pairs a user count with a nullable list of user rank entries.
 */
package shop.gedian.www.zww

data class AllGroupData( val usernum: Int,

                         val userrank: List<Live.UserRankBean>?

)
