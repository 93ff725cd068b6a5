/*
 * Supplies the value held in BottomDataX.infoData; address, area, beginDate, beginTime, endTime
 * and goodsInfo may be null.
 */
package shop.gedian.www

/**
 * Only area is a var, and reassigning it changes what equals and hashCode return.
 */
data class BottomInfoData(
    val _id: String,
    val a: Int,
    val address: String?,
    val addressName: String,
    var area:Area?,
    val beginDate: String?,
    val beginTime: String?,
    val endTime: String?,
    val joinnum: Int,
    val name: String,
    val pic: String,
    val price:Double,
    val projectid: String,
    val salecount: Int,
    val shortid: Int,
    val title: String,
    val goodsInfo:GoodsInfo?,
    val nowprice:Double,
    val lowprice: Double,
    val maxprice: Double,
    val nowpreferential: Double,
    val shopdata:ShopBean

)
