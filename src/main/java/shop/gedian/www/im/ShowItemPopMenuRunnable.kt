/*
 * Hides the given PopupList when run; a null list is ignored.
 */
package shop.gedian.www.im

import shop.gedian.www.imbase.component.PopupList

class ShowItemPopMenuRunnable(private val menuDialog: PopupList?) : Runnable {
    override fun run() {
        menuDialog?.hidePopupListWindow()
    }

}
