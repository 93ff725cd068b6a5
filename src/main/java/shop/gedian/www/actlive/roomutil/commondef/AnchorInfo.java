package shop.gedian.www.actlive.roomutil.commondef;

/**
 * A co-host anchor of the live room: its IM user, and the stream its pictures are played from.
 */
public class AnchorInfo {
    public String userID;
    public String userName;
    public String userAvatar;
    public String accelerateURL;
}
