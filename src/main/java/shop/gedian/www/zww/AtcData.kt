/*
 * Nests a response shape in which title holds a code, an error message and a list of Data items.
 */
package shop.gedian.www.zww

class AtcData {
    data class title(
        val code: Int,
        val data: List<Data>,
        val errorMessage: String
    )

    data class Data(
        val addtime: String,
        val id: String,
        val taix: Long,
        val title: String
    )
}
