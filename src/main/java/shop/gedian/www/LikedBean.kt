/*
 * Parsed response whose data field is a plain integer.
 */
package shop.gedian.www

data class LikedBean(
    val code: Int,
    val errorMessage: String,
    val `data`: Int
)
