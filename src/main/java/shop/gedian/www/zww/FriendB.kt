package shop.gedian.www.zww

import shop.gedian.www.zww.IndexBar.bean.BaseIndexBean

/**
 * A contacts row: a friend, or one of the pinned entries (ids "0x00".."0x05", count = pending
 * applications for "0x00").
 */
class FriendB(
    var friendname: String,
    var _id: String,
    var friendpic: String,
    var frienduid: String,
    var count: Int,
    var friendAccount: String
) : BaseIndexBean() {

    constructor(friendname: String, _id: String, friendpic: String, frienduid: String, friendAccount: String) :
            this(friendname, _id, friendpic, frienduid, 0, friendAccount)

    override fun getTarget(): String = friendname
}
