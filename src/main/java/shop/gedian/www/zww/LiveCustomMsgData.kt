package shop.gedian.www.zww

/**
 * 做自定义消息处理的时候，会在这里模型化
 */
data class LiveCustomMsgData(
    val content: Any,
    val headpic: String,
    val msgType: Int,
    val userid: String,
    val username: String,
    val account:String
)
