/*
 * Sizes the sheet in onStart, once the dialog's views exist. The design library's sheet container
 * gets getHeight() as both its layout height and its peek height, and is then set to expanded.
 */
package shop.gedian.www.v5.view

import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.BottomSheetDialogFragment
import android.view.ViewGroup

/**
 * Bottom sheet that opens fully expanded at the height getHeight() gives.
 */
abstract class BaseBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * Defaults to the full screen height in pixels. Subclasses override it to shorten the sheet.
     */
    open fun getHeight(): Int = resources.displayMetrics.heightPixels

    override fun onStart() {
        super.onStart()
        // If the dialog is not a BottomSheetDialog or has no sheet container, nothing is resized.
        val sheet = (dialog as? BottomSheetDialog)?.findViewById<ViewGroup>(android.support.design.R.id.design_bottom_sheet) ?: return
        sheet.layoutParams = sheet.layoutParams.apply { height = getHeight() }
        BottomSheetBehavior.from(sheet).apply {
            peekHeight = getHeight()
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
