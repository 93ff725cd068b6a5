/*
 * Binds each chat message in the live room's message list to a row. The message type picks the
 * view: Shop and JLG messages show a goods card parsed from JSON in the content, System messages
 * show plain text in light blue, and all others show the sender name in light blue followed by the
 * content in white.
 */
package shop.gedian.www.live2

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.shehuan.niv.NiceImageView

import shop.gedian.www.R
import shop.gedian.www.zww.Live
import shop.gedian.www.zww.LiveListBean
import shop.gedian.www.zww.MsgType
import shop.gedian.www.zww.loadImage

class LiveListAdapter(layoutResId: Int) :
    BaseQuickAdapter<LiveListBean, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: LiveListBean) {
        var tvContent = helper.getView<TextView>(R.id.tvContent)
        var rlShop = helper.getView<RelativeLayout>(R.id.rl_shop)
        var tvShopPrice = helper.getView<TextView>(R.id.tvShopPrice)
        var tvShopName = helper.getView<TextView>(R.id.tvShopName)
        var niceShopLogo = helper.getView<NiceImageView>(R.id.nice_shop_logo)

        when (item.msgType) {
            MsgType.Shop, MsgType.JLG -> {
                // The card and text views are shown or hidden on every bind, because rows are
                // reused for other message types.
                rlShop.visibility = View.VISIBLE
                tvContent.visibility = View.GONE
                // For Shop and JLG messages, content holds goods JSON. Malformed JSON or missing
                // goods data hides the card.
                val sd = try {
                    Gson().fromJson(item.content, Live.Goodslist::class.java)
                } catch (e: Exception) {
                    null
                }
                val goods = sd?.goodsdata
                if (goods == null) {
                    rlShop.visibility = View.GONE
                    // tvContent was already hidden above, so a bad goods payload leaves the row
                    // empty.
                    return
                }
                niceShopLogo.loadImage(goods.pic)
                tvShopName.text = goods.name
                // The price is shown as given, with a yen sign in front, e.g. "¥" + "9.9" gives
                // "¥9.9".
                tvShopPrice.text = "¥" + goods.price
            }
            MsgType.System -> {
                rlShop.visibility = View.GONE
                tvContent.visibility = View.VISIBLE
                tvContent.setTextColor(Color.parseColor("#98D8EE"))
                tvContent.text = item.content
            }
            else -> {

                tvContent.visibility = View.VISIBLE
                rlShop.visibility = View.GONE
                tvContent.setTextColor(Color.parseColor("#FFFFFF"))

                // Own messages show 我 as the sender instead of item.name.
                var name = "" + if (item.msgType == MsgType.My) "我" else item.name
                var ss = SpannableString(name + " " + item.content)
                // The span covers only the name. For example, name "Tom" and content "hi" give
                // "Tom hi" with characters 0 to 3 coloured, the same colour as System text.
                ss.setSpan(
                    ForegroundColorSpan(0xff98d8ee.toInt()), 0, name.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvContent.text = ss
            }
        }

    }

}
