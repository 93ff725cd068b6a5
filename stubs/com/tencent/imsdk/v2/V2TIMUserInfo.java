/* Stand-in for the Tencent IM SDK (client): V2TIMUserInfo. */
package com.tencent.imsdk.v2;

public class V2TIMUserInfo {
    String userID, nickName, faceUrl;

    V2TIMUserInfo() {
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
