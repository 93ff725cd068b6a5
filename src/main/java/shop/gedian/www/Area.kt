/*
 * Immutable record of an area's name, city, country and province.
 */
package shop.gedian.www

data class Area(val areaname: String, val city: String, val country: String, val province: String)
