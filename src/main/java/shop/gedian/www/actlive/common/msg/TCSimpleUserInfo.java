package shop.gedian.www.actlive.common.msg;

/**
 * A viewer of the live room: IM user id, nickname and avatar URL.
 */
public class TCSimpleUserInfo {
    public String userid;
    public String nickname;
    public String headpic;

    public TCSimpleUserInfo(String userid, String nickname, String headpic) {
        this.userid = userid;
        this.nickname = nickname;
        this.headpic = headpic;
    }
}
