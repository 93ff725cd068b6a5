/*
 * Groups immutable data classes nested in Live that together describe one live record. Bean
 * carries a numeric code, an error message and one Data, and Data holds the nested Clienter,
 * Masterinfo, Shopinfo and Viewurl objects plus lists of Goodslist, ProjectList,
 * LiveShopShowTimeData and ShopMannagerBean. No class here has behaviour beyond the members Kotlin
 * generates for data classes.
 */
package shop.gedian.www.zww

/**
 * Live has no state of its own; it only namespaces the nested classes, which callers reach as
 * Live.Data, Live.Bean and so on.
 */
class Live{


    data class Clienter(
        val _id: String,
        val account: String,
        val headpic: String,
        val username: String
    )



    /**
     * Goodslist keeps its own name, pic and trunprice beside a full Goodsdata, and nothing here
     * keeps trunprice in step with Goodsdata.price.
     */
    data class Goodslist(
        val goodsdata: Goodsdata,
        val id: String,
        val name: String,
        val pic: String,
        val trunprice: Float,
        val type: Int
    )

    data class Goodsdata(
        val _id: String,
        val name: String,
        val pic: String,
        val price: Float,
        val salecount: Int,
        val shortid: Int,
        val stocks: Int,
        val supplyPrice: Float,
        val supplystatus: Int
    )

    data class Masterinfo(
        val _id: String,
        val account: String,
        val headpic: String,
        val username: String
    )

    data class Shopinfo(
        val logo: String,
        val name: String,
        val shortid: Int
    )

    /**
     * All four stream addresses are non-null Strings, so a Viewurl cannot be built with one left
     * out.
     */
    data class Viewurl(
        val flv: String,
        val hls: String,
        val rtmp: String,
        val udp: String
    )

    /**
     * Every property except pushurl must be passed to the constructor; pushurl falls back to the
     * empty string. The list types are non-nullable, so a missing list must be given as an empty
     * one.
     */
    data class Data(
            val _id: String,
            val addtime: Int,
            val audience: Int,
            val begindate: String,
            val begintime: Int,
            val clienter: Clienter,
            val content: String,
            val enddate: String,
            val fluxtotal: Int,
            val goodslist: ArrayList<Goodslist>,
            val projectList: ArrayList<ProjectList>,
            val goodsnum: Int,
            val incomme: Float,
            val ismaster: Int,
            val issub: Int,
            val istrun: Int,
            val livebegintime: Int,
            val liveid: String,
            val liveshopid: String,
            val livestatus: Int,
            val masterinfo: Masterinfo,
            val orders: Int,
            val ordertotal: Float,
            val pic: String,
            val pushType: Int,
            val recommend: Int,
            val shopid: String,
            val shopinfo: Shopinfo,
            val shortid: Int,
            val showstatus: Int,
            val shutdown: Int,
            val status: Int,
            val times: Int,
            val title: String,
            val trunlive: Int,
            val trunliveid: String,
            val userid: String,
            val usersign: String,
            val viewurl: Viewurl,
            val pushurl: String = "",
            val introshops: List<LiveShopShowTimeData>,
            val managerlist: List<ShopMannagerBean>,
            val yqcontent:String,
            val cover:String
    )

    /**
     * data is non-nullable, so every Bean must hold a Data whatever its code is.
     */
    data class Bean(
        val code: Int,
        val data: Data,
        val errorMessage: String
    )

    data class ShopMannagerBean(
        val account: String,
        val username: String,
        val headpic: String,
        val userid: String //用户id
    )

    /**
     * num is a String, so sorting by it compares text: "9" would sort after "10" unless it is
     * converted to a number first.
     */
    data class UserRankBean(
            val username: String,
            val headpic: String,
            val num: String //打赏数
    )
    data class ProjectList(
            val id: String,
            val title: String,
            val pic: String,
            val picUrl: String,
            val content: String
    )
}
