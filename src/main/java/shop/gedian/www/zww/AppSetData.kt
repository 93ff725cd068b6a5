/*
 * Wraps a single UpdateBean in the appSet property, with no other fields.
 */
package shop.gedian.www.zww

data class AppSetData(
    val appSet: UpdateBean
)
