/*
 * Every field is a string with a default: versionCode falls back to "0" and isForce to "false".
 */
package shop.gedian.www.zww

data class UpdateBean(
        val isForce: String = "false",
        val updateContent: String = "",
        val apkUrl: String = "",
        val versionCode: String = "0",
        val versionName: String = ""
)
