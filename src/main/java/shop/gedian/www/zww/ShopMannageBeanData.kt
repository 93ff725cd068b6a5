/*
 * Holds two lists of My records, one named manage and one named my.
 */
package shop.gedian.www.zww

data class ShopMannageBeanData(
    val manage: List<My>,
    val my: List<My>
)
