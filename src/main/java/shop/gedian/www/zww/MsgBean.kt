/*
 * Holds an integer code, a Data2 payload and an error message, all of them non-null.
 */
package shop.gedian.www.zww

data class MsgBean(
    val code: Int,
    val data: Data2,
    val errorMessage: String
)
