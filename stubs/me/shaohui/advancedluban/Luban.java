/*
 * Stand-in for Advanced Luban (me.shaohui.advancedluban): compresses an image into a JPEG in the
 * app's cache (decoded with a sample size, scaled so that its long side fits, quality lowered
 * until the file fits the size limit) and hands the file out as an RxJava 2 Observable
 * (work on the io scheduler, result on the main thread).
 */
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class Luban {
    private static final int CUSTOM_GEAR = 4;
    private static final int LONG_SIDE = 1280;
    private static final int CUSTOM_LONG_SIDE = 1920;

    private final File cacheDir;
    private final File source;
    private int maxSizeKb;
    private int gear = 3;

    private Luban(Context context, File source) {
        cacheDir = new File(context.getCacheDir(), "luban");
        this.source = source;
    }

    public static Luban compress(Context context, File file) {
        return new Luban(context, file);
    }

    /** Upper bound of the result in KB (used by the custom gear). */
    public Luban setMaxSize(int kb) {
        maxSizeKb = kb;
        return this;
    }

    public Luban putGear(int g) {
        gear = g;
        return this;
    }

    public Observable<File> asObservable() {
        return Observable.fromCallable(this::run)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private File run() throws IOException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), o);
        if (o.outWidth <= 0 || o.outHeight <= 0) throw new IOException("not an image: " + source);
        int limit = gear == CUSTOM_GEAR ? CUSTOM_LONG_SIDE : LONG_SIDE;
        int longSide = Math.max(o.outWidth, o.outHeight);
        o.inJustDecodeBounds = false;
        o.inSampleSize = 1;
        while (longSide / (o.inSampleSize * 2) >= limit) o.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), o);
        if (bitmap == null) throw new IOException("cannot decode " + source);
        float scale = (float) limit / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) bitmap.recycle();
            bitmap = scaled;
        }
        long maxBytes = gear == CUSTOM_GEAR && maxSizeKb > 0 ? maxSizeKb * 1024L : Long.MAX_VALUE;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = gear == CUSTOM_GEAR ? 90 : 60;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) throw new IOException("cannot create " + cacheDir);
        File result = new File(cacheDir, System.currentTimeMillis() + "_" + source.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        try (FileOutputStream f = new FileOutputStream(result)) {
            out.writeTo(f);
        }
        return result;
    }
}
