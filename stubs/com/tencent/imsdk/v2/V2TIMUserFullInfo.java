/* Stand-in for the Tencent IM SDK (client): V2TIMUserFullInfo (the profile the stand-in server keeps). */
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo extends V2TIMUserInfo {
    V2TIMUserFullInfo() {
    }
}
