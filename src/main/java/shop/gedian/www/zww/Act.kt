/*
 * Groups three nested data classes into one response shape: Data carries a code, errorMessage and
 * a DataX, which holds a count and a DataXX list.
 */
package shop.gedian.www.zww

class Act {

    data class Data(
        val code: Int,
        val data: DataX,
        val errorMessage: String
    )

    /**
     * data is a MutableList, so holders can add or remove items in place.
     */
    data class DataX(
        val count: Int,
        val data: MutableList<DataXX>,
        val page_html: String
    )

    data class DataXX(
        val addtime: String,
        val coverpic: String,
        val id: String,
        val istop: Int,
        val title: String,
        val viewnum: Int
    )
}
