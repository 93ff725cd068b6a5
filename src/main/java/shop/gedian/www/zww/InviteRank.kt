/*
 * Pairs a total count with a mutable list of InviteRankUser entries.
 */
package shop.gedian.www.zww

data class InviteRank(
    val count: Int,
    val data: MutableList<InviteRankUser>
)
