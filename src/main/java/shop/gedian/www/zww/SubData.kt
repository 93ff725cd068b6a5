/*
 * Bundles an optional DataX value with an icon string and a title string.
 */
package shop.gedian.www.zww

data class SubData(val data: DataX?, val icon: String, val title: String)
