/*
 * Nested immutable data classes: Bean carries a status code, an error message and one Data record,
 * which holds a list of Content items plus one Shopinfo and one Userid value.
 */
package shop.gedian.www.zww

class AtcDetail {
    data class Bean(
        val code: Int,
        val `data`: Data,
        val errorMessage: String
    )

    data class Data(
        val _id: String,
        val abstract: String,
        val addtime: String,
        val categoryid: String,
        val categoryname: String,
        val content: List<Content>,
        val coverImageHeight: String,
        val coverImageWidth: String,
        val coverpic: String,
        val delstatus: Int,
        val shopid: String,
        val shopinfo: Shopinfo,
        val shortid: Int,
        val taix: Long,
        val title: String,
        val top: Int,
        val userid: Userid,
        val viewnum: Int
    )

    data class Content(
        val content: String,
        val type: String
    )

    data class Shopinfo(
        val logo: String,
        val name: String
    )

    /**
     * Backticks let the property name start with a dollar sign, which a plain Kotlin identifier
     * cannot.
     */
    data class Userid(
        val `$oid`: String
    )
}
