/* Stand-in for Pgyer's AppBean (com.pgyersdk.update.javabean): a published app version. */
package com.pgyersdk.update.javabean;

/**
 * Holds a version code and a download URL exactly as given.
 */
public class AppBean {
    private final String versionCode;
    private final String downloadURL;

    public AppBean(String versionCode, String downloadURL) {
        this.versionCode = versionCode;
        this.downloadURL = downloadURL;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
