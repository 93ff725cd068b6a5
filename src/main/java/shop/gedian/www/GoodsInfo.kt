package shop.gedian.www

/*
* 商品信息
* **/
data class GoodsInfo(
        val _id: String,
        val name: String,
        val pic: String,
        val price: Double,
        val salecount: Int,
        val shortid: Int
)
