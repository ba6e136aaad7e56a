/*
 * Serves page i as list.get(i), and the page count is the list's size. When titles is not null it
 * must hold an entry for every page, or getPageTitle fails with an index error.
 */
package com.zenvirix.moviesvip.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager taken from a list of fragments, with titles when given.
 */
public class CommonPSTAdapter extends FragmentPagerAdapter {
	private final List<Fragment> list;
	private final String[] titles;

	public CommonPSTAdapter(FragmentManager fm, Context context, List<Fragment> list) {
		this(fm, context, list, null);
	}

	public CommonPSTAdapter(FragmentManager fm, Context context, List<Fragment> list, String[] titles) {
		super(fm);
		this.list = list;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// With no titles array, every page gets a null title.
		return titles == null ? null : titles[position];
	}
}
