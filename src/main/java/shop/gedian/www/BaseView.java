/*
 * Contract for a view that is handed its presenter, of any type T, through setPresenter.
 */
package shop.gedian.www;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
