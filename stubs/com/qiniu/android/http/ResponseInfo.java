/*
 * Stand-in for Qiniu's ResponseInfo (com.qiniu.android.http): the outcome of an upload to the
 * stand-in server. statusCode is the HTTP status, -1 when the server could not be reached and -2
 * when the upload was cancelled; error is null on success.
 */
package com.qiniu.android.http;

public final class ResponseInfo {
    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }
}
