package shop.gedian.www.zww;

/**
 * A special run in a RichEditor: a "#topic" or an "@friend", with the colour it is shown in.
 */
public class InsertModel {

    private final String insertRule;
    private final String insertContent;
    private final String insertColor;

    public InsertModel(String insertRule, String insertContent, String insertColor) {
        this.insertRule = insertRule;
        this.insertContent = insertContent;
        this.insertColor = insertColor;
    }

    public String getInsertRule() {
        return insertRule;
    }

    public String getInsertContent() {
        return insertContent;
    }

    public String getInsertColor() {
        return insertColor;
    }
}
