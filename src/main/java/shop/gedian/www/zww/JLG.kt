/*
 * Nested data classes model a three-level result: A carries a code, an error message and a Data,
 * which holds a count, some text and a list of DataX entries.
 */
package shop.gedian.www.zww

class JLG {

    data class A(
        val code: Int,
        val `data`: Data,
        val errorMessage: String
    )

    /**
     * count is stored apart from the list, so nothing ties it to data.size.
     */
    data class Data(
        val count: Int,
        val `data`: List<DataX>,
        val page_html: String
    )

    data class DataX(
        val addtime: String,
        val basicCount: Int,
        val goodsCategoryId: String,
        val goodsCategoryName: String,
        val goodsCategoryType: Int,
        val id: String,
        val name: String,
        val oldPrice: Float,
        val pic: String,
        val price: Float,
        val salecount: Int,
        val shortid: Int,
        val status: Int,
        val stocks: Int,
        val taix: Long
    )
}
