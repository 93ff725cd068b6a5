/*
 * Immutable goods record holding identifiers, name, two prices and thumbnail.
 */
package shop.gedian.www.zww

data class Goodsdata(
    val _id: String,
    val name: String,
    val oldPrice: Float,//市场价
    val pic: String,//缩略图
    val price: Float,//价格
    val shortid: Int
)
