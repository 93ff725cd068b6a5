/*
 * Shows full-screen images on a black pager, loading each page's URL with Glide and opening at the
 * requested index. Tapping any image finishes the screen.
 */
package shop.gedian.www.actpreviewimage;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows images full screen, one page each ("data": the image URLs), starting at "currentIndex";
 * a tap closes it.
 */
public class PreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] images = getIntent().getStringArrayExtra("data");
        // A missing array gives an empty pager instead of failing in getCount.
        if (images == null) images = new String[0];
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(0xFF000000);
        // The array is copied to a final variable because the anonymous adapter can only capture a
        // value that is not reassigned.
        final String[] urls = images;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a fresh ImageView, added to the pager and returned as that page's
                // key, which isViewFromObject matches by identity.
                ImageView image = new ImageView(PreviewActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> finish());
                Glide.with(PreviewActivity.this).load(urls[position]).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // This removes the view that instantiateItem returned, so pages the pager drops
                // release their views.
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        // This is called after the adapter is set. The pager clamps the index, so 7 with three
        // images opens the last one.
        pager.setCurrentItem(getIntent().getIntExtra("currentIndex", 0));
    }
}
