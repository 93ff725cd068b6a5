/*
 * Declares a class with no properties or methods; only its type exists.
 */
package shop.gedian.www.zww

class RfApply2
