/*
 * Stand-in for UMeng share's UMShareAPI (com.umeng.socialize): social sign-in as a sign-in
 * service. getPlatformInfo completes with the platform's profile from the class-path resource
 * com/umeng/socialize/profile.properties (keys "<PLATFORM>.<field>", e.g. WEIXIN.openid) and
 * marks the platform authorised; with no profile for the platform it reports onError.
 * deleteOauth forgets the authorisation and completes without data. Listeners are called on
 * the main Looper.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class UMShareAPI {
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private final Set<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);
    private final Handler main = new Handler(Looper.getMainLooper());

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void release() {
    }

    /**
     * Empty here, unlike UMeng, which passes the platform app's result on to the waiting listener;
     * nothing is started here that would return one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        synchronized (authorized) {
            return authorized.contains(platform);
        }
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        synchronized (authorized) {
            authorized.remove(platform);
        }
        if (listener == null) return;
        main.post(() -> listener.onStart(platform));
        main.post(() -> listener.onComplete(platform, ACTION_DELETE, null));
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> profile = profile(platform);
        if (!profile.isEmpty()) {
            synchronized (authorized) {
                authorized.add(platform);
            }
        }
        if (listener == null) return;
        main.post(() -> listener.onStart(platform));
        main.post(() -> {
            if (profile.isEmpty()) listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("no profile for " + platform));
            else listener.onComplete(platform, ACTION_GET_PROFILE, profile);
        });
    }

    private static Map<String, String> profile(SHARE_MEDIA platform) {
        Map<String, String> profile = new HashMap<>();
        if (platform == null) return profile;
        Properties props = new Properties();
        try (InputStream in = UMShareAPI.class.getResourceAsStream("profile.properties")) {
            if (in != null) props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
        String prefix = platform.name() + ".";
        for (String key : props.stringPropertyNames()) {
            if (key.startsWith(prefix)) profile.put(key.substring(prefix.length()), props.getProperty(key));
        }
        return profile;
    }
}
