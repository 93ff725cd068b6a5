package shop.gedian.www.zww

/**
 * All fields lack defaults, so every value must be supplied.
 */
data class LiveListBean(
    val account: String,//发送消息的人账号
    val userId: String,//发送消息人在GD的id
    val name: String,//显示在界面的发送者昵称
    val content: String,//数据
    val msgType: MsgType //消息类型
)
