/*
 * Stand-in for HMS's HmsInstanceId (com.huawei.hms.aaid): a push-service device. The anonymous
 * id (AAID) and the push token are made on this device once and kept in the app's preferences
 * (file "hms_instance"), as no HMS Core is here to hand them out.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.entity.AAIDResult;

import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public Task<AAIDResult> getAAID() {
        return new Task<>(new AAIDResult(value("aaid", UUID.randomUUID().toString())), null);
    }

    public String getToken() {
        return value("token", "hms-" + UUID.randomUUID().toString().replace("-", ""));
    }

    private synchronized String value(String key, String fresh) {
        SharedPreferences prefs = context.getSharedPreferences("hms_instance", Context.MODE_PRIVATE);
        String value = prefs.getString(key, null);
        if (value == null) {
            value = fresh;
            prefs.edit().putString(key, value).apply();
        }
        return value;
    }
}
