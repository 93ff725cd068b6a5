/*
 * Holds a reply with a numeric code, an untyped payload and error text.
 */
package shop.gedian.www.zww

data class AddFriendBean(val code:Int,val data:Any,val errorMessage: String)
