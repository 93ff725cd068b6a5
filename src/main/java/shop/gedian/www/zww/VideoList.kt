package shop.gedian.www.zww

/**
 * The short-video feed (/videoapi/getVideoList): Bean → data → data list of videos.
 */
class VideoList {
    data class Bean(
        val code: Int,
        val `data`: Data,
        val errorMessage: String?
    )

    data class Data(
        val `data`: List<DataX>
    )

    /** relevancytype: 1 goods, 2 solitaire; iscollection changes when the user toggles collecting. */
    data class DataX(
        val _id: String,
        val title: String,
        val pic: String,
        val video: String,
        val shopid: String,
        val username: String,
        val praisenum: Int,
        var ispraise: Int,
        var iscollection: Int,
        val isfocus: Int,
        val commentnum: Int,
        val relevancytype: Int,
        val goodsdata: Goodsdata,
        val shopdata: Shopdata
    )

    data class Goodsdata(
        val name: String,
        val pic: String,
        val price: Float,
        val oldPrice: Float,
        val supplyPrice: Float,
        val supplystatus: Int,
        val salecount: Int,
        val shortid: Int
    )

    data class Shopdata(
        val logo: String
    )
}
