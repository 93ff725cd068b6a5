/* Stand-in for UMeng share's UMImage (com.umeng.socialize.media): an image (by URL) to share or to use as a thumbnail. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMediaObject {
    public UMImage(Context context, String imageUrl) {
        super(imageUrl);
    }
}
