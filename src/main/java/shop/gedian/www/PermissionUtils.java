/*
 * Sorts the not-yet-granted members of a permission group into three cases and either reports one
 * case to the callback or asks the system. The first pass keeps only the permissions not granted;
 * when none are left, onHasPermission is called. Otherwise a private preference file records which
 * permissions were ever requested, because shouldShowRequestPermissionRationale is false both
 * before the first request and after "don't ask again", and that flag tells the two apart. The
 * answer to a request comes to the activity's onRequestPermissionsResult with request code 101,
 * not to this class.
 */
package shop.gedian.www;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a group of runtime permissions and reports which state they are in: all granted, refused
 * before (the system would explain), or refused with "don't ask again". Permissions never asked
 * for are requested.
 */
public class PermissionUtils {

    private static final int REQUEST_CODE = 101;
    /**
     * Name of the preference file whose boolean keys are permission names already requested once.
     */
    private static final String PREFS = "permission_asked";

    public interface PermissionCheckCallBack {
        void onHasPermission();

        void onUserHasAlreadyTurnedDown(String... permission);

        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    public static void checkMorePermissions(Activity activity, String[] permissions, PermissionCheckCallBack callBack) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        }
        if (denied.isEmpty()) {
            callBack.onHasPermission();
            return;
        }
        SharedPreferences asked = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        List<String> turnedDown = new ArrayList<>();
        List<String> dontAsk = new ArrayList<>();
        List<String> first = new ArrayList<>();
        for (String p : denied) {
            // Rationale shown means the user refused before but can still be asked; without
            // rationale, a stored flag means refused for good and no flag means never asked.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) turnedDown.add(p);
            else if (asked.getBoolean(p, false)) dontAsk.add(p);
            else first.add(p);
        }
        // A never-asked permission wins over the other cases: every denied permission, not only
        // the new ones, is requested, and the callback is not called on this path.
        if (!first.isEmpty()) {
            SharedPreferences.Editor editor = asked.edit();
            // Flagged before the request, so a later refusal with no rationale is classed as
            // don't-ask-again on the next check.
            for (String p : first) editor.putBoolean(p, true);
            editor.apply();
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        } else if (!turnedDown.isEmpty()) {
            callBack.onUserHasAlreadyTurnedDown(turnedDown.toArray(new String[0]));
        } else {
            // Reached only when every denied permission is in dontAsk, so the array is never empty
            // here.
            callBack.onUserHasAlreadyTurnedDownAndDontAsk(dontAsk.toArray(new String[0]));
        }
    }
}
