/*
 * Stand-in for NotifyUtil (com.wenming.library): posts and clears one notification (by id)
 * through NotificationManager.
 */
package com.wenming.library;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.util.ArrayList;

public class NotifyUtil {
    private static final String CHANNEL = "notify_util";

    private final Context context;
    private final int id;
    private final NotificationManager manager;

    public NotifyUtil(Context context, int id) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.id = id;
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A notification whose expanded form lists the given lines (inbox style). */
    @SuppressWarnings("deprecation")
    public void notify_mailbox(PendingIntent intent, int smallIcon, int largeIcon, ArrayList<String> lines,
                               String ticker, String title, String content, boolean sound, boolean vibrate, boolean lights) {
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            if (manager.getNotificationChannel(CHANNEL) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, "通知", NotificationManager.IMPORTANCE_HIGH));
            }
            b = new Notification.Builder(context, CHANNEL);
        } else {
            b = new Notification.Builder(context);
            int defaults = (sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0)
                    | (lights ? Notification.DEFAULT_LIGHTS : 0);
            b.setDefaults(defaults).setPriority(Notification.PRIORITY_HIGH);
        }
        Notification.InboxStyle style = new Notification.InboxStyle().setBigContentTitle(title);
        if (lines != null) {
            for (String line : lines) style.addLine(line);
        }
        b.setContentIntent(intent)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(style)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        manager.notify(id, b.build());
    }

    public void clear() {
        manager.cancel(id);
    }
}
