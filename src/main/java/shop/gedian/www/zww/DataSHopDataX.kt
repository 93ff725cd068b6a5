/*
 * Groups DataSHopBean entries into two mutable ArrayLists, manage and my, inside DataSHop.
 */
package shop.gedian.www.zww

data class DataSHopDataX(
    val manage: ArrayList<DataSHopBean>,
    val my: ArrayList<DataSHopBean>
)
