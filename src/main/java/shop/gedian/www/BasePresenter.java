/*
 * Presenter contract of two calls, subscribe and unSubscribe, with no default behaviour.
 */
package shop.gedian.www;

public interface BasePresenter {
    void subscribe();

    void unSubscribe();
}
