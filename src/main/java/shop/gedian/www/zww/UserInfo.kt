/*
 * Wraps a Data value with a code and an errorMessage, none nullable.
 */
package shop.gedian.www.zww

data class UserInfo(
    val code: Int,
    val `data`: Data,
    val errorMessage: String
)
