/* Stand-in for the Tencent IM SDK (client): TIMCustomElem of the old API. */
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    private final byte[] data;

    TIMCustomElem(byte[] data) {
        type = TIMElemType.Custom;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
