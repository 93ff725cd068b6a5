/*
 * On click, requests the room's goods and project lists by roomID; PlayerUrlCallback fills them in
 * and shows the popup.
 */
package shop.gedian.www.live2

import android.view.View
import shop.gedian.www.zww.getPlayerUrl

class ShopListClickListener(var activity: LiveActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        getPlayerUrl(activity.roomID).enqueue(PlayerUrlCallback(this))
    }
}
