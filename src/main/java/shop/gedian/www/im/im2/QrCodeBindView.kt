/*
 * Fills the QR dialog layout with the group face, the group name and the generated bitmap, and
 * wires its two buttons. The save button passes the bitmap and the dialog to activity.saveBitmap.
 * The close button dismisses the dialog and recycles the bitmap, so the bitmap cannot be drawn or
 * saved after closing.
 */
package shop.gedian.www.im.im2

import android.graphics.Bitmap
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.kongzue.dialog.v3.CustomDialog
import com.shehuan.niv.NiceImageView

import shop.gedian.www.R
import shop.gedian.www.zww.loadImage

class QrCodeBindView(private val activity: IMGroupInfoActivity, private val bitmap: Bitmap) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        val groupFaceView = v.findViewById<NiceImageView>(R.id.groupface)
        loadImage(groupFaceView, activity.groupFaceUrl)
        val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = activity.group_name.content
        val ivqr = v.findViewById<ImageView>(R.id.ivqr)
        ivqr.setImageBitmap(bitmap)
        // Tapping this button saves the QR image and does not close the dialog here.
        val btnDissmiss = v.findViewById<Button>(R.id.group_dissolve_button2)
        btnDissmiss.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                activity.saveBitmap(bitmap, dialog)
            }
        })
        v.findViewById<ImageView>(R.id.ivclose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.doDismiss()
                bitmap.recycle()
            }
        })
    }
}
