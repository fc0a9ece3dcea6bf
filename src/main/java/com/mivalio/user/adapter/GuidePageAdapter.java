package com.mivalio.user.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of the guide: each page is one view of the list, added when instantiated and removed
 * when destroyed.
 */
public class GuidePageAdapter extends PagerAdapter {
	private final ArrayList<View> pages;

	public GuidePageAdapter(ArrayList<View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages == null ? 0 : pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		if (page.getParent() instanceof ViewGroup)
			((ViewGroup) page.getParent()).removeView(page);
		container.addView(page);
		return page;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		return instantiateItem((ViewGroup) container, position);
	}

	/** Removes the page object itself, so it works after the list has been cleared. */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		destroyItem((ViewGroup) container, position, object);
	}
}
