/*
 * Stand-in for UMeng share's ShareAction (com.umeng.socialize): shares the media to a platform
 * by starting the platform app's ACTION_SEND activity (text: title, description, link; extras
 * "thumb", and "path"/"userName" for a mini-program card). The listener gets onStart, then
 * onResult once the app was started, or onError when there is no activity, no platform, or the
 * platform's app is not installed (the case here). open() shows the share board.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity activity;
    private BaseMediaObject media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public void open() {
        if (activity == null) return;
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) names[i] = showWord(displayList[i]);
        // Shows a plain AlertDialog list of platform names, unlike UMeng's share board, which is a
        // panel with platform icons.
        new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, (dialog, which) -> {
            SHARE_MEDIA chosen = displayList[which];
            if (boardListener != null) {
                SnsPlatform sns = new SnsPlatform();
                sns.mPlatform = chosen;
                sns.mShowWord = names[which];
                boardListener.onclick(sns, chosen);
            } else {
                platform = chosen;
                share();
            }
        }).show();
    }

    public void share() {
        SHARE_MEDIA p = platform;
        UMShareListener l = callback;
        Throwable error = null;
        if (activity == null) error = new IllegalStateException("no activity to share from");
        else if (p == null) error = new IllegalStateException("no platform chosen");
        else {
            String pkg = appPackage(p);
            try {
                activity.getPackageManager().getPackageInfo(pkg, 0);
                activity.startActivity(intent(pkg));
            } catch (PackageManager.NameNotFoundException e) {
                error = new IllegalStateException(showWord(p) + " is not installed (" + pkg + ")");
            } catch (ActivityNotFoundException e) {
                error = e;
            }
        }
        if (l == null) return;
        Throwable failure = error;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> l.onStart(p));
        main.post(() -> {
            // onCancel is never called here, unlike UMeng, which calls it when the user backs out
            // of the share.
            if (failure == null) l.onResult(p);
            else l.onError(p, failure);
        });
    }

    private Intent intent(String pkg) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(pkg).setType("text/plain");
        if (media != null) {
            StringBuilder text = new StringBuilder();
            for (String part : new String[]{media.getTitle(), media.getDescription(), media.toUrl()}) {
                if (part != null && !part.trim().isEmpty()) text.append(text.length() == 0 ? "" : "\n").append(part);
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, media.getTitle()).putExtra(Intent.EXTRA_TEXT, text.toString());
            if (media.getThumbImage() != null) intent.putExtra("thumb", media.getThumbImage().toUrl());
            if (media instanceof UMMin) {
                intent.putExtra("path", ((UMMin) media).getPath()).putExtra("userName", ((UMMin) media).getUserName());
            }
        }
        return intent;
    }

    private static String appPackage(SHARE_MEDIA p) {
        switch (p) {
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            case SINA:
                return "com.sina.weibo";
            default:
                return "com.tencent.mm";
        }
    }

    private static String showWord(SHARE_MEDIA p) {
        switch (p) {
            case QQ:
                return "QQ";
            case QZONE:
                return "QQ空间";
            case SINA:
                return "新浪微博";
            case WEIXIN:
                return "微信";
            default:
                return "微信朋友圈";
        }
    }
}
