/*
 * Immutable data classes with no logic, nested into one tree: Bean carries a code, an errorMessage
 * and a Data record for a group. Data holds the group fields plus manager and member lists, master
 * info, the caller's own info and a notice.
 */
package shop.gedian.www.zww

class GroupData {
    /**
     * Managerlist and Memberlist have the same shape: a count, DataX entries and a page_html
     * string.
     */
    data class Managerlist(
        val count: Int,
        val data: List<DataX>,
        val page_html: String
    )

    data class Memberlist(
        val count: Int,
        val data: List<DataX>,
        val page_html: String
    )

    data class Bean(
        val code: Int,
        val data: Data,
        val errorMessage: String
    )

    data class DataX(
        val _id: String,
        val headpic: String,
        val username: String,
        val account: String
    )

    /**
     * authority is the only nullable property in these classes.
     */
    data class Data(
        val _id: String,
        val addtime: Int,
        val ismaster: Int,
        val joinverfiry: Int,
        val managerlist: Managerlist,
        val masterinfo: Masterinfo,
        val memberlist: Memberlist,
        val myinfo: Myinfo,
        val name: String,
        val shutup: Int,
        val notice: NoTBean,
        val pic: String,
        val status: Int,
        val type: Int,
        val userid: Userid,
        val usernum: Int,
        val authority: String?
    )

    /**
     * The backticks let the property be named exactly $oid, which is not a plain Kotlin
     * identifier.
     */
    data class Userid(
        val `$oid`: String
    )

    data class Masterinfo(
        val _id: String,
        val headpic: String,
        val username: String
    )

    data class Myinfo(
        val _id: String,
        val closemsg: Int,
        val headpic: String,
        val idtype: Int,
        val istop: Int,
        val username: String
    )

    data class NoTBean(
        val _id: String,
        val content: String
    )

}
