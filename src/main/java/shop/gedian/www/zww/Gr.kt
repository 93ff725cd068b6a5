/*
 * Nested data classes form one tree: Bean holds a code, an error message and a Data, which holds a
 * count, a list of DataX entries, one Myinfo and an HTML string.
 */
package shop.gedian.www.zww

class Gr {

    data class Bean(
        val code: Int,
        val `data`: Data,
        val errorMessage: String
    )

    data class Data(
        val count: Int,
        val `data`: List<DataX>,
        val myinfo: Myinfo,
        val page_html: String
    )

    data class DataX(
        val _id: String,
        val applycontent: String,
        val groupdata: Groupdata?,
        val groupid: String,
        val headpic: String,
        val idtype: Int,
        val status: Int,
        val shutup: Int,
        val username: String,
        val account: String
    )

    data class Myinfo(
        val _id: String,
        val idtype: Int
    )

    data class Groupdata(
        val name: String,
        val pic: String
    )
}
