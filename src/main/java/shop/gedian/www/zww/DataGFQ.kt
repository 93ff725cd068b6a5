/*
 * Holds two string lists, hx and office, and either may be null.
 */
package shop.gedian.www.zww

data class DataGFQ(
    val hx: List<String>?,
    val office: List<String>?
)
