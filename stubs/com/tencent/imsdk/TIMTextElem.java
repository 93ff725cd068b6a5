/* Stand-in for the Tencent IM SDK (client): TIMTextElem of the old API. */
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {
    private final String text;

    TIMTextElem(String text) {
        type = TIMElemType.Text;
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
