// Stand-in for Matisse's MimeType (com.zhihu.matisse): the image and video types a pick may be limited to.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/x-ms-bmp", "image/bmp"), WEBP("image/webp"),
    MPEG("video/mpeg"), MP4("video/mp4"), QUICKTIME("video/quicktime"), THREEGPP("video/3gpp"), THREEGPP2("video/3gpp2"),
    MKV("video/x-matroska"), WEBM("video/webm"), TS("video/mp2ts"), AVI("video/avi", "video/x-msvideo");

    private final String[] names;

    MimeType(String... names) {
        this.names = names;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MPEG, MP4, QUICKTIME, THREEGPP, THREEGPP2, MKV, WEBM, TS, AVI);
    }

    public boolean isVideo() {
        return names[0].startsWith("video/");
    }

    /** Whether a MediaStore MIME type string is this type. */
    public boolean accepts(String mimeType) {
        for (String n : names) if (n.equalsIgnoreCase(mimeType)) return true;
        return false;
    }
}
