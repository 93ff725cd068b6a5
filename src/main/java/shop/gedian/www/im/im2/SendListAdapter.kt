/*
 * Binds each SendBean into an item_send_list row, choosing between an article block and a product
 * block by sendType. sendType 0 shows the article block with cover, title, view count and add
 * time; any other value shows the product block. Within products, 3 shows supply price, selling
 * price, their difference, sales and stock; 1 shows the regular price; any other value shows the
 * supply price. Every row ends with the send button made visible and registered as a child click,
 * so taps reach the adapter's child-click listener.
 */
package shop.gedian.www.im.im2

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.text.DecimalFormat

import shop.gedian.www.R
import shop.gedian.www.zww.SendBean
import shop.gedian.www.zww.loadImage

class SendListAdapter : BaseQuickAdapter<SendBean, BaseViewHolder>(R.layout.item_send_list) {
    override fun convert(helper: BaseViewHolder, item: SendBean) {
        val rlAct = helper.getView<RelativeLayout>(R.id.rl_act)
        val rlShop = helper.getView<RelativeLayout>(R.id.rl_shop)
        val llshop1 = helper.getView<LinearLayout>(R.id.llshop1)
        val llshop2 = helper.getView<LinearLayout>(R.id.llshop2)
        if(item.sendType==0) {
            // For sendType 0, actBean must be non-null; the !! throws otherwise.
            val actBean = item.actBean!!
            // Both blocks are set on every bind because a recycled holder may still carry the
            // visibility of the other row kind.
            rlAct.visibility = View.VISIBLE
            rlShop.visibility = View.GONE
            val niv = helper.getView<ImageView>(R.id.niv)
            loadImage(niv, actBean.coverpic)
            val tvtitle1 = helper.getView<TextView>(R.id.tvtitle1)
            tvtitle1.setText(actBean.title)
            val tvSub = helper.getView<TextView>(R.id.tvSub)
            tvSub.setText("阅读："+actBean.viewnum)
            val tvTile = helper.getView<TextView>(R.id.tvTile)
            tvTile.setText(actBean.addtime)
        }else {
            // Every non-zero sendType requires a non-null shopBean.
            val shopBean = item.shopBean!!
            rlAct.visibility = View.GONE
            rlShop.visibility = View.VISIBLE

            val tvtitle2=helper.getView<TextView>(R.id.tvtitle2)
            tvtitle2.setText(shopBean.name)
            val niv2=helper.getView<ImageView>(R.id.niv2)
            loadImage(niv2, shopBean.pic)

            if(item.sendType==3) {
                // The inner product layouts are also switched both ways each time, for the same
                // recycling reason.
                llshop1.visibility=View.GONE
                llshop2.visibility=View.VISIBLE

                val tvGhj = helper.getView<TextView>(R.id.tv_ghj)
                tvGhj.setText("¥"+ shopBean.supplyPrice.toString())
                val tvSj=helper.getView<TextView>(R.id.tv_sj)
                tvSj.setText("¥"+ shopBean.price.toString())
                val tvLr=helper.getView<TextView>(R.id.tv_lr)
                // Profit is price minus supply price, formatted to at least one integer digit and
                // exactly two decimals; for example, price 12.5 and supplyPrice 10 give "¥2.50".
                tvLr.setText("¥"+   DecimalFormat("##0.00").format((shopBean.price- shopBean.supplyPrice).toFloat()))
                val tvTile=helper.getView<TextView>(R.id.tvTile2)
                tvTile.setText("销量："+shopBean.salecount+" 库存："+shopBean.stocks)
            }else {
                llshop1.visibility=View.VISIBLE
                llshop2.visibility=View.GONE
                // Only 1 shows the regular price; values other than 0, 1 and 3 fall to the
                // supply-price branch.
                if(item.sendType==1) {
                    helper.setText(R.id.tvSub2, "价格：")
                    helper.setText(R.id.tvPrice, "¥" + shopBean.price.toString())//1:普通价格
                }else{
                    helper.setText(R.id.tvSub2, "供货价：")
                    helper.setText(R.id.tvPrice, "¥" + shopBean.supplyPrice.toString())
                }
                val tvTile=helper.getView<TextView>(R.id.tvTile2)
                tvTile.setText("库存："+shopBean.stocks)
            }
        }

        val tvSend2=helper.getView<TextView>(R.id.tvSend22)
        tvSend2.visibility=View.VISIBLE
        // This registers the button as a child view of the row, so the click is delivered through
        // BaseQuickAdapter's item-child click callback with the row position.
        helper.addOnClickListener(R.id.tvSend22)
    }
}
