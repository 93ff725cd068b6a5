// Stand-in for Matisse's Item (com.zhihu.matisse.internal.entity): one MediaStore image or video in the picker.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

public class Item {

    public final long id;
    public final String mimeType;
    public final long size;
    /** Milliseconds; 0 for images. */
    public final long duration;
    private final Uri uri;

    public Item(long id, String mimeType, long size, long duration, Uri uri) {
        this.id = id;
        this.mimeType = mimeType;
        this.size = size;
        this.duration = duration;
        this.uri = uri;
    }

    public Uri getContentUri() {
        return uri;
    }
}
