/* Stand-in for MiPush's PushMessageReceiver (com.xiaomi.mipush.sdk): the receiver base class the app extends; onReceive hands a delivered command result or message (extras "mipush_type" = command | arrived | clicked | passthrough, "mipush_payload") to the matching method. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String TYPE = "mipush_type";
    static final String PAYLOAD = "mipush_payload";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object payload = intent.getSerializableExtra(PAYLOAD);
        String type = intent.getStringExtra(TYPE);
        if ("command".equals(type)) onCommandResult(context, (MiPushCommandMessage) payload);
        else if ("arrived".equals(type)) onNotificationMessageArrived(context, (MiPushMessage) payload);
        else if ("clicked".equals(type)) onNotificationMessageClicked(context, (MiPushMessage) payload);
        else if ("passthrough".equals(type)) onReceivePassThroughMessage(context, (MiPushMessage) payload);
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
