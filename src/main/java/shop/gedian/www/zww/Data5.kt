/*
 * Wraps a single string id in an immutable data class.
 */
package shop.gedian.www.zww

data class Data5(
    val id: String
)
