/*
 * Describes an activity launch: target class, request code, params and finish flag.
 */
package shop.gedian.www

data class StartPageLiveDataBean(
    val activityClass:Class<*>,
    val requestCode:Int = -1,
    val params:Map<String,Any>? = null,
    val isFinish:Boolean = false
)
