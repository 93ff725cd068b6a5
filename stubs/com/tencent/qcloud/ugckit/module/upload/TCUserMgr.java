/* Stand-in for UGCKit's TCUserMgr (com.tencent.qcloud.ugckit.module.upload): the app never signs in to UGCKit, so no user id is known. */
package com.tencent.qcloud.ugckit.module.upload;

public class TCUserMgr {
    private static final TCUserMgr INSTANCE = new TCUserMgr();

    public static TCUserMgr getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return "";
    }
}
