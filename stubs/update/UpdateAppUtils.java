/*
 * Stand-in for UpdateAppUtils 2.x (package update): update() opens UpdateAppActivity, a dialog
 * with the title and content given here that downloads the APK from apkUrl and offers to install
 * it. Needs no init: it starts the activity from the application context.
 */
package update;

import android.content.Context;
import android.content.Intent;

import model.UiConfig;
import model.UpdateConfig;

public class UpdateAppUtils {
    private static UpdateAppUtils instance;

    String apkUrl = "";
    String title = "";
    String content = "";
    UiConfig uiConfig = new UiConfig();
    UpdateConfig updateConfig = new UpdateConfig();

    private UpdateAppUtils() {
    }

    public static UpdateAppUtils getInstance() {
        if (instance == null) instance = new UpdateAppUtils();
        return instance;
    }

    public UpdateAppUtils apkUrl(String url) {
        apkUrl = url;
        return this;
    }

    public UpdateAppUtils uiConfig(UiConfig c) {
        uiConfig = c;
        return this;
    }

    public UpdateAppUtils updateConfig(UpdateConfig c) {
        updateConfig = c;
        return this;
    }

    public UpdateAppUtils updateTitle(String t) {
        title = t;
        return this;
    }

    public UpdateAppUtils updateContent(String c) {
        content = c;
        return this;
    }

    public void update() {
        Context app;
        try {
            app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return;
        }
        if (app == null) return;
        app.startActivity(new Intent(app, UpdateAppActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
