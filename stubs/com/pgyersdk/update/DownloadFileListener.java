/* Stand-in for Pgyer's DownloadFileListener (com.pgyersdk.update): the progress of an APK download. */
package com.pgyersdk.update;

import java.io.File;

public interface DownloadFileListener {
    void downloadFailed();

    void downloadSuccessful(File file);

    void onProgressUpdate(Integer... progress);
}
