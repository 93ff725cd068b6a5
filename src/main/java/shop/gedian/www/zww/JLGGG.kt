/*
 * Nested data classes model a paged response: JLGG wraps a status code and error message around
 * Data, whose list holds DataX items with their goods, Setup entries and Soid.
 */
package shop.gedian.www.zww

class JLGGG {
    data class JLGG(
        val code: Int,
        val `data`: Data,
        val errorMessage: String
    )

    data class Data(
        val count: Int,
        val data: List<DataX>,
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

    data class Goodsdata(
        val _id: String,
        val name: String,
        val pic: String,
        val price: Float,
        val shortid: Int
    )

    data class Setup(
        val money: Any,
        val num: Int
    )

    data class Soid(
        val `$oid`: String
    )
}
