/*
 * Holds plain value classes for a user-detail reply: Bean wraps a numeric code, an error message
 * and one Data record of account, profile, status flags and shops. As data classes they have no
 * logic and get equality, copy and toString from their constructor fields.
 */
package shop.gedian.www.zww

class IMUserDetail {
    /**
     * Backticks let the single property be named exactly $oid.
     */
    data class Serviceruid(
            val `$oid`: String
    )
    data class Shop(
            val _id: String,
            val logo: String,
            val name: String,
            val shortid: Int
    )

    data class Bean(
            val code: Int,
            val `data`: Data,
            val errorMessage: String
    )
    /**
     * parentId, roles and root are typed Any, so callers must cast them; shops holds IMUser.Shop
     * entries, not the Shop class declared here.
     */
    data class Data(
            val account: String,
            val addDate: String,
            val addtime: String,
            val birthday: String,
            val channel: String,
            val delstatus: Int,
            val friendname: String,
            val friendsetup: Int,
            val from: Int,
            val hasstore: Int,
            val headpic: String,
            val id: String,
            val imstatus: Int,
            val invitationNum: String,
            val isauth: Int,
            val isservicer: Int,
            val lasttime: Int,
            val managerShopid: String,
            val parentId: Any,
            val roles: List<Any>,
            val root: List<Any>,
            val sexText: String,
            val shops: List<IMUser.Shop>,
            val status: Int,
            val statusText: String,
            val username: String,
            val isdirect: Int,
            val isfounder: Int
    )
}
