/*
 * Stand-in for the Tencent IM SDK (client): TIMElem of the old API. Subclassed by the app (Gson
 * writes the inherited field, so its JSON carries "type":"Invalid" as with the SDK).
 */
package com.tencent.imsdk;

public class TIMElem {
    protected TIMElemType type = TIMElemType.Invalid;

    public TIMElemType getType() {
        return type;
    }
}
