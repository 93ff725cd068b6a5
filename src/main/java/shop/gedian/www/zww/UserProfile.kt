/*
 * Groups immutable data classes for a user profile: Bean holds a numeric code, an error message
 * and one Data record, and Data nests AreaBean, Lastshop, Serviceruid, Wxdetail and Wxinfo.
 */
package shop.gedian.www.zww

class UserProfile {



    /**
     * Every property is non-null, so a Bean can't be built without a Data, even when errorMessage
     * is set.
     */
    data class Bean(
        val code: Int,
        val `data`: Data,
        val errorMessage: String
    )

    data class Data(
        val _id: String,
        val account: String,
        val addDate: String,
        val addtime: String,
        val appOpenid: String,
        val area: AreaBean,
        val birthday: String,
        val channel: String,
        val delstatus: Int,
        val friendsetup: Int,
        val from: Int,
        val hasstore: Int,
        val headpic: String,
        val imstatus: Int,
        val invitationNum: String,
        val isservicer: Int,
        val lastshop: Lastshop,
        val lasttime: Int,
        val managerShopid: String,
        val pocode: String,
        val roles: List<Any>,
        val serviceruid: Serviceruid,
        val sex: Int,
        val status: Int,
        val username: String,
        val webOpenid: String,
        val wxappOpenid: String,
        val wxdetail: Wxdetail,
        val wxinfo: Wxinfo
    )

    data class AreaBean(
        val areaname: List<String>,
        val city: Int,
        val country: Int,
        val province: Int
    )

    data class Lastshop(
        val _id: String,
        val name: String,
        val paystatus: Int,
        val shortid: Int
    )

    /**
     * The name needs backticks because a bare Kotlin identifier can't contain a dollar sign.
     */
    data class Serviceruid(
        val `$oid`: String
    )

    /**
     * Like roles in Data, privilege is List<Any>, so its elements have no type and need checks
     * before use.
     */
    data class Wxdetail(
        val city: String,
        val country: String,
        val headimgurl: String,
        val language: String,
        val nickname: String,
        val openid: String,
        val privilege: List<Any>,
        val province: String,
        val sex: Int,
        val unionid: String
    )

    /**
     * Here openid is a list of strings, while Wxdetail holds a single openid string.
     */
    data class Wxinfo(
        val openid: List<String>,
        val unionid: String
    )
}
