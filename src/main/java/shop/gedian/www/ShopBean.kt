package shop.gedian.www

/**
 * One shop, identified both by a string id and by a separate integer short id.
 */
data class ShopBean(
    //店铺id
    val _id:String,
    //店铺logo图
    val logo:String,
    //店铺名
    val name:String,
    //店铺短id
    val shortid:Int
)
