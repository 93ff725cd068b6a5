/* Stand-in for Pgyer's PgyUpdateManager (com.pgyersdk.update): an app-update service that never finds an update (onNoUpdateAvailable on the main Looper); a download fails and nothing is installed. */
package com.pgyersdk.update;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * register() stores the builder's download listener in a static field that downLoadApk() reads and
 * unRegister() clears, so a download reports failure only between those calls. The forced, retry
 * and delete-history settings are ignored.
 */
public class PgyUpdateManager {
    private static DownloadFileListener downloadListener;

    public static void unRegister() {
        downloadListener = null;
    }

    public static void downLoadApk(String url) {
        DownloadFileListener listener = downloadListener;
        if (listener != null) new Handler(Looper.getMainLooper()).post(listener::downloadFailed);
    }

    public static void installApk(File file) {
    }

    public static class Builder {
        private UpdateManagerListener updateListener;
        private DownloadFileListener fileListener;

        public Builder setForced(boolean forced) {
            return this;
        }

        public Builder setUserCanRetry(boolean canRetry) {
            return this;
        }

        public Builder setDeleteHistroyApk(boolean delete) {
            return this;
        }

        public Builder setUpdateManagerListener(UpdateManagerListener listener) {
            updateListener = listener;
            return this;
        }

        public Builder setDownloadFileListener(DownloadFileListener listener) {
            fileListener = listener;
            return this;
        }

        public void register() {
            downloadListener = fileListener;
            UpdateManagerListener listener = updateListener;
            if (listener != null) new Handler(Looper.getMainLooper()).post(listener::onNoUpdateAvailable);
        }
    }
}
