/*
 * Shows a list of picture URLs as pages of a ViewPager that it creates and fills the whole layout
 * with. The pictures are loaded through a pluggable ImageLoader. A taps-only listener receives the
 * page position. A self-rescheduling runnable on the main-thread handler moves to the next page,
 * wrapping around. schedule() is the single gate for that timer: it cancels any pending step and
 * re-posts only while auto-play is on, there is more than one URL, and the view is attached.
 * Detaching stops it.
 */
package com.unicom.wocloud.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of campaign pictures that turns to the next one every few seconds; a tap reports the
 * picture's position.
 */
public class BannerLayout extends RelativeLayout {

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long INTERVAL = 3000;

    /** Loads one picture url into a page */
    public interface ImageLoader {
        void displayImage(Context context, String path, ImageView imageView);
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    private final ViewPager pager;
    private final List<String> urls = new ArrayList<>();
    /**
     * Main-looper handler, so page turns run on the UI thread where the pager may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoader imageLoader;
    private OnBannerItemClickListener listener;
    private boolean autoPlay = true;

    /**
     * Each run advances one page and posts the next run through schedule(), which keeps the loop
     * going until a condition fails.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (urls.size() > 1) {
                // Wraps to the first page after the last: with 3 URLs at page 2, (2 + 1) % 3 = 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.size());
            }
            schedule();
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.listener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        schedule();
    }

    /**
     * Copies the URLs into the banner's own list and installs a fresh adapter. viewUrls must not
     * be null, since addAll needs a collection.
     */
    public void setViewUrls(List<String> viewUrls) {
        urls.clear();
        urls.addAll(viewUrls);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // Each page is a new ImageView. If no loader is set when the page is created, that
                // page stays empty.
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (imageLoader != null) {
                    imageLoader.displayImage(getContext(), urls.get(position), image);
                }
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The position is fixed when the page is created, so it is the index
                            // into the list given to setViewUrls.
                            listener.onItemClick(position);
                        }
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        schedule();
    }

    private void schedule() {
        // Cancelling first keeps at most one pending turn, however often schedule() is called.
        handler.removeCallbacks(next);
        if (autoPlay && urls.size() > 1 && isAttachedToWindow()) {
            handler.postDelayed(next, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer when the banner comes back on screen.
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so no page turns are posted while off screen.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
