/* Stand-in for the Tencent IM SDK (client): V2TIMGroupInfo (role = the logged-in user's role, 0 if not a member). */
package com.tencent.imsdk.v2;

public class V2TIMGroupInfo {
    String groupID, groupType, groupName, faceUrl, notification, owner;
    int memberCount, role;

    V2TIMGroupInfo() {
    }

    public String getGroupID() {
        return groupID;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getNotification() {
        return notification;
    }

    public String getOwner() {
        return owner;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getRole() {
        return role;
    }
}
