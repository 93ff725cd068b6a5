/*
 * Holds mutable coordinates, city, address and area; the generated equals compares area by array
 * reference.
 */
package shop.gedian.www.zww

data class CycleApi(
         var lng: Double ,
         var lat: Double ,
         var city: String ,
         var address: String ,
         var area: Array<String>
)
