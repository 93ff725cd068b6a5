package shop.gedian.www.zww

/**
 * 做自定义消息处理的时候，会在这里模型化
 */
data class LiveCustomMsgBean(
    val data: LiveCustomMsgData
)
