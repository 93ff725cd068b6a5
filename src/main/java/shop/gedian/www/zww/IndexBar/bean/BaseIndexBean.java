package shop.gedian.www.zww.IndexBar.bean;

/**
 * A row of an indexed list: the text it is indexed by, its index letter, and whether it is pinned
 * above the letters.
 */
public abstract class BaseIndexBean {

    private String baseIndexTag;
    private boolean top;

    /** The text whose first letter (pinyin for Chinese) gives the index letter. */
    public abstract String getTarget();

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public BaseIndexBean setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    public boolean isTop() {
        return top;
    }

    public BaseIndexBean setTop(boolean top) {
        this.top = top;
        return this;
    }
}
