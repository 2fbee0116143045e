/*
 * Supplies a ViewPager with one full-size, center-cropped ImageView per page, loading each image
 * from the string at that position through the Universal Image Loader singleton. Tapping a page
 * opens SingleImageActivity with that image string and the shared title. Pages are created in
 * instantiateItem and detached in destroyItem, and the view itself serves as the page key.
 */
package com.factory.drava_papuk.CustomViews;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.factory.drava_papuk.Activities.Image.SingleImageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdapterSlideShow extends PagerAdapter {

    private Context ctx;
    private ArrayList<String> images;
    private AssetManager assetManager;
    /**
     * Page count reported to the pager. It must not exceed images.size(), because instantiateItem
     * reads the image at every position below it.
     */
    public int total;
    private String title;

    private Boolean isNetworkAvailable;


    public AdapterSlideShow(Context ctx, int total, ArrayList<String> images, AssetManager assetManager, Boolean isConnected, String title)
    {
        this.ctx = ctx;
        this.total = total;
        this.images = images;
        this.assetManager = assetManager;
        this.isNetworkAvailable = isConnected;
        this.title = title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        final ViewPager mpager = (ViewPager) container;
        ImageView mView = new ImageView(ctx);
        mView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The page position doubles as the view id.
        mView.setId(position);

        ImageLoader.getInstance().displayImage(images.get(position), mView);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent = new Intent(ctx, SingleImageActivity.class);
                // NEW_TASK is needed because ctx may not be an Activity. REORDER_TO_FRONT brings
                // an already running SingleImageActivity forward instead of creating another one.
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                viewIntent.putExtra("img", images.get(position));
                viewIntent.putExtra("title", title);
                ctx.startActivity(viewIntent);
            }
        });

        mpager.addView(mView);
        return mView;
    }

    @Override
    public int getCount()
    {
        return total;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        ViewPager mpager = (ViewPager) container;
        View mView = (View) object;
        mpager.removeView(mView);
    }

    @Override
    public boolean isViewFromObject(View view, Object o)
    {
        // This holds because instantiateItem returns the ImageView itself as the page object.
        return view == o;
    }

}
