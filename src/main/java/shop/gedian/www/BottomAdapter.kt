/*
 * Binds each feed entry of a home-content list into one reused row layout and picks which
 * sub-panels are shown from the entry's pictures, video and type string. When the entry has
 * neither pictures nor a video, one of four text-only panels (goods, meeting/activity, live,
 * solitaire) is shown. Otherwise a nested image grid is shown, plus an optional goods card that is
 * filled from infoData. Because rows are recycled, every branch sets the visibility of each panel
 * it owns. A comment list is bound at the end for every entry.
 */
package shop.gedian.www

import android.graphics.Paint
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import de.hdodenhof.circleimageview.CircleImageView
import shop.gedian.www.zww.loadImage

/**
 * The fragment supplies the activity and context that the nested grid and comment lists need for
 * their layout managers and dividers. The layout resource is handed straight to BaseQuickAdapter,
 * which inflates it for every row.
 */
class BottomAdapter(val fragment: HomeContentFragment, layoutResId: Int) :
    BaseQuickAdapter<BottomDataX, BaseViewHolder>(layoutResId) {

    /**
     * BaseQuickAdapter calls this for each row it binds, so every view state set here overwrites
     * what the recycled row showed for an earlier entry.
     */
    override fun convert(helper: BaseViewHolder, item: BottomDataX) {
        //添加子控件点击事件进行监听
        helper.addOnClickListener(R.id.tvTitle)
        // Registering these ids routes their taps to the adapter's child-click listener, where the
        // tapped view id tells the handler which control was hit.
        helper.addOnClickListener(R.id.itemCiv)
        helper.addOnClickListener(R.id.tvTitleRight)
        helper.addOnClickListener(R.id.goodsView)
        helper.addOnClickListener(R.id.tvAddBtV4)
        helper.addOnClickListener(R.id.live)
        helper.addOnClickListener(R.id.llSec)
        helper.addOnClickListener(R.id.llMeeting)
        helper.addOnClickListener(R.id.llShopByNoPic)
        helper.addOnClickListener(R.id.clickComm)
        helper.addOnClickListener(R.id.clickLike)
        helper.addOnClickListener(R.id.share)

        val tvTContent = helper.getView<TextView>(R.id.tvTContent)
        // This is reset to 3 on every bind, so a recycled row starts collapsed even if the
        // full-text toggle expanded it for an earlier entry.
        tvTContent.maxLines = 3

        helper.setText(R.id.tvTitle, item.username)
            .setText(R.id.tvTContent, item.content)
            .setText(R.id.addDate, item.addtime)
            .setText(R.id.praisenum, "${item.praisenum}赞")
            .setText(
                R.id.tvTitleRight, if (item?.isfocus == 0) {
                    "关注TA"
                } else {
                    // The right-hand label depends on two fields. If isfocus is 0 it reads 关注TA.
                    // Otherwise, if ismy is 1, it reads 删除; any other combination gives an empty
                    // label. For example, isfocus=1 and ismy=0 shows nothing.
                    if (item?.ismy == 1) {
                        "删除"
                    } else {
                        ""
                    }
                }
            )
        //全文
        val tvvvvv = helper.getView<TextView>(R.id.tvvvvv)
        if (item.content.length > 50) {
            // The full-text toggle appears only for content longer than 50 characters. A
            // 51-character post shows it, and a 50-character post does not.
            tvvvvv?.visibility = View.VISIBLE
        } else {
            tvvvvv?.visibility = View.GONE
        }
        // A new listener is set on every bind and replaces the one from the row's previous entry.
        // It holds both the toggle and the content view.
        tvvvvv?.setOnClickListener(ZkvClickListener(tvvvvv, tvTContent))

        //加载头像
        val itemCiv = helper.getView<CircleImageView>(R.id.itemCiv)
        loadImage(itemCiv, item.headpic)

        //处理点赞
        val ivLike = helper.getView<ImageView>(R.id.ivLike)
        // An ispraise of exactly 1 shows the liked icon. Any other value, including 0, shows the
        // other icon.
        ivLike?.setImageResource(
            if (item.ispraise == 1) R.drawable.shouyedianzan
            else R.drawable.dislike
        )

        val rvGrid: RecyclerView = helper.getView(R.id.rvGrid)
        val goodsView: LinearLayout = helper.getView(R.id.goodsView)
        val llMeeting: LinearLayout = helper.getView(R.id.llMeeting)
        val llShopByNoPic: LinearLayout = helper.getView(R.id.llShopByNoPic)
        val llSec: LinearLayout = helper.getView(R.id.llSec)
        val rvComm: RecyclerView = helper.getView(R.id.rv_comm)
        val liveView: LinearLayout = helper.getView(R.id.live)

        // An entry counts as text-only only when pics is null or empty and videoFile is null. A
        // single picture or a video sends it to the grid branch instead.
        if (item.pics.isNullOrEmpty() && (item.videoFile == null)) {
            rvGrid.visibility = View.GONE
            goodsView.visibility = View.GONE
            when (item.type) { //显示限时秒杀，预约抢购等的无图时的商品布局
                "goods", "supplygoods" -> { //商品无图
                    // Each type branch sets all four text-only panels, so a recycled row never
                    // keeps a panel from a different type.
                    llSec.visibility = View.GONE
                    llShopByNoPic.visibility = View.VISIBLE
                    llMeeting.visibility = View.GONE
                    liveView.visibility = View.GONE
                    //大图
                    loadImage(helper.getView<View>(R.id.itemCiv5) as ImageView, item.infoData?.pic, 130, 130)
                    //商品名称
                    helper.setText(R.id.tvTitle3, item.infoData?.name)
                        //商品售价
                        .setText(R.id.shopPrice, item.infoData?.price?.toString())
                        //已售
                        .setText(R.id.tvBuyNumbers, "已售出${item.infoData?.salecount}份")
                }
                "meeting", "activity" -> { //会议、活动无图
                    llSec.visibility = View.GONE
                    llShopByNoPic.visibility = View.GONE
                    llMeeting.visibility = View.VISIBLE
                    liveView.visibility = View.GONE
                    // The meeting fields are written only when infoData is present.
                    item.infoData?.let{
                        //会议pic
                        loadImage(helper.getView<View>(R.id.itemCiv2) as ImageView, it.pic, 100, 134)
                        helper.setText(R.id.tvTitle2, it.title)
                            .setText(R.id.tvlocation, it.addressName)
                            .setText(R.id.joinNumber3, it.joinnum.toString())
                            .setText(R.id.time2, "${it.beginDate} ${it.beginTime} ~ ${it.endTime}")
                            .setText(
                                R.id.tvAddress,
                                "${it.area?.areaname} ${it.address}"
                            )
                        llMeeting.visibility = View.VISIBLE
                    }
                }
                "live" -> { //直播无图
                    llSec.visibility = View.GONE
                    llShopByNoPic.visibility = View.GONE
                    llMeeting.visibility = View.GONE
                    liveView.visibility = View.VISIBLE
                    // Null titles and shop names fall back to an empty string, so a recycled row
                    // does not keep the previous entry's text.
                    helper.setText(R.id.liveTitle, item.infoData?.title ?: "")
                        .setText(R.id.mahuatxt, item.infoData?.shopdata?.name ?: "")
                    loadImage(helper.getView<View>(R.id.itemlive) as ImageView, item.infoData?.pic ?: "", 142, 106) //封面图
                    loadImage(helper.getView<View>(R.id.itemheadlive) as ImageView, item.infoData?.pic ?: "", 20, 20) //主播头像
                }
                "solitaire" -> { //接龙无图
                    llSec.visibility = View.VISIBLE
                    llShopByNoPic.visibility = View.GONE
                    llMeeting.visibility = View.GONE
                    liveView.visibility = View.GONE
                    loadImage(helper.getView<View>(R.id.itemCivSec) as ImageView, item.infoData?.goodsInfo?.pic, 283, 140)
                    //原价
                    val tcPriceOld = helper.getView<TextView>(R.id.tcPriceOld)
                    // OR-ing the flag keeps the existing paint flags and only adds the
                    // strike-through. Repeating it on rebinds has no further effect.
                    tcPriceOld.paint.flags = tcPriceOld.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                    //接龙名称
                    helper.setText(R.id.seText, item.infoData?.goodsInfo?.name ?: "")
                        .setText(R.id.tcPriceOld, "原价：¥${item.infoData?.goodsInfo?.price}")
                        //售价
                    helper.setText(R.id.price_1, "¥${item.infoData?.nowprice}")
                    val willPrice = helper.getView<TextView>(R.id.willPrice)
                    val tvyx1 = helper.getView<TextView>(R.id.tvyx1)
                    val tvyx2 = helper.getView<TextView>(R.id.tvyx2)
                    val lowPrice = item.infoData?.lowprice ?: 0.0
                    // A missing lowprice defaults to 0.0 and takes the else path. For example,
                    // lowprice 9.9 shows both labels and 9.9, while 0 or null shows 已经最低价.
                    if (lowPrice > 0){
                        tvyx1.visibility = View.VISIBLE
                        tvyx2.visibility = View.VISIBLE
                        willPrice.text = item.infoData?.lowprice.toString()
                    }
                    else{
                        tvyx1.visibility = View.GONE
                        tvyx2.visibility = View.GONE
                        willPrice.text = "已经最低价"
                    }
                    val progress = helper.getView<ProgressBar>(R.id.progress)
                    // The bar shows nowpreferential as a percent of maxprice, truncated. For
                    // example, 30 of 120 gives 25. If both are missing, 0.0/0.0 is NaN, and
                    // Kotlin's NaN.toInt() returns 0.
                    progress.setProgress((((item.infoData?.nowpreferential?:0.0) / (item.infoData?.maxprice?:0.0)) * 100).toInt(), true)
                }
                else -> {
                    // Unknown types show none of the text-only panels, leaving only the title,
                    // content and comment views.
                    llSec.visibility = View.GONE
                    llShopByNoPic.visibility = View.GONE
                    llMeeting.visibility = View.GONE
                    liveView.visibility = View.GONE
                    llSec.visibility = View.GONE
                }
            }
        }
        else{ //展示的是图文内容
            rvGrid.visibility = View.VISIBLE
            llSec.visibility = View.GONE
            llShopByNoPic.visibility = View.GONE
            llMeeting.visibility = View.GONE
            liveView.visibility = View.GONE
            // Pictures get a 3-column grid and a video gets 2 columns. When pictures are present
            // they win, even if videoFile is also set.
            rvGrid.layoutManager = if (item.videoFile == null){
                GridLayoutManager(fragment.activity, 3)
            }
            else{
                GridLayoutManager(fragment.activity, 2)
            }
            // The dividers are added only the first time, because the RecyclerView is reused
            // across binds. Without this check, each rebind would stack another pair of dividers.
            if (rvGrid.itemDecorationCount == 0) {
                rvGrid.addItemDecoration(DividerItemDecoration(fragment.context, DividerItemDecoration.VERTICAL))
                rvGrid.addItemDecoration(DividerItemDecoration(fragment.context, DividerItemDecoration.HORIZONTAL))
            }

            // A fresh grid adapter is built on every bind, so the grid never holds images from the
            // row's previous entry.
            val gridAdapter = BottomImageAdapter(R.layout.item_grid)
            if (!item.pics.isNullOrEmpty()) {
                val picList = mutableListOf<ImageBean>()
                for (pic in item.pics) {
                    picList.add(ImageBean(pic, false))
                }
                gridAdapter.setNewData(picList)
            } else {
                // The video case becomes a single grid cell built from the cover pic, or an empty
                // string if none, with the flag set to true. Picture cells pass false.
                gridAdapter.setNewData(arrayListOf(ImageBean(item.videoFile?.pic ?: "", true)))
            }
            //拿到子item的事件
            gridAdapter.setOnItemClickListener(BottomItemClickListener(this, item))
            // The adapter is attached after its data and click listener are set, so the grid
            // renders the new entry's images.
            rvGrid.adapter = gridAdapter

//        ---------------------带图的才含有商品布局-------------------------------
            if (item.infoData != null){
                // The goods card appears only in the grid branch and only when infoData exists.
                // The else type branch below hides it again.
                goodsView.visibility = View.VISIBLE
                val price = helper.getView<TextView>(R.id.price_v4)
                val count = helper.getView<TextView>(R.id.count_v4)
                val addBtn = helper.getView<TextView>(R.id.tvAddBtV4)

                when (item.type) {
                    "goods", "supplygoods" -> { // 商品
                        //商品名称
                        addBtn.visibility = View.VISIBLE
                        // These are made visible again because the meeting, activity and live
                        // branches hide them on a row that may be reused.
                        price.visibility = View.VISIBLE
                        count.visibility = View.VISIBLE
                        loadImage(helper.getView<View>(R.id.itemCiv4) as ImageView, item.infoData?.pic)
                        helper.setText(R.id.shopName, item.infoData?.name)
                        price.text = "价格：¥${item.infoData?.price}"
                        // The elvis operator binds tighter than the comparison, so this reads
                        // (salecount ?: 0) > 2. A salecount of 3 shows 销量：3, while 2 or null
                        // leaves the label empty.
                        if (item.infoData?.salecount ?: 0 > 2) {
                            count.text = "销量：${item.infoData?.salecount}"
                        } else {
                            count.text = ""
                        }
                    }
                    "solitaire" -> { // 接龙
                        //商品名称
                        addBtn.visibility = View.VISIBLE
                        price.visibility = View.VISIBLE
                        count.visibility = View.VISIBLE
                        loadImage(helper.getView<View>(R.id.itemCiv4) as ImageView, item.infoData?.goodsInfo?.pic ?: "")
                        helper.setText(R.id.shopName, item.infoData?.goodsInfo?.name ?: "")
                        price.text = "价格：¥${item.infoData?.goodsInfo?.price}"
                        // This uses the same threshold as goods, but applies it to
                        // goodsInfo.salecount. For example, 5 shows 已接：5次.
                        if (item.infoData?.goodsInfo?.salecount ?: 0 > 2) {
                            count.text = "已接：${item.infoData?.goodsInfo?.salecount}次"
                        } else {
                            count.text = ""
                        }
                    }
                    "meeting" -> { //会议
                        loadImage(helper.getView<View>(R.id.itemCiv4) as ImageView, item.infoData?.pic)
                        //会议名称
                        helper.setText(R.id.shopName, item.infoData?.title)
                        // Meetings show only the image and title, so the price, count and add
                        // button are hidden.
                        price.visibility = View.GONE
                        count.visibility = View.GONE
                        addBtn.visibility = View.GONE
                    }
                    "activity" -> { //活动
                        loadImage(helper.getView<View>(R.id.itemCiv4) as ImageView, item.infoData?.pic)
                        //活动名称
                        helper.setText(R.id.shopName, item.infoData?.title)
                        price.visibility = View.GONE
                        count.visibility = View.GONE
                        addBtn.visibility = View.GONE
                    }
                    "live" -> { //直播
                        // The live card loads its image at 20×20, and the title falls back to an
                        // empty string.
                        loadImage(helper.getView<View>(R.id.itemCiv4) as ImageView, item?.infoData?.pic ?: "", 20, 20) //主播头像
                        //直播名称
                        helper.setText(R.id.shopName, item.infoData?.title ?: "")

                        price.visibility = View.GONE
                        count.visibility = View.GONE
                        addBtn.visibility = View.GONE
                    }
                    else -> {
                        // An unrecognised type hides the whole card along with its inner views,
                        // even though infoData is present.
                        goodsView.visibility = View.GONE
                        price.visibility = View.GONE
                        count.visibility = View.GONE
                        addBtn.visibility = View.GONE
                    }
                }
            }
            else{
                // Entries with media but no infoData show only the grid.
                goodsView.visibility = View.GONE
            }
        }


        // A new comment adapter is created for every row. It receives this adapter, the entry and
        // the comment RecyclerView.
        val comAdapter = BottomCommentAdapter(R.layout.comm_item, this, item, rvComm)

        // The layout manager is replaced on each bind. The divider, like the grid dividers, is
        // added only once for each reused view.
        rvComm.layoutManager = LinearLayoutManager(
            fragment.context,
            RecyclerView.VERTICAL,
            false
        )
        if (rvComm.itemDecorationCount == 0) rvComm.addItemDecoration(
            DividerItemDecoration(
                fragment.context,
                DividerItemDecoration.VERTICAL
            )
        )
        // The comment list is shown only for a non-null, non-empty comments list. Null and empty
        // lists hide it.
        if (item.comments!=null && item.comments!!.size>0){
            rvComm.visibility = View.VISIBLE
            comAdapter.setNewData(item.comments!!)
        }
        else{
            rvComm.visibility = View.GONE
        }
        // The adapter is attached even when the list is hidden, so the view never keeps a previous
        // entry's adapter.
        rvComm.adapter = comAdapter

    }
}
