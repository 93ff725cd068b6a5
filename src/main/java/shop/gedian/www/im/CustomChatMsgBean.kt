/*
 * Builds the custom IM chat message payloads. A single TIMElem subclass carries every card kind,
 * and msgType tells a receiver which of the other fields are meaningful. Instances come only from
 * the companion factories. Each factory starts from the defaults and overwrites msgType plus its
 * own subset of fields. Fields a factory does not touch keep their placeholder values, so readers
 * should branch on msgType before trusting title, price or id.
 */
package shop.gedian.www.im

import com.tencent.imsdk.TIMElem
import java.io.Serializable

/**
 * The private constructor forces creation through the factories below, so every instance starts
 * with one of the listed type codes.
 */
class CustomChatMsgBean private constructor(): TIMElem(), Serializable {
    /**
     * 类型
     * 0-店铺 1-商品 2-文章 3-商品 4-@消息 5-视频
     * 6-JLG 7-教程 8-素材 9-分享 10-活动
     * */
    var msgType: Int = -1

    var title: String = "未知消息类型"

    var content: String = "未知消息内容"

    var picUrl: String = ""

    /**
     * Holds the currency sign itself, and only the two commodity factories replace it.
     */
    var price: String = "¥0"

    var jumpUrl: String = ""

    /**
     * Shared identifier slot: the shop and commodity factories store shopId here and the article
     * factory stores actId.
     */
    var id : String = ""

    /**
     * Only buildATData sets this, and it stores the users string as given.
     */
    var userName : String = ""

    companion object{
        /**
         * Type 10 leaves content, price and jumpUrl at their defaults.
         */
        fun buildActivityToIMChatData(
            title: String,
            picUrl: String,
            id: String,
        ): CustomChatMsgBean {
            return CustomChatMsgBean().apply {
                this.msgType=10
                this.title=title
                this.picUrl=picUrl
                this.id=id
            }
        }

        /**
         * Type 9 sets jumpUrl but no id, so id stays an empty string.
         */
        fun buildSharedToIMChatData(
            title: String,
            picUrl: String,
            jumpUrl: String,
        ): CustomChatMsgBean{
            return CustomChatMsgBean().apply {
                this.msgType=9
                this.title=title
                this.picUrl=picUrl
                this.jumpUrl=jumpUrl
            }
        }
        fun buildSucaiData(
            title: String,
            picUrl: String,
            id: String,
        ): CustomChatMsgBean {
            return CustomChatMsgBean().apply{
                this.msgType=8
                this.title=title
                this.picUrl=picUrl
                this.id=id

            }
        }
        /**
         * Type 7 carries no picture, so picUrl stays an empty string.
         */
        fun buildjiaochengData(
            title: String,
            id: String,
        ): CustomChatMsgBean {
            return CustomChatMsgBean().apply{
                this.msgType=7
                this.title=title
                this.id=id
            }
        }

        fun buildJLGData(
            title: String,
            picUrl: String,
            id: String,
        ): CustomChatMsgBean {
            return CustomChatMsgBean().apply{
                this.msgType=6
                this.title=title
                this.picUrl=picUrl
                this.id=id
            }
        }

        fun buildVideoData(
            title: String,
            picUrl: String,
            id: String,
        ): CustomChatMsgBean {
            return CustomChatMsgBean().apply{
                this.msgType=5
                this.title=title
                this.picUrl=picUrl
                this.id=id
            }
        }

        /**
         * Type 0 puts the shopId argument into the generic id field.
         */
        fun buildShopData(
            title: String,
            picUrl: String,
            jumpUrl: String,
            shopId: String,
        ): CustomChatMsgBean {
            return CustomChatMsgBean().apply{
                this.msgType=0
                this.title=title
                this.picUrl=picUrl
                this.id=shopId
                this.jumpUrl=jumpUrl
            }
        }

        /**
         * Prepends the yuan sign, so a price of "12.5" becomes "¥12.5". Pass the bare amount, or
         * the sign appears twice.
         */
        fun buildCommodityData(
            picUrl: String,
            price: String,
            title: String,
            jumpUrl: String,
            shopId: String,
        ): CustomChatMsgBean {
            return CustomChatMsgBean().apply {
                this.msgType=1
                this.picUrl=picUrl
                this.price="¥"+price
                this.title=title
                this.id=shopId
                this.jumpUrl=jumpUrl
            }
        }

        /**
         * Uses the same fields and price formatting as buildCommodityData and differs only in
         * msgType, which is 3 instead of 1.
         */
        fun buildCommodityData2(
            picUrl: String,
            price: String,
            title: String,
            jumpUrl: String,
            shopId: String,
        ): CustomChatMsgBean {
            return CustomChatMsgBean().apply {
                this.msgType=3
                this.picUrl=picUrl
                this.price="¥"+price
                this.title=title
                this.id=shopId
                this.jumpUrl=jumpUrl
            }
        }

        /**
         * Apart from buildATData, this is the only factory that sets content.
         */
        fun buildArticleData(
            title: String,
            content: String,
            jumpUrl: String,
            actId: String,
        ): CustomChatMsgBean {
            return CustomChatMsgBean().apply {
                this.msgType=2
                this.title=title
                this.content=content
                this.id=actId
                this.jumpUrl=jumpUrl
            }
        }

        /**
         * Type 4 sets no title, so the title keeps the unknown-type placeholder.
         */
        fun buildATData(
            content: String,
            users: String,
        ): CustomChatMsgBean {
            return CustomChatMsgBean().apply {
                this.msgType=4
                this.content=content
                this.userName=users
            }
        }
    }

    /**
     * Leaves out id and userName, so logged output cannot tell beans apart by those fields.
     */
    override fun toString(): String {
        return "CustomChatMsgBean(msgType=${msgType}, title='${title}', content='${content}', picUrl='${picUrl}', price='${price}', jumpUrl='${jumpUrl}')"
    }
}
