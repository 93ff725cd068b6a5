/* Stand-in for the Tencent IM SDK (client): TIMGroupDetailInfoResult of the old API (a group's custom fields). */
package com.tencent.imsdk.ext.group;

import java.util.Map;

public class TIMGroupDetailInfoResult {
    private final Map<String, byte[]> custom;

    public TIMGroupDetailInfoResult(Map<String, byte[]> custom) {
        this.custom = custom;
    }

    /** A modifiable map; the app changes it and hands it back through ModifyGroupInfoParam. */
    public Map<String, byte[]> getCustom() {
        return custom;
    }
}
