/*
 * Tells the splash view which screen to open, or which loading step comes next.
 */
package shop.gedian.www.actsplash;

public enum SplashFilterType {
    INTENT_MAIN,
    INTENT_ADVERT,
    INTENT_GUIDE,

    ON_NEXT_LOADING,
    GOTO_NEXT_ACTIVITY
}
