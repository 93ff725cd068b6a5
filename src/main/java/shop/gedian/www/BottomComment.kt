/*
 * One entry: its content, the poster's id, name and headpic, addtime, timestap and an ismy flag.
 */
package shop.gedian.www

data class BottomComment(
    val addtime: Int,
    val content: String,
    val headpic: String,
    val ismy: Int,
    val timestap: String,
    val userid: String,
    val username: String
)
