/*
 * Binds one media thumbnail in a post. Videos show a play icon over the second circular image
 * view, and plain images use the first view instead.
 */
package shop.gedian.www

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import de.hdodenhof.circleimageview.CircleImageView
import shop.gedian.www.zww.loadImage

class BottomImageAdapter(value: Int) : BaseQuickAdapter<ImageBean, BaseViewHolder>(value) {

    override fun convert(helper: BaseViewHolder, item: ImageBean) {
        val iv = helper.getView<CircleImageView>(R.id.itemCiv3)
        val iv2 = helper.getView<CircleImageView>(R.id.itemCiv4)
        val ivPlay = helper.getView<ImageView>(R.id.ivPlay)
        // Rows whose layout has no ivPlay view are left as they are and load no image.
        if (ivPlay != null) {
            // Each branch sets all three visibilities, so exactly one image view shows. A recycled
            // row never keeps the other branch's image or play icon.
            if (item.mpd) {
                ivPlay.visibility = View.VISIBLE
                iv2.visibility = View.VISIBLE
                iv.visibility = View.GONE
                loadImage(iv2, item.pic)
            } else {
                ivPlay.visibility = View.GONE
                iv.visibility = View.VISIBLE
                iv2.visibility = View.GONE
                loadImage(iv, item.pic)
            }
        }
    }
}
