/*
 * Sits between MainActivity's view and MainModel: the model holds the tab list, the selected index
 * and the settings for the bulge button, while the view performs the fragment transactions. The
 * first subscribe does the one-time setup (app info, tab bar, bulge image, update check), and
 * every subscribe refreshes the unread-message count. Fragments are found by the tag "menu" plus
 * their index, so a tab's fragment is created once and afterwards only shown or hidden.
 * xzAction_showSpecifiedMainPage stores the index in the model before calling
 * onMenuTabClickListener, which only updates tabs and fragments; current() relies on that stored
 * index.
 */
package shop.gedian.www.actmain;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import shop.gedian.www.view.TabMenuView;

/**
 * Drives the main shell: builds the five tabs from MainModel, keeps one fragment per tab (tagged
 * by its index), shows the chosen one and hides the rest. Tab 2 is the native community page,
 * tab 3 the messages page, the others are web pages.
 */
public class MainPresenter implements MainContract.Presenter {

    private static final int COMMUNITY_TAB = 2, MESSAGE_TAB = 3;

    private final MainContract.View mainView;
    private final MainActivity activity;
    private final MainModel model;
    private boolean initialised;

    public MainPresenter(MainContract.View view, Context context, TabMenuView[] tabs) {
        mainView = view;
        // The cast needs the context to be a MainActivity; any other context throws
        // ClassCastException here.
        activity = (MainActivity) context;
        model = new MainModel(context, this, tabs);
        view.setPresenter(this);
    }

    @Override
    public void subscribe() {
        // Repeated subscribe calls skip this block, so the tabs are not rebuilt and the update
        // check runs once per presenter.
        if (!initialised) {
            initialised = true;
            initAppInfo();
            initMenuTab();
            setSpecialBulgeImage(model.backMenuBgColor(), model.backQiNiuUrl());
            mainView.checkUpdate();
        }
        xzAction_queryUnreadMsg();
    }

    @Override
    public void unSubscribe() {
    }

    @Override
    public void initAppInfo() {
        model.appInfoFormat();
    }

    @Override
    public void initMenuTab() {
        mainView.initMenuTab(model.backMenuTabSize(), model.backMenuBgColor());
    }

    private static String tagOf(int menuIndex) {
        // Tab 0 gets "menu0". The same string is used to add and to find a fragment, so both sides
        // must use this method.
        return "menu" + menuIndex;
    }

    @Override
    public void addMenuFragment(String menuTabUrl, int menuIndex) {
        // The native tabs are created from their index and tag; every other tab is created from
        // its web URL.
        if (menuIndex == COMMUNITY_TAB) {
            mainView.addHomeFragment(menuIndex, tagOf(menuIndex));
        } else if (menuIndex == MESSAGE_TAB) {
            mainView.addMenuFragment(menuIndex, tagOf(menuIndex));
        } else {
            mainView.addMenuFragment(menuTabUrl, tagOf(menuIndex));
        }
    }

    private Fragment current() {
        // Looks up the fragment of the index stored in the model; null when that tab was never
        // opened.
        return mainView.findFragmentByTag(tagOf(model.backMenuIndex()));
    }

    @Override
    public void xzAction_refreshMenuFragment() {
        Fragment fragment = current();
        if (fragment != null) model.pageReFresh(fragment);
    }

    @Override
    public void xzAction_backAndRefresh() {
        xzAction_refreshMenuFragment();
    }

    @Override
    public void xzAction_currentPage(int menuIndex) {
        MainActivity.curMainPage = menuIndex;
    }

    @Override
    public void setSpecialBulgeImage(String bgColor, String qiNiuUrl) {
        // Passes an empty string instead of the URL when the model says the bulge is hidden.
        mainView.setSpecialBulgeImage(model.backBulgeShowOrHidden() ? qiNiuUrl : "");
    }

    public void onBulgeImageClickListener() {
        mainView.executeBulgeClick(model.backQiNiuUrl());
    }

    @Override
    public void xzAction_showSpecifiedMainPage(int index) {
        // Out-of-range indexes are ignored (with five tabs, -1 and 5 are dropped), and choosing
        // the current tab again does nothing.
        if (index < 0 || index >= model.backMenuTabSize()) return;
        if (index != model.backMenuIndex()) {
            model.setMenuIndex(index);
            onMenuTabClickListener(index);
        }
    }

    @Override
    public void xzAction_queryUnreadMsg() {
        activity.setUnreadMsgNum();
    }

    /** Shows the tab's fragment (adding it on first use), hides the others and marks the tab. */
    @Override
    public void onMenuTabClickListener(int index) {
        ArrayList<TabMenuView> tabs = model.backMenuViewList();
        // Visits every tab so that only the chosen one ends up selected and shown. A tab whose
        // fragment was never added is just marked unselected.
        for (int i = 0; i < tabs.size(); i++) {
            Fragment fragment = mainView.findFragmentByTag(tagOf(i));
            if (i == index) {
                tabs.get(i).setSelect();
                // The first visit adds the fragment through addMenuFragment; later visits only
                // show the existing one.
                if (fragment == null) addMenuFragment(tabs.get(i).getMenuTabUrl(), i);
                else mainView.showMenuFragment(fragment);
            } else {
                tabs.get(i).setUnSelect();
                if (fragment != null) mainView.hideMenuFragment(fragment);
            }
        }
    }
}
