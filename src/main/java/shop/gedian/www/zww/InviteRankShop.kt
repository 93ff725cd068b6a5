/*
 * Holds _id, logo and name strings plus a Long shortid per shop.
 */
package shop.gedian.www.zww

data class InviteRankShop(
    val _id: String,
    val logo: String,
    val name: String,
    val shortid: Long
)
