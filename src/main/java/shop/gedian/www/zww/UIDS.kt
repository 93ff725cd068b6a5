/*
 * Immutable id and name pair; equality compares both strings.
 */
package shop.gedian.www.zww

data class UIDS(
    val id: String,
    val name: String
)
