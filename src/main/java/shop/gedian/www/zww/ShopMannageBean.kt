/*
 * Pairs a ShopMannageBeanData payload with a numeric code and error message.
 */
package shop.gedian.www.zww

data class ShopMannageBean(
    val code: Int,
    val data: ShopMannageBeanData,
    val errorMessage: String
)
