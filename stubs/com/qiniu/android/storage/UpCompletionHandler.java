/* Stand-in for Qiniu's UpCompletionHandler (com.qiniu.android.storage): called on the main Looper when an upload ends. */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    /** response is the server's JSON answer ({"key","hash"} on success), empty when there was none; never null. */
    void complete(String key, ResponseInfo info, JSONObject response);
}
