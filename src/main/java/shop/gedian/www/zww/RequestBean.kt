/*
 * Pairs a request URI with a map of data values of any type.
 */
package shop.gedian.www.zww

data class RequestBean(val requestUri: String, val requestData: Map<String, Any>)
