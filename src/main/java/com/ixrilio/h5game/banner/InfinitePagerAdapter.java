/*
 * Feeds a ViewPager an effectively endless page count by cycling over a fixed list of views,
 * handing back the same View instance each time its slot comes round.
 */
package com.ixrilio.h5game.banner;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

public class InfinitePagerAdapter extends PagerAdapter {
	private ViewPager viewPager;
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	private List<View> views;
	
	public InfinitePagerAdapter(List<View> views, ViewPager viewPager) {
		this.views = views;
		this.viewPager = viewPager;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		position %= views.size();
		if (position < 0) {
            position = views.size() + position;
        }
		View view = views.get(position);
		// A View can have only one parent, so the view is detached from its previous container
		// before being added.
		ViewParent vp = view.getParent();
        if (vp != null) {
           ViewGroup parent =  (ViewGroup)vp;
           parent.removeView(view);
        }
		container.addView(view);
		return view;
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}
	
	@Override  
    public int getItemPosition(Object object) {  
        return super.getItemPosition(object);  
    }
}
