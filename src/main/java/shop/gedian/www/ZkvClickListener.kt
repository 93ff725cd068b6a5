/*
 * Toggles a text view between three lines and effectively full length. The toggle's own label
 * records the current state.
 */
package shop.gedian.www

import android.view.View
import android.widget.TextView

class ZkvClickListener(private val zkv: TextView, private val tvCOntent: TextView) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (zkv.text == "展开") {
            // 100 acts as "no practical limit"; any label other than "展开" collapses the text back
            // to 3 lines.
            tvCOntent.maxLines = 100
            zkv.text = "收起"
        } else {
            tvCOntent.maxLines = 3
            zkv.text = "展开"
        }
    }
}
