/*
 * Stand-in for MiPush's MiPushClient (com.xiaomi.mipush.sdk): a push-service device.
 * registerPush makes a regId on this device once (kept in the preferences file "mipush") and
 * delivers the "register" command result (code 0, argument: the regId) to each
 * PushMessageReceiver the app's manifest declares, on the main Looper.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences("mipush", Context.MODE_PRIVATE);
        String regId = prefs.getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("regId", regId).apply();
        }
        Intent intent = new Intent().putExtra(PushMessageReceiver.TYPE, "command")
                .putExtra(PushMessageReceiver.PAYLOAD, new MiPushCommandMessage("register", 0, Collections.singletonList(regId)));
        PackageInfo info;
        try {
            info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (info.receivers == null) return;
        for (ActivityInfo receiver : info.receivers) {
            try {
                Class<?> type = Class.forName(receiver.name);
                if (!PushMessageReceiver.class.isAssignableFrom(type)) continue;
                PushMessageReceiver instance = (PushMessageReceiver) type.getDeclaredConstructor().newInstance();
                new Handler(Looper.getMainLooper()).post(() -> instance.onReceive(app, new Intent(intent).setClassName(app, receiver.name)));
            } catch (ReflectiveOperationException ignored) {
            }
        }
    }
}
