/*
 * Holds an immutable record of account fields as strings, integers and untyped lists.
 */
package shop.gedian.www.zww

/**
 * Every property is non-null, so each value must be supplied on construction.
 */
data class Data(
    val _id: String,
    val account: String,
    val addDate: String,
    val addtime: String,
    val area: String,
    val birthday: String,
    val channel: String,
    val delstatus: Int,
    val from: Int,
    val headpic: String,
    val imstatus: Int,
    val invitationNum: String,
    val lastshop: List<Any>,
    val lasttime: Int,
    val pocode: String,
    val roles: List<Any>,
    val serviceruid: Int,
    val sex: Int,
    val status: Int,
    val username: String
)
