/*
 * Wraps a response as a numeric code, a BottomComment payload and an error message.
 */
package shop.gedian.www

data class CommResultBaseBean(
        val code: Int,
        val `data`: BottomComment,
        val errorMessage: String
)
