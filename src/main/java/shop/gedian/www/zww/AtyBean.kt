/*
 * Wraps a mutable ArrayList of AtyEnty records under one property named data.
 */
package shop.gedian.www.zww

data class AtyBean(
    val `data`: ArrayList<AtyEnty>
)
