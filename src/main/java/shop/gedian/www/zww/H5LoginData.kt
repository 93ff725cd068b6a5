/*
 * Pairs a required Header with ImData, which may be null.
 */
package shop.gedian.www.zww

data class H5LoginData(
    val header: Header,
    val imData: ImData?
)
