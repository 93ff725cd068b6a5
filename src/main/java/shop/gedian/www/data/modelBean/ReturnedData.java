package shop.gedian.www.data.modelBean;

/** EventBus event: a page returns data to the page that opened it (identified by its fragment tag). */
public class ReturnedData {
    private String fragmentTag;

    public ReturnedData(String fragmentTag) { this.fragmentTag = fragmentTag; }

    public String getFragmentTag() { return fragmentTag; }
}
