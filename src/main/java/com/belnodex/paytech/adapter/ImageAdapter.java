/*
 * Supplies one ImageView page for each string in the list. Each address is loaded with Glide into
 * a centre-cropped view that shows the app logo until the image arrives. Pages are added to the
 * pager's container when created and removed when destroyed, and the view itself serves as each
 * page's key.
 */
package com.belnodex.paytech.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.belnodex.paytech.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The banner carousel: one page per image address.
 */
public class ImageAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<String> images;

    public ImageAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This matches because instantiateItem returns the ImageView itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide loads in the background, and the placeholder fills the page until the image is
        // ready.
        Glide.with(context).load(images.get(position)).placeholder(R.drawable.app_logo).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
