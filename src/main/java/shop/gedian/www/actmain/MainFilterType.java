/*
 * Declares two constants, MAIN_ADD_FRAG_SIDE and MAIN_BUNGLE, with no fields or methods.
 */
package shop.gedian.www.actmain;

public enum MainFilterType {
    MAIN_ADD_FRAG_SIDE,
    MAIN_BUNGLE

}
