package shop.gedian.www.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: a fixed table the screens test by index, and a request of several at once
 * whose outcome is reported to a {@link PermissionGrant} with request code 100.
 */
public class PermissionUtils {

    public static final int CODE_MULTI_PERMISSION = 100;

    /**
     * Index: 0 microphone, 1 phone state, 2 read contacts, 3 calls, 4 camera, 5 coarse location,
     * 6 fine location, 7 read storage, 8 write storage, 9 write contacts.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_CONTACTS
    };
    private static final String[] DEFAULT_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    private static final String DEFAULT_REASON = "该功能正常使用需要相关权限，请允许！";

    /** When set, a refusal shows the reason and offers the app's settings page. */
    public static boolean isShowPermissionTips = true;

    private static String[] needPermissions = DEFAULT_PERMISSIONS;
    private static String reason = DEFAULT_REASON;

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    public static boolean isHaveNeedPermission(Activity activity, int index) {
        return index >= 0 && index < PERMISSIONS.length
                && ContextCompat.checkSelfPermission(activity, PERMISSIONS[index]) == PackageManager.PERMISSION_GRANTED;
    }

    public static void setDefaultPermissions() {
        needPermissions = DEFAULT_PERMISSIONS;
        reason = DEFAULT_REASON;
    }

    public static void setNeedMultiPermission(String[] permissions) {
        needPermissions = permissions;
    }

    public static void setRequestPermissionReason(String text) {
        reason = text;
    }

    /**
     * Asks for the needed permissions not granted yet; when all are granted already the grant is
     * told at once.
     */
    public static void requestMultiPermissions(Activity activity, PermissionGrant grant) {
        List<String> denied = denied(activity, needPermissions);
        if (denied.isEmpty()) {
            grant.onPermissionGranted(CODE_MULTI_PERMISSION);
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), CODE_MULTI_PERMISSION);
        }
    }

    /**
     * To be called from onRequestPermissionsResult. The grant hears code 100 once the user
     * answered (the screens check each permission they need themselves); a refusal shows the
     * reason when {@link #isShowPermissionTips} is set.
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant) {
        if (requestCode != CODE_MULTI_PERMISSION) return;
        boolean refused = false;
        for (int result : grantResults) refused |= result != PackageManager.PERMISSION_GRANTED;
        if (refused && isShowPermissionTips && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle("权限申请")
                    .setMessage(reason)
                    .setPositiveButton("去设置", (d, w) -> activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null))))
                    .setNegativeButton("取消", null)
                    .show();
        }
        grant.onPermissionGranted(requestCode);
    }

    private static List<String> denied(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        }
        return denied;
    }
}
