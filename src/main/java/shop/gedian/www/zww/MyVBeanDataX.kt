/*
 * Describes one listed post with its media, counters and linked Goodsdata.
 */
package shop.gedian.www.zww

/**
 * Because tags is typed Any, readers must check its runtime type before use.
 */
data class MyVBeanDataX(
        val _id: String,
        val addtime: String,
        val commentnum: Int,
        val forwardnum: Int,
        val goodsdata: Goodsdata,
        val pic: String,
        val praisenum: Int,
        val qiniupic: String,
        val relevancytype: Int,
        val shortid: Int,
        val status: Int,
        val tags: Any,
        val title: String,
        val video: String
)
