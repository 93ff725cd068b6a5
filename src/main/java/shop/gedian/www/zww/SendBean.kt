/*
 * Holds a send type with optional Act.DataXX and MyXH.DataX values, both null by default.
 */
package shop.gedian.www.zww

data class SendBean(
    val sendType: Int,
    val actBean: Act.DataXX? = null,
    val shopBean: MyXH.DataX? = null
)
