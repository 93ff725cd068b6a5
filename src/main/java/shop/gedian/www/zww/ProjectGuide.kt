/*
 * Response wrapper whose nested Data holds a single Int, isagent, and whose errorMessage may be
 * null.
 */
package shop.gedian.www.zww

data class ProjectGuide(
        val code: Int,
        val data: Data,
        val errorMessage: String?
) {
    data class Data(
            val isagent: Int
    )
}
