/*
 * Immutable record of an activity's id, start date string and title.
 */
package shop.gedian.www

data class Activity(val _id: String, val beginDate: String, val title: String)
