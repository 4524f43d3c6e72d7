/*
 * Keeps a horizontal row of text tabs in step with a ViewPager. setViewPager registers this view
 * as the pager's page-change listener and builds one tab per adapter page. A tab click moves the
 * pager, and every selection recolours the tabs. Because this view takes the pager's single
 * listener slot, another listener is set through setOnPageChangeListener and receives every
 * callback forwarded from here. setViewPager must come before setCurrentItem or
 * notifyDataSetChanged, which read the pager.
 */
package com.telvano.utils.moreexchange;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of the pager's adapter; a tap selects that page and the
 * selected tab follows the pager.
 */
public class TabPageIndicator extends LinearLayout implements PageIndicator {
	private ViewPager pager;
	private OnPageChangeListener listener;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager view) {
		pager = view;
		// Replaces any listener already on the pager.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	public void setCurrentItem(int item) {
		pager.setCurrentItem(item);
		// Called directly as well as through the pager's callback, so the tabs update even when
		// the pager is already on that page.
		onPageSelected(item);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void notifyDataSetChanged() {
		// Tabs are rebuilt from scratch, so calling this after the adapter changes keeps the count
		// and titles in step. With no adapter the row is left empty.
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setTextColor(Color.WHITE);
			tab.setPadding(16, 12, 16, 12);
			// Copied into a final local so each click handler keeps its own page index.
			final int page = i;
			tab.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					setCurrentItem(page);
				}
			});
			addView(tab);
		}
		// Reapplies the highlight that removeAllViews discarded.
		onPageSelected(pager.getCurrentItem());
	}

	public void onPageSelected(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
			// Example: with three tabs and position 1, only the middle tab is selected and drawn
			// blue. A position past the last tab highlights none.
			getChildAt(i).setBackgroundColor(i == position ? 0xFF1565C0 : Color.TRANSPARENT);
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	public void onPageScrolled(int position, float offset, int offsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, offset, offsetPixels);
		}
	}

	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
