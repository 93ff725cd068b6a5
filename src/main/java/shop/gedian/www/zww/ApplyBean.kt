/*
 * Immutable application record for a user and group; only vState and applyType have no defaults
 * and must be supplied.
 */
package shop.gedian.www.zww

data class ApplyBean(
    val imgUrl: String = "",
    val userName: String = "",
    val groupName: String = "",
    val msg: String = "",
    val vState: Int,
    val userId: String = "",
    val groupId: String = "",
    val applyType: Int,
    val account: String? = ""
)
