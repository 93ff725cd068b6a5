/*
 * Immutable holder for five key, session and shop id values, compared by value.
 */
package shop.gedian.www.zww

data class SData(
    val clientKey: String,
    val manageShopId: String,
    val manageShopShortId: Int,
    val userSession: String,
    val visitShopShortId: String
)
