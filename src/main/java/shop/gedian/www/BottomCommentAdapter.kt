/*
 * Binds one comment row: the avatar, name, text and time go into the row's views. Tapping the
 * avatar asks the owning BottomAdapter's fragment to open that commenter's user detail page.
 */
package shop.gedian.www

import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import de.hdodenhof.circleimageview.CircleImageView
import shop.gedian.www.zww.loadImage

class BottomCommentAdapter(value: Int, private val outer: BottomAdapter, private val item: BottomDataX, private val rvComm: RecyclerView) : BaseQuickAdapter<BottomComment, BaseViewHolder>(value) {

    override fun convert(helper: BaseViewHolder, comment: BottomComment) {
        val iv = helper.getView<CircleImageView>(R.id.civComm)
        loadImage(iv, comment.headpic)
        // The click lambda captures this row's comment, so a recycled row always opens the user it
        // is currently bound to.
        iv.setOnClickListener { outer.fragment.toWebPage("/pages/user/userDetail/userDetail?id=${comment.userid}") }
        helper.setText(R.id.tvName, comment.username)
                .setText(R.id.tvContent3, comment.content)
                .setText(R.id.tvTine2, comment.timestap)
    }
}
