package shop.gedian.www.zww

/**
 * One element of InviteRank.data; shopinfo nests an InviteRankShop for each entry.
 */
data class InviteRankUser(
    val id: String,
    val account: String,
    val newuser: Int,
    val parentuser: String,
    val username: String,
    val headpic: String,
    val num: Int,
    val shopinfo: InviteRankShop
)
