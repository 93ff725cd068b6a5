/*
 * File helpers: existence checks for assets and paths, and reading a whole file as text. Also
 * turns a picked uri into a readable File, and saves an image from a url, data uri or path into a
 * Pictures album. Failed reads and writes come back as false or null. All stream reads go through
 * readAll, which loads the whole stream into a byte array.
 */
package shop.gedian.www.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class FileUtil {

    public static boolean fileIsExitsAssets(Context context, String assetPath) {
        // Opening the asset is the test itself; a missing asset throws IOException and yields
        // false.
        try (InputStream in = context.getAssets().open(assetPath)) {
            return in != null;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean fileIsExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String getFileString(String path) {
        try (InputStream in = new FileInputStream(path)) {
            // The whole file is held in memory as bytes before it becomes a String.
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The file behind a picked uri: the file itself for file:// and media-store rows with a path,
     * otherwise a copy in the cache folder.
     */
    public static File getFileByUri(Uri uri, Activity activity) {
        if (uri == null) return null;
        // A uri with no scheme is also treated as a plain file path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return new File(uri.getPath());
        }
        ContentResolver resolver = activity.getContentResolver();
        // The time-based name is used only when the provider gives no display name. With a display
        // name, two picks of the same name share one cache file.
        String name = "picked_" + System.currentTimeMillis();
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int data = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The media store's path is used only when that file can be read directly, which
                // avoids making a copy.
                if (data >= 0 && c.getString(data) != null && new File(c.getString(data)).canRead()) {
                    return new File(c.getString(data));
                }
                int display = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                // getName keeps only the last path part, e.g. "a/b.jpg" becomes "b.jpg", so the
                // copy is made directly in the cache folder.
                if (display >= 0 && c.getString(display) != null) name = new File(c.getString(display)).getName();
            }
        } catch (RuntimeException ignored) {
        }
        File out = new File(activity.getCacheDir(), name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            // A provider that returns no stream gives null; by then the empty output file has
            // already been created.
            if (in == null) return null;
            os.write(readAll(in));
            return out;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Saves an image (http(s) url, data:image base64 or local path) to the gallery in the album
     * folder; returns its uri, or null when it could not be read or written.
     */
    public static Uri saveToPhoto(Activity activity, String url, String album) {
        try {
            byte[] bytes;
            // For data:image/...;base64,xxxx only the part after the first comma is decoded.
            if (url.startsWith("data:image")) {
                bytes = Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT);
            } else if (url.startsWith("http")) {
                try (InputStream in = new URL(url).openStream()) {
                    bytes = readAll(in);
                }
            } else {
                try (InputStream in = new FileInputStream(url.startsWith("file://") ? url.substring(7) : url)) {
                    bytes = readAll(in);
                }
            }
            // Decoding checks that the bytes form an image. It is then re-encoded as JPEG at
            // quality 100, whatever the source format was.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) return null;
            String name = "IMG_" + System.currentTimeMillis() + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // From API 29 the media store places the file by RELATIVE_PATH, e.g. Pictures/album.
            // Earlier versions take an absolute DATA path and need the folder made beforehand.
            if (Build.VERSION.SDK_INT >= 29) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + album);
            } else {
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), album);
                dir.mkdirs();
                values.put(MediaStore.Images.Media.DATA, new File(dir, name).getAbsolutePath());
            }
            // The gallery row is created first; the bytes are then written through its uri.
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) return null;
            try (OutputStream os = activity.getContentResolver().openOutputStream(uri)) {
                // Returns null when there is no stream or JPEG encoding fails.
                if (os == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) return null;
            }
            return uri;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads in 8 KB chunks until read returns -1, so the result holds the whole content.
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) bos.write(buf, 0, n);
        return bos.toByteArray();
    }
}
