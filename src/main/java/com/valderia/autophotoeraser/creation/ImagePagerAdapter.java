/*
 * Builds full-screen pages on demand for a ViewPager by inflating a layout and passing the path
 * and ImageView to the ct call chain. Each page view is added to the container and returned as its
 * own key. isViewFromObject matches that key by identity, and destroyItem removes it.
 */
package com.valderia.autophotoeraser.creation;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valderia.autophotoeraser.R;

import java.util.ArrayList;

import unnamed.ct;

/**
 * One page per image path.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<String> imagePaths;

    public ImagePagerAdapter(Activity activity, ArrayList<String> imagePaths) {
        this.activity = activity;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return this.imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough to pair a view with its page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imgDisplay;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container, false);
        imgDisplay = viewLayout.findViewById(R.id.imgDisplay);
        ct.a(activity).a(imagePaths.get(position)).h().a(imgDisplay);
        // The pager adapter has to attach the page to the container itself; without this the page
        // is never displayed.
        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
