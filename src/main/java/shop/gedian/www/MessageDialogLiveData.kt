/*
 * Settings for one message dialog, copied onto the builder by showMessageDialog_; the defaults
 * give a non-cancelable dialog with preset title, text and OK label.
 */
package shop.gedian.www

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener

data class MessageDialogLiveData(
    val isShow: Boolean = true,
    var title: String? = "提示",
    val message: String = "提示信息",
    val okButton: String = "确定",
    val cancelButton: String? = null,
    val cancelable: Boolean = false,
    var onOkButtonClickListener: OnDialogButtonClickListener? = null,
    val onCancelButtonClickListener: OnDialogButtonClickListener? = null
)
