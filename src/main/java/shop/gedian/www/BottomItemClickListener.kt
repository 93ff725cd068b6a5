/*
 * Handles taps on a post's media grid. A post with a video file opens the video player. Otherwise
 * every thumbnail in the grid goes to the image previewer, which starts at the tapped one.
 */
package shop.gedian.www

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import shop.gedian.www.actpreviewimage.PreviewActivity
import shop.gedian.www.zww.VideoPlayerActivity
import shop.gedian.www.zww.buildImageUrl

class BottomItemClickListener(private val outer: BottomAdapter, private val item: BottomDataX) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, i: Int) {
        // For a video post the tapped position is ignored. A null file gives the player an empty
        // url.
        if (item.videoFile != null) {
            val intent = Intent(this.outer.fragment.activity, VideoPlayerActivity::class.java)
            intent.putExtra("url", item.videoFile?.file?:"")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.outer.fragment.startActivity(intent)
        } else {
            val intent = Intent(outer.fragment.activity, PreviewActivity::class.java)
            intent.putExtra("currentIndex", i)
            // The array keeps adapter order, so currentIndex i points at the tapped image. Every
            // element must be an ImageBean, or the cast throws.
            val arr = arrayOfNulls<String>(adapter.data.size)
            for ((index, each) in adapter.data.withIndex()) {
                arr[index] = buildImageUrl((each as ImageBean).pic)
            }
            intent.putExtra("data", arr)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            outer.fragment.startActivity(intent)
            // The transition is set right after startActivity so the preview opens with the scale
            // animation. It is skipped when the fragment has no activity.
            outer.fragment.activity?.overridePendingTransition(R.anim.scale_enter, R.anim.push_keepstate)
        }
    }
}
