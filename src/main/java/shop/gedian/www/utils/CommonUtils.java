/*
 * Static helpers that share one application Context set by init. getContext and getVersionCode
 * depend on init having run first. The other helpers take their own Context or Activity. Also
 * parses time text to milliseconds and inserts a contact into the system address book in one
 * batch.
 */
package shop.gedian.www.utils;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * App-wide helpers. The Application calls {@link #init(Context)} first in onCreate.
 */
public class CommonUtils {

    /**
     * Holds the application context rather than an Activity, so this static field keeps no screen
     * alive; it is null until init runs.
     */
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static int getVersionCode() {
        try {
            // A failed package lookup gives 0; before init, context is null and this line throws.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int getStatusBarHeight(Context ctx) {
        // Looks up the platform's own dimension by name; 0 when the platform defines none.
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Milliseconds of the time text read with the pattern (e.g. "08:30" with "HH:mm"), 0 when it
     * does not parse.
     */
    public static Long getStringToTimestamp(String time, String pattern) {
        try {
            // Fields missing from the pattern default to 1970-01-01 in the default time zone. For
            // example, "08:30" with "HH:mm" gives 30,600,000 ms when that zone is UTC.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0L;
        }
    }

    /**
     * Writes a new contact with a name and a mobile number to the phone's address book.
     */
    public static void addContract(Activity activity, String phone, String name) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // A raw contact row with no account type or name; the two data rows below attach to it.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
        try {
            // The batch is applied as a whole; any exception, including a missing permission,
            // turns into the failure toast instead of propagating.
            activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            Toast.makeText(activity, "已添加到通讯录", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(activity, "添加联系人失败", Toast.LENGTH_SHORT).show();
        }
    }
}
