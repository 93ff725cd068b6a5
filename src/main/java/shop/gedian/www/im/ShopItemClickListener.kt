/*
 * Toggles the given checkbox on each click; a null checkbox makes it do nothing.
 */
package shop.gedian.www.im

import android.view.View
import android.widget.CheckBox

class ShopItemClickListener(val cb: CheckBox?) : View.OnClickListener {
    override fun onClick(v: View?) {
        cb?.isChecked = !(cb?.isChecked ?: false)
    }

}
