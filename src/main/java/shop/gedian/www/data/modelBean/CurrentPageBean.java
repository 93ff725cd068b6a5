package shop.gedian.www.data.modelBean;

/** EventBus event naming the page (fragment tag) now in front. */
public class CurrentPageBean {
    public String tag;
}
