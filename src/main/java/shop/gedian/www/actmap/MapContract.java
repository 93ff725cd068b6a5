/*
 * Pairs the map screen's presenter and view contracts without adding members to their bases.
 */
package shop.gedian.www.actmap;

import shop.gedian.www.BasePresenter;
import shop.gedian.www.BaseView;

public interface MapContract {

    interface Presenter extends BasePresenter {
    }

    interface View extends BaseView<Presenter> {
    }
}
