/*
 * Plain data classes for one nested JSON response. A wraps a status code, an error message and one
 * Data page. The page holds a count, page_html and a list of DataX entries. Each entry embeds one
 * Goodsdata, a list of Setup money/num pairs and a Soid id.
 */
package shop.gedian.www.zww

class YSJSP {

    data class Goodsdata(
        val _id: String,
        val name: String,
        val pic: String,
        val price: Float,
        val shortid: Int
    )

    data class Data(
        val count: Int,
        val `data`: List<DataX>,
        val page_html: String
    )

    data class DataX(
        val _id: String,
        val clienter: Int,
        val endtime: Int,
        val goodsdata: Goodsdata,
        val goodsid: String,
        val numone: Int,
        val salecount: Int,
        val setup: List<Setup>,
        val soid: Soid
    )

    data class Setup(
        val money: Int,
        val num: Int
    )

    // The "$oid" name matches the server's object id field
    data class Soid(
        val `$oid`: String
    )

    data class A(val code: Int, val data: Data, val errorMessage: String)

}
