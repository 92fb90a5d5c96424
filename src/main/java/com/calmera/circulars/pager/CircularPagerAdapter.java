/*
 * Supplies the pages of one circular to a ViewPager, inflating a fresh thumbnail view per page and
 * loading its image with Picasso at the thumbnail size. The page list comes from setCircular and
 * the requested image width from setImageWidth; createPageView reads both, so they should be set
 * before pages are created. The host activity is held weakly and provides the Picasso instance.
 */
package com.calmera.circulars.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calmera.R;
import com.calmera.api.circulars.Circular;
import com.calmera.api.circulars.CircularImage;
import com.calmera.api.circulars.CircularPage;
import com.calmera.circulars.CircularActivity;
import com.calmera.circulars.CircularViewDimensions;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CircularPagerAdapter extends PagerAdapter {

    /**
     * Used to inflate page views and to look up thumbnail dimensions.
     */
    Context context;
    /**
     * Held weakly so the adapter does not keep the activity alive; getPicasso dereferences it
     * directly, so pages should only be created while the activity exists.
     */
    WeakReference<CircularActivity> circularActivityRef;
    List<CircularPage> circularPages = new ArrayList<CircularPage>();
    /**
     * Zero until setImageWidth is called; it is the width used to choose each page's image.
     */
    int imageWidth = 0;

    public CircularPagerAdapter(Context context, CircularActivity circularActivity) {
        this.context = context;
        this.circularActivityRef = new WeakReference<CircularActivity>(circularActivity);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView = createPageView(position);

        // Apply distinct style to current page
        ViewPager viewPager = (ViewPager) container;
        // Only the page that is current when its view is created gets the highlight background; it
        // does not move when the selection changes later.
        if (position == viewPager.getCurrentItem()) {
            pageView.setBackgroundResource(R.drawable.circular_page_current_background);
        }

        // Tagged with its position so the view can be matched back to a page index.
        pageView.setTag(position);
        container.addView(pageView);

        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return circularPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Returning POSITION_NONE makes notifyDataSetChanged destroy and re-create every page view
     * instead of reusing them.
     */
    @Override
    public int getItemPosition(Object object) {
        // Page views are rebuilt whenever the page list changes.
        return POSITION_NONE;
    }

    public void setCircular(Circular circular) {

        // A null circular leaves an empty list, so getCount returns 0.
        if (circular == null) {
            this.circularPages = new ArrayList<CircularPage>();
        } else {
            this.circularPages = circular.getPages();
        }

        this.notifyDataSetChanged();
    }

    CircularPage circularPageAtPosition(int position) {
        // Returns null when there are no pages; on a non-empty list an out-of-range position still
        // throws from List.get.
        return circularPages != null && !circularPages.isEmpty() ? this.circularPages.get(position) : null;
    }

    int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int widthInPixels) {
        imageWidth = widthInPixels;
    }

    public View createPageView(int position) {
        CircularPage circularPage = circularPageAtPosition(position);
        CircularImage circularImage = circularPage.getImageWithRequestedWidth(getImageWidth());

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated without a parent because instantiateItem adds the view to the pager itself.
        View pageView = layoutInflater.inflate(R.layout.viewpager_item_circular, null, false);

        ImageView circularImageView = (ImageView) pageView.findViewById(R.id.circular_image_view);

        // A page with no matching image keeps an empty image view.
        if (circularImage != null) {
            String imageUrl = circularImage.getUrl();
            int width = CircularViewDimensions.getPageThumbWidth(getContext());
            int height = CircularViewDimensions.getPageThumbHeight(getContext());
            // The image is resized and centre-cropped to the thumbnail box, with the platform
            // alert icon shown if loading fails.
            getPicasso().
                    load(imageUrl).
                    error(getErrorResourceId()).
                    resize(width, height).
                    centerCrop().
                    into(circularImageView);
        }

        return pageView;
    }

    Context getContext() {
        return context;
    }

    CircularActivity getCircularActivity() {
        return circularActivityRef.get();
    }

    Picasso getPicasso() {
        return getCircularActivity().getPicasso();
    }

    int getErrorResourceId() {
        return android.R.drawable.ic_dialog_alert;
    }
}
