/*
 * Reply wrapper whose payload is a BottomData page, with its code and errorMessage.
 */
package shop.gedian.www

data class BottomBaseDataBean(
    val code: Int,
    val data: BottomData,
    val errorMessage: String
)
