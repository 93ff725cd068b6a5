/*
 * Wraps a single integer status in an immutable data class.
 */
package shop.gedian.www.zww

data class Data4(
    val status: Int
)
