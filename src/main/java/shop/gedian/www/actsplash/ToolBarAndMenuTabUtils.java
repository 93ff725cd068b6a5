/*
 * Keeps the toolbar settings and the menu settings as two static JSON objects, shared by every
 * caller in the process. When a field has not been set, the getter parses JSON read from a file in
 * the app's internal files directory. The parsed fallback is returned but not stored, so each
 * getter call reads the file again until the matching setter is used.
 */
package shop.gedian.www.actsplash;

import android.content.Context;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import shop.gedian.www.utils.CommonUtils;
import shop.gedian.www.utils.FileUtil;

public class ToolBarAndMenuTabUtils {

    private static JSONObject toolBarObj;
    private static JSONObject menuObj;

    public static void setToolBarObj(JSONObject obj){
        toolBarObj = obj;
    }

    public static JSONObject getToolBarObj() {
        if (toolBarObj == null) {
            if (ToolBarAndMenuTabUtils.getAppTitleInfo() != null) {
                try {
                    // Invalid JSON in appTitle.txt makes this return null after printing the stack
                    // trace, rather than throw.
                    return new JSONObject(ToolBarAndMenuTabUtils.getAppTitleInfo());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
        }
        return toolBarObj;
    }

    public static String getAppTitleInfo() {
        Context context = CommonUtils.getContext();
        String path = context.getFilesDir() + File.separator + "appTitle.txt";
        if (FileUtil.fileIsExists(path)) {
            String appTitleInfo = FileUtil.getFileString(path);
            return appTitleInfo;
        }
        return null;
    }

    public static void setMenuObj(JSONObject obj){
        menuObj = obj;
    }

    public static JSONObject getMenuObj() {
        if (menuObj == null) {
            if (ToolBarAndMenuTabUtils.getAppConfigInfo() != null) {
                try {
                    return new JSONObject(ToolBarAndMenuTabUtils.getAppConfigInfo());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
        }
        return menuObj;
    }

    public static String getAppConfigInfo() {
        Context context = CommonUtils.getContext();
        String path = context.getFilesDir() + File.separator + "appInfo.txt";
        // Unlike getAppTitleInfo, this makes no existence check. What it returns for a missing
        // file depends on FileUtil.getFileString.
        String appConfigInfo = FileUtil.getFileString(path);
        return appConfigInfo;
    }

}
