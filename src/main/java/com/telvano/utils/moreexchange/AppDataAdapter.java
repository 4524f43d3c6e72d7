/*
 * Supplies one pager page per category of the owning activity: the page count is the length of its
 * categories array, and each page is a list fragment built from the activity's apps grouped under
 * that category's name.
 */
package com.telvano.utils.moreexchange;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvano.utils.DEBUG;

import java.util.List;

class AppDataAdapter extends FragmentPagerAdapter {
	final MoreGamesActivity activity;
	
	public AppDataAdapter(MoreGamesActivity activity, FragmentManager fm) {
		super(fm);	
		
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.categories.length;
	}

	@Override
	public Fragment getItem(int position) {
		DEBUG.debug("Show Category:" + activity.categories[position % activity.categories.length]);
		return GameListFragment.newInstance((List) activity.app.getGroupedApps().get(activity.categories[position % activity.categories.length]));
	}

	@Override
	public CharSequence getPageTitle(int position) {								
		// The title is the category name trimmed and upper-cased, so " puzzle " shows as "PUZZLE".
		return activity.categories[position % activity.categories.length].trim().toUpperCase();
	}
}
