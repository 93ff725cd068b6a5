/*
 * Composes a grid avatar. Set size, default image, colour and gap, fill getMultiImageData with
 * URLs, then call load on a worker thread. load lays out the grid and fetches each picture through
 * picture(), which blocks on Glide, then draws it. The finished bitmap is posted to the view and
 * handed to the callback on the calling thread.
 */
package shop.gedian.www.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a group's avatar from its members' pictures: up to nine of them in a square grid on the
 * background colour, with gaps between; a picture that can't be loaded is replaced by the default
 * image. Loading blocks, so load() must run off the main thread. The result goes to the callback
 * (a Bitmap, the image URLs joined by ',', and whether every picture loaded) and into the view.
 */
public class BitMapCreator {

    public interface Callback {
        void onCall(Object returnBitmap, String data, boolean jz);
    }

    /** The pictures to draw. */
    public static class MultiImageData {
        /**
         * Holds a copy of the list it is given, so later changes to the caller's list do not
         * affect the next load.
         */
        private final List<String> imageUrls = new ArrayList<>();

        public void setImageUrls(List<String> urls) {
            imageUrls.clear();
            imageUrls.addAll(urls);
        }
    }

    private final Context context;
    private final ImageView imageView;
    private final Callback callback;
    private final MultiImageData multiImageData = new MultiImageData();
    /**
     * Defaults are a 100x100 result, no gap, and colour 0, which leaves the background
     * transparent.
     */
    private int maxWidth = 100, maxHeight = 100, defaultImage, bgColor, gap;

    public BitMapCreator(Context context, ImageView imageView, Callback callback) {
        this.context = context;
        this.imageView = imageView;
        this.callback = callback;
    }

    public void setMaxWidthHeight(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    public void setDefaultImage(int resId) {
        defaultImage = resId;
    }

    public void setBgColor(int color) {
        bgColor = color;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public MultiImageData getMultiImageData() {
        return multiImageData;
    }

    public void load() {
        List<String> urls = multiImageData.imageUrls.subList(0, Math.min(9, multiImageData.imageUrls.size()));
        // Only the first nine URLs are drawn. Columns are 1 for one picture, 2 for two to four and
        // 3 for five to nine.
        int columns = urls.size() <= 1 ? 1 : urls.size() <= 4 ? 2 : 3;
        int rows = (urls.size() + columns - 1) / columns;
        // Cells are square and sized from the shorter side: 100x100 with a gap of 4 and 3 columns
        // gives (100 - 16) / 3 = 28.
        int cell = (Math.min(maxWidth, maxHeight) - gap * (columns + 1)) / columns;
        Bitmap result = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(bgColor);
        boolean allLoaded = true;
        // The rows are centred vertically: 5 pictures give rows = 2 and top = (100 - 56 - 4) / 2 =
        // 20.
        int top = (maxHeight - rows * cell - (rows - 1) * gap) / 2;
        for (int i = 0; i < urls.size(); i++) {
            Bitmap picture = picture(urls.get(i), cell);
            if (picture == null) {
                allLoaded = false;
                picture = BitmapFactory.decodeResource(context.getResources(), defaultImage);
            }
            int row = i / columns;
            // A short last row is centred on its own. Of 5 pictures the second row holds 2 and
            // starts at (100 - 56 - 4) / 2 = 20, while the full first row starts at 4.
            int inRow = row == rows - 1 ? urls.size() - row * columns : columns;
            int left = (maxWidth - inRow * cell - (inRow - 1) * gap) / 2 + (i % columns) * (cell + gap);
            int y = top + row * (cell + gap);
            // If the default image also fails to decode, the cell keeps the background.
            if (picture != null) {
                canvas.drawBitmap(picture, null, new Rect(left, y, left + cell, y + cell), null);
            }
        }
        // load runs off the main thread, so the view is set through post; the callback, by
        // contrast, runs on the loading thread.
        imageView.post(() -> imageView.setImageBitmap(result));
        callback.onCall(result, String.join(",", urls), allLoaded);
    }

    private Bitmap picture(String url, int size) {
        FutureTarget<Bitmap> future = null;
        try {
            future = Glide.with(context).asBitmap().load(url).submit(size, size);
            // get blocks until Glide has loaded and scaled the picture to size by size; any
            // failure, including interruption, returns null.
            Bitmap bitmap = future.get();
            // A copy is kept because Glide may reuse the bitmap it handed out once the future is
            // cleared in finally.
            return bitmap.copy(Bitmap.Config.ARGB_8888, false);
        } catch (Exception e) {
            return null;
        } finally {
            if (future != null) {
                Glide.with(context).clear(future);
            }
        }
    }
}
