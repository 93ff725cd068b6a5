/*
 * Shows each selected report image file in an item_report row, with Glide loading it from disk
 * into the ivvv ImageView.
 */
package shop.gedian.www.im

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.io.File
import shop.gedian.www.R

class ReportAdapter : BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_report) {
    override fun convert(helper: BaseViewHolder, item: File) {
        Glide.with(mContext).load(item).into(helper.getView<ImageView>(R.id.ivvv));
    }
}
