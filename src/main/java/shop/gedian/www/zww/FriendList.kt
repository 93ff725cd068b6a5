/*
 * Nested data classes shape a friend-list response: FriendBean wraps a code, an error message and
 * Data, which holds DataX entries plus a newfriends count.
 */
package shop.gedian.www.zww

class FriendList {
    data class FriendBean(
        val code: Int,
        val `data`: Data,
        val errorMessage: String
    )

    data class Data(
        val `data`: List<DataX>,
        val newfriends: Int
    )

    data class DataX(
        val _id: String,
        val friendname: String,
        val friendpic: String,
        val frienduid: String,
        val account:String,
        var firstWord:String?=null,
        var isIndex:Boolean=false,
        var isChecked:Boolean=false

    )
}
