// Stand-in for AndroidUtilCode's FileUtils (com.blankj.utilcode.util): copy() of a file, replacing the target.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class FileUtils {

    private FileUtils() {
    }

    public static boolean copy(File src, File dest) {
        // A directory source gives false here, while AndroidUtilCode's copy() copies whole
        // directories.
        if (src == null || dest == null || !src.isFile()) return false;
        File dir = dest.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) return false;
        try {
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
