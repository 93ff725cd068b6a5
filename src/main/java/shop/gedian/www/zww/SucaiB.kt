/*
 * Immutable data classes nest into one structure: Bean carries a code, an errorMessage and a Data,
 * whose data list holds DataX records.
 */
package shop.gedian.www.zww

class SucaiB {

    data class Data(
        val count: Int,
        val data: List<DataX>,
        val page_html: String,
        val verify: Boolean
    )

    data class Bean(
        val code: Int,
        val `data`: Data,
        val errorMessage: String
    )

    /**
     * Backquotes let the modifier word abstract stand as a property name.
     */
    data class DataX(
        val _id: String,
        val `abstract`: String,
        val title: String,
        val addtime: String,
        val conversion: Int,
        val copytxt: String,
        val headpic: String,
        val pic: String,
        val sharenum: Int,
        val shops: Int,
        val status: Int,
        val type: Int,
        val userid: String,
        val username: String
    )
}
