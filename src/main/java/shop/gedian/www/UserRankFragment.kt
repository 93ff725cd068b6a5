/*
 * A fragment that shows only the user_rank_fmt layout and is created through getInstence.
 */
package shop.gedian.www

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.trello.navi2.component.support.NaviFragment

class UserRankFragment:NaviFragment() {
    companion object{
        fun getInstence():UserRankFragment{
            return UserRankFragment()
        }
    }

    lateinit var rootView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.user_rank_fmt, container, false)
    }
}
