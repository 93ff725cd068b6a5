package shop.gedian.www

/**
 * Response carrying only a status code and error message.
 */
data class LikeBean(
    val code: Int,
    val errorMessage: String
)
