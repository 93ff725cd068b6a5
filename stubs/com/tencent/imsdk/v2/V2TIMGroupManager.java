/* Stand-in for the Tencent IM SDK (client): V2TIMGroupManager (group info, members, mute), backed by the stand-in server. */
package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

import java.util.List;

public class V2TIMGroupManager {
    V2TIMGroupManager() {
    }

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        JsonObject b = new JsonObject();
        b.add("ids", ImClient.GSON.toJsonTree(groupIDList));
        ImClient.call("groupInfo", b, ImClient.as(ImClient.listOf(V2TIMGroupInfoResult.class), callback));
    }

    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        JsonObject b = ImClient.body("groupID", groupID);
        b.addProperty("filter", filter);
        b.addProperty("nextSeq", nextSeq);
        ImClient.call("memberList", b, ImClient.as(V2TIMGroupMemberInfoResult.class, callback));
    }

    /** Only the members among memberList are answered. */
    public void getGroupMembersInfo(String groupID, List<String> memberList, V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> callback) {
        JsonObject b = ImClient.body("groupID", groupID);
        b.add("ids", ImClient.GSON.toJsonTree(memberList));
        ImClient.call("members", b, ImClient.as(ImClient.listOf(V2TIMGroupMemberFullInfo.class), callback));
    }

    /** Owners and admins mute lower roles; 0 seconds unmutes. */
    public void muteGroupMember(String groupID, String userID, int seconds, V2TIMCallback callback) {
        JsonObject b = ImClient.body("groupID", groupID, "userID", userID);
        b.addProperty("seconds", seconds);
        ImClient.call("mute", b, ImClient.done(callback));
    }
}
