/*
 * Supplies ViewPager pages for the guide, one full-size ImageView per drawable id. Images are
 * loaded through Glide. Only the last page is tappable, and a tap reports to the listener given at
 * construction.
 */
package shop.gedian.www.actguide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Random;

public class SamplePagerAdapter extends PagerAdapter {

    private int mSize;
    private int[] urls;
    private Context context;
    private final Random random = new Random();

    /**
     * Sets only the count; urls, context and the listener stay null with this constructor.
     */
    public SamplePagerAdapter(int count) {
        mSize = count;
    }

    public SamplePagerAdapter(Context context, int[] urls, OnClickLastImageViewListener lastImageViewListener) {
        this.urls = urls;
        this.context = context;
        this.lastImageViewListener = lastImageViewListener;
        // The page count comes from the array length, so urls must not be null.
        this.mSize = urls.length;
    }

    @Override
    public int getCount() {
        return mSize;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Used only by the last page's click handler.
     */
    OnClickLastImageViewListener lastImageViewListener;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView photoView = new ImageView(context);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Loads the resource id as a bitmap through Glide, with all disk caching enabled.
        Glide.with(context).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).load(urls[position]).into(photoView);
        container.addView(photoView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Only the final page gets a click listener; with 3 ids, that is position 2.
        if (position == getCount() - 1) {
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lastImageViewListener.onClickLastImage();
                }
            });
        }
        return photoView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is identified by its ImageView itself, which instantiateItem returns and
        // destroyItem removes.
        return view == object;
    }

    interface OnClickLastImageViewListener {
        void onClickLastImage();
    }
}
