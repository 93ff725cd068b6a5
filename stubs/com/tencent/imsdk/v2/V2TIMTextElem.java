/* Stand-in for the Tencent IM SDK (client): V2TIMTextElem, a message's text. */
package com.tencent.imsdk.v2;

public class V2TIMTextElem {
    String text;

    V2TIMTextElem() {
    }

    public String getText() {
        return text;
    }
}
