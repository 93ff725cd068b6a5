/*
 * Data classes mirroring a JSON response: a code, an error message and a list of groups, each
 * carrying its latest message.
 */
package shop.gedian.www.zww

class Group2 {

    data class Bean(
        val code: Int,
        val `data`: List<Data>,
        val errorMessage: String
    )

    data class Data(
        val _id: String,
        val lastmsg: Lastmsg,
        val name: String,
        val type: Int,
        val usernum: Int,
        val pic: String
    )
    data class Lastmsg(
        val content: String,
        val time: String
    )

}
