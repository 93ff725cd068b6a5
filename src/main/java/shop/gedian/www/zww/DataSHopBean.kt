/*
 * One shop entry's ids, name, logo, payment and status values, held in DataSHopDataX lists.
 */
package shop.gedian.www.zww

data class DataSHopBean(
    val _id: String,
    val identity: Int,
    val paystatus: Int,
    val paytime: Int,
    val shopendtime: String,
    val shopid: String,
    val shoplogo: String,
    val shopname: String,
    val shortid: Int,
    val status: Int
)
