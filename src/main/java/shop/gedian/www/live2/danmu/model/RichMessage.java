package shop.gedian.www.live2.danmu.model;

/**
 * One run of a danmaku's text: its kind ("text"), its colour as hex without '#', and its content.
 */
public class RichMessage {

    private String type;
    private String color;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
