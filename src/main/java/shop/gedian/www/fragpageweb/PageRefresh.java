package shop.gedian.www.fragpageweb;

/**
 * EventBus event: the page whose fragment tag it carries reloads.
 */
public class PageRefresh {

    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
