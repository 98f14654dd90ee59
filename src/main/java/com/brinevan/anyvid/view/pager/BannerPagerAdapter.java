/*
 * Pages a list of image sources as banner views. instantiateItem inflates one page per position,
 * loads list.get(position) through ImageUtils.loadLibraryBanner with banner_palceholder as the
 * placeholder, adds the page to the container and returns it; destroyItem removes that same view.
 */
package com.brinevan.anyvid.view.pager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.brinevan.anyvid.R;
import com.brinevan.anyvid.glide.ImageUtils;

import java.util.List;

import app.decode.NPFog;

public class BannerPagerAdapter extends PagerAdapter {

    private List<String> list;

    public BannerPagerAdapter(List<String> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so identity comparison is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // layout and view ids are stored encoded
        View rootView = LayoutInflater.from(container.getContext()).inflate(NPFog.d(2126403431), container, false);
        ImageView imageView = rootView.findViewById(NPFog.d(2126206591));
        ImageUtils.loadLibraryBanner(container.getContext(), list.get(position), true, false, imageView, R.color.banner_palceholder);


        // The image's tag holds the page index.
        imageView.setTag(position);
        container.addView(rootView);
        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


}
