/*
 * Click handler for the second rank tab. It sets the activity's adapter index to 1, colours only
 * the second tab red, then reloads the rank list with true and whatever is typed in the search
 * field.
 */
package shop.gedian.www.live2

import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.TextView

internal class UserRankTabSecondListener(private val activity:LiveActivity, private val tvTab1:TextView,
                                         private val tvTab2:TextView, private val tvTab3:TextView,
                                         private val adapter: UserRankAdapter, private val etSearch: EditText
) : View.OnClickListener{
    override fun onClick(v: View?) {
        activity.adapterIndex = 1
        tvTab1.setTextColor(Color.parseColor("#000000"))
        tvTab2.setTextColor(Color.parseColor("#ffff0000"))
        tvTab3.setTextColor(Color.parseColor("#000000"))
        activity.loadRankList(true,adapter, null, etSearch.text.toString())
    }

}
