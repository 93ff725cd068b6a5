/*
 * Declares five message categories whose ordinals follow declaration order, from My at 0 to JLG at
 * 4.
 */
package shop.gedian.www.zww

enum class MsgType{
    My,System,Other,Shop,JLG;
}
