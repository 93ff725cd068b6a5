/*
 * Opens the tapped shop's page in the adapter's fragment, using the shop's short id.
 */
package shop.gedian.www

import android.view.View

class ShopClickListener(private val outer: BottomLikeAdapter, private val item: MyLikeDataX) : View.OnClickListener {

    override fun onClick(v: View?) {
        outer.fragment.toWebPage("/pages/shop/index/index?id=${item.shopshortid}")
    }
}
