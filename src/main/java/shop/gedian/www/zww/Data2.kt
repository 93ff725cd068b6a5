/*
 * Groups four non-null SubData values named notice, order, supply and system.
 */
package shop.gedian.www.zww

data class Data2(
    val notice: SubData,
    val order: SubData,
    val supply: SubData,
    val system: SubData
)
