/*
 * Immutable model for one conversation row in the message list; MsgListAdapterr reads every field
 * to fill its views.
 */
package shop.gedian.www.im

/**
 * Defaults let plain, unpinned conversations skip groupGDType, isTop, customMsg and atInfoText.
 */
data class MsgDataBean(
        val showName: String,
        val lastMsg: String,
        val lastMsgTime: String,
        val faceUrl: String,
        val unReadCount: Int,
        val groupGDType: Int = -1,//0官方群   1互销群  特殊群 -1不是群
        val type: Int,
        val groupId: String,
        val userId: String,
        val conversationID: String,
        val isTop: Boolean = false,
        val customMsg: String? = null,
        val atInfoText: String ?= null
)
