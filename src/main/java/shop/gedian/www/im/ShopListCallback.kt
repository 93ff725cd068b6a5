/*
 * Handles the Retrofit reply for the shop list of a ChatActivity. A successful body with code 0
 * and non-null data opens a bottom sheet filled by ShopListDialogListener. Other replies and
 * transport failures show a toast.
 */
package shop.gedian.www.im

import me.shaohui.bottomdialog.BottomDialog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.R
import shop.gedian.www.zww.ShopMannageBean
import shop.gedian.www.zww.ShopMannageBeanData
import shop.gedian.www.zww.toast

class ShopListCallback(val activity: ChatActivity) : Callback<ShopMannageBean> {

    override fun onResponse(call: Call<ShopMannageBean>, response: Response<ShopMannageBean>) {
        val bean: ShopMannageBeanData
        if (response.isSuccessful && response.body()?.code == 0) {
            // A successful reply whose data is null returns here without a toast, so nothing
            // visible happens.
            bean = response.body()?.data ?: return
        } else {
            toast(activity, "店铺列表获取失败")
            return
        }
        val dialog = BottomDialog.create(activity.supportFragmentManager)
        dialog.setViewListener(ShopListDialogListener(dialog, bean, this))
            .setLayoutRes(R.layout.shop_item)
            .setDimAmount(0f)
            .setTag("showshoplist")
            .show()
    }

    override fun onFailure(call: Call<ShopMannageBean>, t: Throwable) {
        toast(activity, "店铺列表获取失败，" + t)
    }
}
