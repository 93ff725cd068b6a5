/*
 * Nested data classes that model a response: CommBean holds code and errorMessage around Data,
 * whose list holds DataX entries; each DataX carries a Commentlist holding more DataX, so entries
 * can nest to any depth.
 */
package shop.gedian.www.zww

class Comm {


    data class CommBean(
            val code: Int,
            val `data`: Data,
            val errorMessage: String
    )

    data class Data(
            val `data`: List<DataX>
    )

    /**
     * Only isforward, mypraise and praisenum are var, so these three can be changed on an existing
     * instance; all other fields stay fixed once constructed.
     */
    data class DataX(
            val _id: String,
            val addtime: Int,
            val commentlist: Commentlist,
            val content: String,
            val headpic: String,
            var isforward: Int,
            val ismy: Int,
            var mypraise: Int,
            var praisenum: Int,
            val times: String,
            val userid: String,
            val username: String
    )

    data class Commentlist(
            val count: Int,
            val data: List<DataX>,
            val page_html: String
    )
}
