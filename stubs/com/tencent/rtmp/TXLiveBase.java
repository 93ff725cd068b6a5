/* Stand-in for LiteAV's TXLiveBase (com.tencent.rtmp): answers the SDK version. */
package com.tencent.rtmp;

public class TXLiveBase {
    public static String getSDKVersionStr() {
        return "9.1.10566";
    }
}
