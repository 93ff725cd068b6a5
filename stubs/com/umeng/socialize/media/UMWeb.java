/* Stand-in for UMeng share's UMWeb (com.umeng.socialize.media): a web link to share. */
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        super(url);
    }
}
