/*
 * Holds wait-dialog settings: visibility, message text, back-key cancelling, and optional back and
 * dismiss listeners.
 */
package shop.gedian.www

import com.kongzue.dialog.interfaces.OnBackClickListener
import com.kongzue.dialog.interfaces.OnDismissListener

/**
 * The defaults describe a shown dialog that cannot be cancelled.
 */
data class WaitDialogLiveData(
    //是否显示
    val isShow:Boolean = true,
    //需要显示的文字
    val msg:String = "加载中...",
    //对话框是否可以被返回事件取消，默认false不可以取消
    val cancelable:Boolean = false,
    //返回事件监听
    val onBackClickListener: OnBackClickListener? = null,
    //取消事件监听
    val onDismissListener: OnDismissListener? = null
)
