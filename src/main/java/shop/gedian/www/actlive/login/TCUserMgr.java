/*
 * Holds the current user in a singleton for the whole process. Its four fields are filled only
 * after the IM SDK reports a successful login, so the getters return null before that and after
 * logout. The caller's callback gets the same values packed as JSON under the keys userid,
 * account, username and headpic. setAvatar changes only the cached value and reports success at
 * once.
 */
package shop.gedian.www.actlive.login;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import org.json.JSONException;
import org.json.JSONObject;

import shop.gedian.www.actlive.common.net.TCHTTPMgr;

/**
 * Login state of the live layer: logs the user in to IM (the IM user id is the account) and
 * remembers who is logged in for the anchor screen.
 */
public class TCUserMgr {
    private static final TCUserMgr INSTANCE = new TCUserMgr();

    private String userId, account, nickname, avatar;

    public static TCUserMgr getInstance() {
        return INSTANCE;
    }

    public void login(final String userName, final String account, final String headpic, String usersign, final String userId, final TCHTTPMgr.Callback callback) {
        // The IM login uses account and usersign; userId is only stored and is not sent to IM.
        V2TIMManager.getInstance().login(account, usersign, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                TCUserMgr.this.userId = userId;
                TCUserMgr.this.account = account;
                nickname = userName;
                avatar = headpic;
                // State is saved before the callback check, so a login without a callback still
                // takes effect.
                if (callback == null) return;
                JSONObject data = new JSONObject();
                try {
                    data.put("userid", userId).put("account", account).put("username", userName).put("headpic", headpic);
                } catch (JSONException ignored) {
                }
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onFailure(code, desc);
            }
        });
    }

    public void setAvatar(String avatar, TCHTTPMgr.Callback callback) {
        this.avatar = avatar;
        if (callback != null) callback.onSuccess(new JSONObject());
    }

    public void logout() {
        // Local state is cleared before the SDK logout, so the getters return null at once; the IM
        // logout is given no callback and finishes on its own.
        userId = account = nickname = avatar = null;
        V2TIMManager.getInstance().logout(null);
    }

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserAvatar() {
        return avatar;
    }
}
