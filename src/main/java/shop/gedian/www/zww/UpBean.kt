/*
 * Wraps an AppSetData with a code and an errorMessage, none nullable.
 */
package shop.gedian.www.zww

data class UpBean(
    val code: Int,
    val `data`: AppSetData,
    val errorMessage: String
)
