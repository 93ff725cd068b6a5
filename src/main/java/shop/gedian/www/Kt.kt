/*
 * Top-level helpers used across the app: debug logging, dialogs whose settings are copied from
 * plain holder objects, string toasts, and an app Context and Gson fetched from Koin on first use.
 * The dialog helpers extend an activity so the builders get one, and they return the shown dialog.
 */
package shop.gedian.www

import android.content.Context
import android.support.v7.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.kongzue.dialog.v3.MessageDialog
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.orhanobut.logger.Logger
import org.koin.java.KoinJavaComponent

const val TAG = "重构版本日志输出"

/**
 * Strings go to Logger; each element of a list is printed to standard output on its own line; any
 * other value is dropped without output.
 */
fun ktLog(any: Any) {
    if (any is String) {
        Logger.d(any)
    } else if (any is MutableList<*>) {
        for (any1 in any) {
            println(any1)
        }
    }
}

/**
 * The returned dialog stays up until the caller dismisses it, so keep the reference.
 */
fun AppCompatActivity.showWaitDialog_(mWaitDialogLiveData: WaitDialogLiveData): TipDialog {
    val build = WaitDialog.build(this)
    build.setCancelable(mWaitDialogLiveData.cancelable)
    build.setMessage(mWaitDialogLiveData.msg)
    build.setOnBackClickListener(mWaitDialogLiveData.onBackClickListener)
    build.setOnDismissListener(mWaitDialogLiveData.onDismissListener)
    build.showNoAutoDismiss()
    return build
}

/**
 * Copies the holder's title, texts, listeners and cancelable flag onto the builder, then shows the
 * dialog and returns it.
 */
fun AppCompatActivity.showMessageDialog_(mMessageDialogLiveData: MessageDialogLiveData): MessageDialog {
    val build = MessageDialog.build(this)
    build.setTitle(mMessageDialogLiveData.title)
    build.setMessage(mMessageDialogLiveData.message)
    build.setOkButton(mMessageDialogLiveData.okButton)
    build.setCancelButton(mMessageDialogLiveData.cancelButton)
    build.setOnOkButtonClickListener(mMessageDialogLiveData.onOkButtonClickListener)
    build.setOnCancelButtonClickListener(mMessageDialogLiveData.onCancelButtonClickListener)
    build.setOnOkButtonClickListener(mMessageDialogLiveData.onOkButtonClickListener)
    build.setCancelable(mMessageDialogLiveData.cancelable)
    build.show()
    return build
}


fun String.toast() {
    ToastUtils.showShort(this)
}

fun String.toastLong() {
    ToastUtils.showLong(this)
}

/**
 * Koin resolves both lazily on first read, so it must already hold a Context and a Gson by then,
 * or that read fails.
 */
val context: Context by KoinJavaComponent.inject(Context::class.java)

val gson: Gson by KoinJavaComponent.inject(Gson::class.java)

/**
 * The support library's Fragment has no requireView (later versions do): the fragment's view,
 * which must exist.
 */
fun android.support.v4.app.Fragment.requireView(): android.view.View =
    view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView()")
