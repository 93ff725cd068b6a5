/*
 * Namespaces two data classes: FLBean wraps a code, an error message and a list of Data records.
 */
package shop.gedian.www.zww

class FL {
    data class FLBean(
        val code: Int,
        val data: List<Data>,
        val errorMessage: String
    )

    data class Data(
        val addtime: String,
        val id: String,
        val taix: Long,
        val title: String,
        val top: Int,
        val type: Int
    )

}
