/*
 * Wraps a numeric code, a list of strings and an error message.
 */
package shop.gedian.www.zww

data class AlwasBean(
    val code: Int,
    val data: List<String>,
    val errorMessage: String
)
