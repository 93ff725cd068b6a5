/*
 * Stand-in for Qiniu's UploadOptions (com.qiniu.android.storage): the MIME type sent with the
 * upload, the progress handler and the cancellation signal. Custom parameters and the CRC check
 * mean nothing to the stand-in server and are not kept.
 */
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {
    final String mimeType;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.mimeType = mimeType;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
