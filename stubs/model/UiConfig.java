/* Stand-in for UpdateAppUtils' UiConfig (package model): look of the update dialog. */
package model;

public class UiConfig {
    private String uiType = "SIMPLE";
    private String cancelBtnText = "取消";

    public String getUiType() {
        return uiType;
    }

    /** "PLENTIFUL" gives the dialog a coloured header; anything else a plain one. */
    public void setUiType(String type) {
        uiType = type;
    }

    public String getCancelBtnText() {
        return cancelBtnText;
    }

    public void setCancelBtnText(String text) {
        cancelBtnText = text;
    }
}
