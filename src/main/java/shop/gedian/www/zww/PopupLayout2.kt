package shop.gedian.www.zww

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

/**
 * A panel that slides up from the bottom of the screen over a dimmed background, showing the
 * given view; touching outside closes it. Its top corners are rounded unless setUseRadius(false).
 */
class PopupLayout2 private constructor(context: Context, private val content: View) {

    private val dialog = Dialog(context)
    private var useRadius = true

    fun setUseRadius(use: Boolean) {
        useRadius = use
    }

    /** Shows the panel; every position opens it at the bottom edge. */
    @Suppress("UNUSED_PARAMETER")
    fun show(position: Int) {
        (content.parent as? ViewGroup)?.removeView(content)
        val r = if (useRadius) 12 * content.resources.displayMetrics.density else 0f
        if (content.background == null) {
            content.background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadii = floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
            }
        }
        dialog.setContentView(content)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setWindowAnimations(android.R.style.Animation_InputMethod)
        }
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    companion object {
        @JvmStatic
        fun init(context: Context, view: View): PopupLayout2 = PopupLayout2(context, view)
    }
}
