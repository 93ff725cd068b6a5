package shop.gedian.www.data.modelBean;

/** The app's navigation-bar settings (appInfo.txt). */
public class AppInfoItemsModel {
    private String navBgcolor;

    public String getNavBgcolor() { return navBgcolor; }
}
