/*
 * Response envelope pairing a code and error message with HomeTopData2Data.
 */
package shop.gedian.www

data class HomeTopData2BaseBean(
        val code: Int,
        val `data`: HomeTopData2Data,
        val errorMessage: String
)
