/*
 * Sets up the five bottom menu tabs for the main screen and keeps track of which tab is selected.
 * The constructor takes the five TabMenuView instances in order. appInfoFormat gives each tab a
 * name, icons, page path and index, asks the presenter to add the first page's fragment, and wires
 * click handlers. Those handlers update the stored index and call back into MainPresenter. Other
 * getters return fixed or default values, and pageReFresh asks a fragment to reload through
 * EventBus.
 */
package shop.gedian.www.actmain;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import shop.gedian.www.R;
import shop.gedian.www.data.XzConfig;
import shop.gedian.www.data.modelBean.AppInfoItemsModel;
import shop.gedian.www.fragpageweb.PageRefresh;
import shop.gedian.www.view.TabMenuView;

/**
 * description：APP主界面获取[电商应用模块]信息的数据
 */
public class MainModel implements MainContract.Model {

    private String TAG = "MainModelLog";

    private Context mContext;
    /**
     * The presenter this model reports back to, both during setup and from tab clicks.
     */
    MainPresenter xzMainPresenter;
    // 电商应用模块navigationBar对应的Model
    private AppInfoItemsModel navigationBarBean;

    private Integer leftSideBarWidth;
    private String leftSideBarUrl;
    private Integer rightSideBarWidth;
    private String rightSideBarUrl;
    private String homeUrl;

    private TabMenuView indexTab,secondTab,thirdTab,fourTab,userTab;

    // 切换菜单 一共五项
    private ArrayList<TabMenuView> menuViews;

    // 七牛Url
    private String qiNiuUrl;

    private boolean isShowMiddle = false;

    public String menuData;

    // 记录当前处于第几个menu
    public int index = 0;

    private int tabNum;

    // 模型的构造函数 传递Activity
    public MainModel(Context mContext, MainPresenter xzMainPresenter, TabMenuView[] views) {
        // views must hold at least five tabs in this order; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        this.mContext = mContext;
        this.xzMainPresenter = xzMainPresenter;
        indexTab = views[0];
        secondTab = views[1];
        thirdTab = views[2];
        fourTab = views[3];
        userTab = views[4];
    }

    @Override
    public int backMenuIndex() {
        return index;
    }

    @Override
    public void setMenuIndex(int index) {
        this.index = index;
    }

    @Override
    public void appInfoFormat() {
        // A new list is created on every call, so calling this again does not add the tabs twice.
        menuViews = new ArrayList<>();

        homeUrl = "/pages/manage/shopIndex/shopIndex";
        qiNiuUrl = XzConfig.xzQiNiuUrl;


        //第一个模块 各店
        indexTab.setMenuTabName("各店");
        indexTab.setImgResources( R.mipmap.home_logo,R.mipmap.home_logo2);
        indexTab.setMenuTabUrl("/pages/manage/shopIndex/shopIndex");
        // Each tab's index equals its position in menuViews, which is what lets the loop below
        // compare i with index.
        indexTab.setMenuTabIndex(0);

        //第二个模块 发现
        secondTab.setMenuTabName("发现");
        secondTab.setImgResources(R.mipmap.second_s,R.mipmap.second_u);
        secondTab.setMenuTabUrl("/pages/manage/discover/discover");
        secondTab.setMenuTabIndex(1);

        //第三个模块 社区
        thirdTab.setMenuTabName("社区");
        thirdTab.setImgResources(R.mipmap.ggll11,R.mipmap.ggll22);
        thirdTab.setMenuTabUrl("/pages/union/index/index");
        thirdTab.setMenuTabIndex(2);

        //第四个模块 各信
        fourTab.setMenuTabName("各信");
        fourTab.setImgResources(R.mipmap.four_u,R.mipmap.four_s);
        fourTab.setMenuTabUrl("/pages/manage/message/message");
        fourTab.setMenuTabIndex(3);

        //第五个模块 个人
        userTab.setMenuTabName("我的");
        userTab.setImgResources(R.mipmap.user_u,R.mipmap.user_s);
        userTab.setMenuTabUrl("/pages/manage/my/my");
        userTab.setMenuTabIndex(4);

        // The fragment for the current index is requested with the first tab's path, before the
        // list is filled; the path is correct only while index is 0.
        xzMainPresenter.addMenuFragment(indexTab.getMenuTabUrl(),index);

        // 将view加入到集合中
        menuViews.add(indexTab);
        menuViews.add(secondTab);
        menuViews.add(thirdTab);
        menuViews.add(fourTab);
        menuViews.add(userTab);


        // 初始化整个集合view
        for (int i = 0; i < menuViews.size(); i++) {

            TabMenuView tabMenuView = menuViews.get(i);
            // 初始选中的页面

            if (i == index) {
                // With index 0, the first tab is selected and the other four are cleared.
                tabMenuView.setSelect();
            } else {
                tabMenuView.setUnSelect();
            }

            // A tap on a different tab stores its index before notifying the presenter, so a
            // presenter read of backMenuIndex sees the new tab. A tap on the tab that is already
            // selected asks the presenter to refresh that page instead.
            tabMenuView.setOnClickListener(v -> {
                // 说明点击的不是当前index位置的item
                if (index != tabMenuView.getMenuTabIndex()) {
                    // 更新当前index
                    index = tabMenuView.getMenuTabIndex();
                    // 点击某个tab的事件
                    xzMainPresenter.onMenuTabClickListener(index);

                } else {
                    xzMainPresenter.xzAction_refreshMenuFragment();
                }
            });
        }


    }

    @Override
    public int backMenuTabSize() {
        // Throws if appInfoFormat has not run yet, because menuViews is still null.
        return menuViews.size();
    }

    @Override
    public String backMenuBgColor() {
        return navigationBarBean == null ? "" : navigationBarBean.getNavBgcolor();
    }

    @Override
    public boolean backBulgeShowOrHidden() {
        // Stays false unless something outside this class changes it, since nothing here writes
        // it.
        return isShowMiddle;
    }

    @Override
    public AppInfoItemsModel backAppInfoModel() {
        return navigationBarBean;
    }

    @Override
    public String backQiNiuUrl() {
        return qiNiuUrl;
    }

    @Override
    public ArrayList<TabMenuView> backMenuViewList() {
        return menuViews;
    }

    @Override
    public void pageReFresh(Fragment menuFragment) {
        // Posts a PageRefresh carrying the fragment's tag on the default EventBus; menuFragment
        // must not be null.
        PageRefresh pageRefresh = new PageRefresh();
        pageRefresh.setTag(menuFragment.getTag());
        EventBus.getDefault().post(pageRefresh);
    }
}
