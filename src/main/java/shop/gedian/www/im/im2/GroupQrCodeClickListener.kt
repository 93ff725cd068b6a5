/*
 * Builds a 400x400 QR code with the app logo embedded and shows it in a custom dialog bound by
 * QrCodeBindView. Type 3 groups encode a web link built from BASE_URL and the group id. Every
 * other type encodes JSON with qrType 0 and the group's id, face URL and title.
 */
package shop.gedian.www.im.im2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.kongzue.dialog.v3.CustomDialog
import com.uuzuche.lib_zxing.activity.CodeUtils

import org.json.JSONObject

import shop.gedian.www.R
import shop.gedian.www.data.XzConfig

class GroupQrCodeClickListener(private val activity: IMGroupInfoActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // The logo is decoded again on every tap.
        val logoBitmap = BitmapFactory.decodeResource(activity.resources, R.mipmap.logo)
        val groupType = activity.groupType
        val createBitmap: Bitmap
        when (groupType) {
            3 -> createBitmap = CodeUtils.createImage(XzConfig.BASE_URL + "/p/manage/salesGroup/salesGroup?id=" + activity.groupId,
                    400, 400, logoBitmap)
            else -> {
                // The encoded text has the shape
                // {"qrType":0,"data":{"groupId":…,"groupFaceUrl":…,"groupTitle":…}}.
                val jsonObject = JSONObject()
                jsonObject.put("qrType", 0)
                val dataObj = JSONObject()
                dataObj.put("groupId", activity.groupId)
                dataObj.put("groupFaceUrl", activity.groupFaceUrl)
                dataObj.put("groupTitle", activity.group_name.content)
                jsonObject.put("data", dataObj)
                createBitmap = CodeUtils.createImage(jsonObject.toString(), 400, 400, logoBitmap)
            }
        }

        CustomDialog.show(activity as AppCompatActivity, R.layout.layout_custom_creat, QrCodeBindView(activity, createBitmap))
    }
}
