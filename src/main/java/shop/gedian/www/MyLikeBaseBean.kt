/*
 * Top-level response wrapping a MyLikeData page with its status and error.
 */
package shop.gedian.www

data class MyLikeBaseBean(
    val code: Int,
    val `data`: MyLikeData,
    val errorMessage: String
)
