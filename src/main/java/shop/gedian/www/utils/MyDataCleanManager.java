/*
 * Measures the app's cache folders by adding up file lengths recursively and formats the total in
 * binary units with two decimals.
 */
package shop.gedian.www.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class MyDataCleanManager {

    /**
     * Size of the internal and external cache folders, as text such as "1.25MB".
     */
    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir());
        // External cache counts only while external storage is mounted; a null folder adds 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += folderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for a folder it cannot list, which then adds 0.
        if (children != null) for (File f : children) size += folderSize(f);
        return size;
    }

    private static String formatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int i = 0;
        // Divides by 1024 until below 1024 or at TB, e.g. 1,310,720 bytes becomes 1.25 with unit
        // MB.
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        // new BigDecimal(double) takes the exact binary value, which is then rounded half up to
        // two places.
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
