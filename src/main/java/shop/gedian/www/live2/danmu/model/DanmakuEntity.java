package shop.gedian.www.live2.danmu.model;

import java.util.List;

/**
 * A danmaku: its kind (0 plain) and its coloured text runs.
 */
public class DanmakuEntity {

    private int type;
    private List<RichMessage> richText;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<RichMessage> getRichText() {
        return richText;
    }

    public void setRichText(List<RichMessage> richText) {
        this.richText = richText;
    }
}
