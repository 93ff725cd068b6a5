/*
 * Holds account and shop fields, where only friendname may be null.
 */
package shop.gedian.www.zww

data class Data3(
    val account: String,
    val headpic: String,
    val id: String,
    val shoplogo: String,
    val shopname: String,
    val status: Int,
    val username: String,
    val friendname: String?,
    val isauth: Int
)
