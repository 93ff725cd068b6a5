/*
 * Has Act.Data's code/payload/errorMessage shape, but with a Data5 payload instead.
 */
package shop.gedian.www.zww

data class VideoForward(
    val code: Int,
    val `data`: Data5,
    val errorMessage: String
)
