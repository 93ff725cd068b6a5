/*
 * Stand-in server (not the real backend): what the backend's handlers tell the IM side of the
 * stand-in server, so that /tximapi/* group and friend operations and the IM stand-in see one
 * and the same data. The IM part (standin.server.im) implements it; StandInServer holds it.
 */
package standin.server;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface ImLink {
    /** Makes the IM account known (nick and face shown in conversations and member lists). */
    void ensureUser(String account, String nick, String faceUrl);

    /** The user signature that the IM side accepts at login for this account (the login route hands it out). */
    String userSig(String account);

    /** type: "Public", "Private", "ChatRoom", "AVChatRoom"; the owner and the members join at once. */
    void createGroup(String groupId, String type, String name, String faceUrl, String owner, List<String> members);

    void addMembers(String groupId, List<String> accounts);

    void removeMember(String groupId, String account);

    /** role: 400 owner, 300 admin, 200 member (the TIM/V2TIM role values). */
    void setRole(String groupId, String account, int role);

    /** Mutes the member for the given seconds; 0 unmutes. */
    void mute(String groupId, String account, long seconds);

    void dismissGroup(String groupId);

    /** Changes the given group fields; a null argument keeps the field. */
    void modifyGroup(String groupId, String name, String faceUrl, String notification);

    /** Sets a group custom field (roomStatus, likesCount, introduceGoods, introshops, allusernum …). */
    void setGroupCustom(String groupId, String key, String value);

    String getGroupCustom(String groupId, String key);

    /** Sends a custom message (data = the JSON text) from an account (a user or a system sender). */
    void sendCustom(String from, String to, boolean toGroup, String data);

    void sendText(String from, String to, boolean toGroup, String text);

    /**
     * Pending applications to join a "Public" group made through the IM joinGroup call (account ->
     * the applicant's message). addMembers accepts an application, removeMember refuses it.
     */
    default Map<String, String> joinApplications(String groupId) {
        return Collections.emptyMap();
    }
}
