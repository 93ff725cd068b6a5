/*
 * Response wrapper whose data is a plain String rather than a nested object, alongside code and
 * errorMessage.
 */
package shop.gedian.www.zww

data class QNToken(
        val code: Int,
        val `data`: String,
        val errorMessage: String
)
