/*
 * Carries a user id and account, both nullable and defaulting to null.
 */
package shop.gedian.www.zww

data class AddFriendQRBean( val userId: String? = null,
                            val account: String? = null)
