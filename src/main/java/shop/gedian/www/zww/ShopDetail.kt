/*
 * Groups data classes inside ShopDetail, which has no members of its own and serves only as a
 * namespace. Bean is the top level: a numeric code, an error message and a Data payload holding
 * one product's name, picture and price. The remaining classes are standalone records that neither
 * Bean nor Data refers to.
 */
package shop.gedian.www.zww

class ShopDetail {

    data class Bean(
        val code: Int,
        val `data`: Data,
        val errorMessage: String
    )

    data class Data(
        val name: String, //商品名
        val pic: String, //商品图片
        val price: Float
    )

    data class Content(
        val content: String,
        val type: String
    )

    /**
     * This class and Shopid each wrap one string under the literal name $oid, which needs
     * backticks to be a legal Kotlin identifier.
     */
    data class DeliveryTempId(
        val `$oid`: String
    )

    data class Promotesetup(
        val commission: Int,
        val status: Int,
        val unit: Int
    )

    data class SalesLevel(
        val discounts: Int,
        val discountsRate: Int,
        val name: String,
        val royalty1: Int,
        val royalty2: Int,
        val timeType: Int
    )

    data class Shopid(
        val `$oid`: String
    )

    data class Shopinfo(
        val domain: String,
        val wxid: String
    )

    data class Sku(
        val days: Int,
        val discountPrice: Float,
        val maxPrice: Float, //sku最大价格
        val minPrice: Float,
        val name: String,
        val oldPrice: Float,
        val pic: String,
        val price: Float,
        val realPrice: Float,
        val stock: Int,
        val supplyPrice: Float,
    )

    data class Ticket(
        val content: String,
        val count: String,
        val name: String
    )
}
