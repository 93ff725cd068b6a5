/*
 * Declares the MVP contract for the main screen, which has a bottom tab menu with one content
 * fragment per tab. The model sets up the tab views and tracks the selected tab index. The
 * presenter reacts to tab actions. The view adds, finds, shows and hides fragments and draws the
 * tab bar.
 */
package shop.gedian.www.actmain;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import shop.gedian.www.BasePresenter;
import shop.gedian.www.BaseView;
import shop.gedian.www.data.modelBean.AppInfoItemsModel;
import shop.gedian.www.view.TabMenuView;

/**
 * description：APP主界面的MVP协议类
 */
public interface MainContract {

    /**
     * MainModel implements this; appInfoFormat must run before backMenuTabSize and
     * backMenuViewList, because it creates the list they read.
     */
    interface Model{

        void appInfoFormat();

        int backMenuTabSize();

        String backMenuBgColor();

        boolean backBulgeShowOrHidden();

        AppInfoItemsModel backAppInfoModel();

        String backQiNiuUrl();

        /**
         * Keeps the selected tab index that backMenuIndex returns; the tab click handler updates
         * the same value.
         */
        void setMenuIndex(int index);

        int backMenuIndex();

        ArrayList<TabMenuView> backMenuViewList();

        /**
         * MainModel implements this by posting the fragment's tag on the EventBus.
         */
        void pageReFresh(Fragment menuFragment);

    }

    /**
     * MainModel calls addMenuFragment while it builds the tabs, then onMenuTabClickListener or
     * xzAction_refreshMenuFragment from tab clicks.
     */
    interface Presenter extends BasePresenter {

        void initAppInfo();

        void initMenuTab();

        void addMenuFragment(String menuTabUrl, int menuIndex);

        void xzAction_refreshMenuFragment();

        void xzAction_backAndRefresh();

        void xzAction_currentPage(int menuIndex);

        void setSpecialBulgeImage(String bgColor, String qiNiuUrl);

        void xzAction_showSpecifiedMainPage(int index);

        void xzAction_queryUnreadMsg();

        void onMenuTabClickListener(int index);
    }

    interface View extends BaseView<Presenter> {

        void addHomeFragment(int currentIndex, String menuUrl);

        void initMenuTab(int menuSize, String bgColor);

        void setSpecialBulgeImage(String bulgeImag);

        /**
         * The two overloads differ by how the fragment is identified, either by tab index or by a
         * string tag; findFragmentByTag uses that same kind of tag.
         */
        void addMenuFragment(int currentIndex, String menuUrl);

        void addMenuFragment(String tag, String menuUrl);

        Fragment findFragmentByTag(String tag);

        void showMenuFragment(Fragment targetFragment);

        void hideMenuFragment(Fragment targetFragment);

        void executeBulgeClick(String bulgeJumpUrl);

        void checkUpdate();

        void xzIntentFragment(Bundle bundle);
    }
}
