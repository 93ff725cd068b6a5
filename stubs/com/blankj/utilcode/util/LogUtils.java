// Stand-in for AndroidUtilCode's LogUtils (com.blankj.utilcode.util): json() logs JSON text indented.
package com.blankj.utilcode.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LogUtils {

    private LogUtils() {
    }

    public static void json(String tag, Object json) {
        String text = String.valueOf(json);
        try {
            String t = text.trim();
            if (t.startsWith("{")) text = new JSONObject(t).toString(4);
            else if (t.startsWith("[")) text = new JSONArray(t).toString(4);
        } catch (JSONException e) {
            // not JSON: logged as it is
        }
        Log.d(tag, text);
    }
}
