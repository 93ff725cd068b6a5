package shop.gedian.www.zww

/* 添加好友activity接口*/
interface AddFriendActivityListener {
    // 添加好友
    fun addFriend(userId: String,isauth:Int)

    // 发送消息
    fun sendMsg(userId: String,username:String)

}
