/*
 * Rejects GIFs in the Matisse picker by size. It reads only the image's header bounds, compares
 * width and height with the minimums and the item's byte count with the maximum, and returns a
 * dialog cause when any limit fails, or null to let the item through.
 */
package shop.gedian.www.fragpageweb;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.InputStream;
import java.util.Collections;
import java.util.Set;

/**
 * Refuses a GIF in the picker when it is smaller than the given width or height, or larger than
 * the given number of bytes.
 */
public class GifSizeFilter extends Filter {

    private final int minWidth, minHeight, maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return Collections.singleton(MimeType.GIF);
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // Items whose type is outside constraintTypes, here anything but GIF, pass unchecked.
        if (!needFiltering(context, item)) return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(item.getContentUri())) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (Exception e) {
            // If the content cannot be opened or read, the item is accepted rather than refused.
            return null;
        }
        if (bounds.outWidth < minWidth || bounds.outHeight < minHeight || item.size > maxSize) {
            // The limit is shown in megabytes by integer division by K twice: with Matisse's K of
            // 1024, 5,242,880 bytes shows 5, and any limit under 1,048,576 shows 0.
            return new IncapableCause(IncapableCause.DIALOG,
                    "GIF 图片需至少 " + minWidth + "×" + minHeight + " 像素，且不超过 " + maxSize / Filter.K / Filter.K + "M");
        }
        return null;
    }
}
