/*
 * Nested data classes model one response: XHBean pairs a code and error message with Data, which
 * holds totals, a page of DataX item records and an HTML string.
 */
package shop.gedian.www.zww

class MyXH {

    data class XHBean(
        val code: Int,
        val `data`: Data,
        val errorMessage: String
    )

    data class Data(
        val count: Int,
        val `data`: List<DataX>,
        val offline: Int,
        val online: Int,
        val page_html: String
    )

    /**
     * One item record: prices are Float, counts and stocks are Int, taix is Long, and addtime is
     * kept as a String.
     */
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
        val salesvolume: Int,
        val shoplogo: String,
        val shopname: String,
        val shortid: Int,
        val status: Int,
        val stocks: Int,
        val supplyPrice: Float,
        val supplyShopid: String,
        val taix: Long
    )
}
