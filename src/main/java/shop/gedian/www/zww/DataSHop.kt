/*
 * Wraps a status code, an error message and a DataSHopDataX payload.
 */
package shop.gedian.www.zww

data class DataSHop(
    val code: Int,
    val data: DataSHopDataX,
    val errorMessage: String
)
