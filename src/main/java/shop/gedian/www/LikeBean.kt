package shop.gedian.www

/**
 * Response carrying a status code and error message; the community feed's calls also read the
 * message text and the changed item (praise count, or the stored reply).
 */
data class LikeBean(
    val code: Int,
    val errorMessage: String,
    val msg: String? = null,
    val data: Data? = null
) {
    data class Data(
        val count: String?,
        val reply: String?,
        val _id: String?,
        val headpic: String?,
        val nickname: String?
    )
}
