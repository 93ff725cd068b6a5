/*
 * Stand-in for the Tencent IM SDK (client): V2TIMCustomElem, a custom message's payload (kept as
 * UTF-8 text; the app's payloads are JSON).
 */
package com.tencent.imsdk.v2;

import java.nio.charset.StandardCharsets;

public class V2TIMCustomElem {
    String data, description, extension;

    V2TIMCustomElem() {
    }

    public byte[] getData() {
        return data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8);
    }

    public String getDescription() {
        return description;
    }

    public byte[] getExtension() {
        return extension == null ? null : extension.getBytes(StandardCharsets.UTF_8);
    }
}
