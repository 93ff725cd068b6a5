/*
 * Immutable value with a title, a count and an addtime kept as text.
 */
package shop.gedian.www.zww

data class DataX(
    val addtime: String,
    val count: Int,
    val title: String
)
