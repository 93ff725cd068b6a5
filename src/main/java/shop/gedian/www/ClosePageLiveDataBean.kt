/*
 * Carries a result code, optional parameters and a finish flag, defaulting to -1, null and true.
 */
package shop.gedian.www

data class ClosePageLiveDataBean(
        val resultCode: Int = -1,
        val params: Map<String, Any>? = null,
        val isFinish: Boolean = true
)
