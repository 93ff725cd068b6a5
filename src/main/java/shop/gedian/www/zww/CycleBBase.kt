/*
 * Wraps one CycleApi in data, next to action, success and errorMessage, with every field mutable.
 */
package shop.gedian.www.zww

data class CycleBBase (var action : String , var success : Boolean , var errorMessage: String , var data : CycleApi)
