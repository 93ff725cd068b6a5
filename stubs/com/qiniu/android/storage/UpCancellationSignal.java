/* Stand-in for Qiniu's UpCancellationSignal (com.qiniu.android.storage): asked between blocks of an upload whether to stop. */
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
