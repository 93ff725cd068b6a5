/*
 * Response envelope holding a status code, error message and one HomeTopData.
 */
package shop.gedian.www

data class HomeTopBaseData(
        val code: Int,
        val `data`: HomeTopData,
        val errorMessage: String
)
