/*
 * Hosts the category pager. It loads the layout by resource name and closes itself when there are
 * no grouped apps. It then fills the categories array, attaches the pager adapter and tab
 * indicator, and jumps to a start page chosen by an intent extra. The adapter and its fragments
 * read categories and app directly from this activity, so both must be set before setAdapter asks
 * for the page count. Any exception during setup is printed and the activity stays open.
 */
package com.telvano.utils.moreexchange;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.telvano.utils.GameApplication;
import com.telvano.utils.SDK;
import com.samsung.ui.a;

import java.util.HashMap;
import java.util.Map;

import unnamed.ResourceLookup;

public class MoreGamesActivity extends FragmentActivity {
	ViewPager mPager;
	AppDataAdapter mAdapter;
	PageIndicator mIndicator;
	GameApplication app;	
	
	String jsonString;
	
	String[] categories = {};
	
	Map params = new HashMap();
	
	public MoreGamesActivity() {
		
	}
	
	public void destory() {
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Saved pages are not restored: they would come back without their lists, so the adapter
		// builds them again.
		super.onCreate(null);
		SDK.onCreate(this);
		
		app = (GameApplication) getApplication();
		
		try {			
			setContentView(ResourceLookup.getLayout(this, "common_moregames_activity"));

			mPager = (ViewPager) findViewById(ResourceLookup.getId(this, "pager"));

			if (app.getGroupedApps().size() <= 0) {
				finish();
				return;
			}
			
			Intent intent = getIntent();
			
			mAdapter = new AppDataAdapter(this, getSupportFragmentManager());

			categories = (String[]) app.getCategoryKeys().toArray(new String[]{});
			mPager.setAdapter(mAdapter);
			
			mPager.setPageMargin(10);
			// Keeps one page on each side of the current one in memory.
			mPager.setOffscreenPageLimit(1);

			mIndicator = (TabPageIndicator) findViewById(ResourceLookup.getId(this, "indicator"));
			mIndicator.setViewPager(mPager);

			// Select the start page from the 1-based "page" extra, if given
			int startPageNumber = 0;

			if (intent != null) {
				String startPage = intent.getStringExtra("page");
				if (!TextUtils.isEmpty(startPage)) {
					try {
						// Example with 5 categories: "3" gives index 2, "9" is clamped to 4, "0"
						// becomes -1 and then 0, and "abc" throws and falls back to 0.
						startPageNumber = Integer.parseInt(startPage.trim()) - 1;
						if (startPageNumber >= categories.length) {
							startPageNumber = categories.length - 1;
						}
						
						if (startPageNumber < 0) {
							startPageNumber = 0;
						}
					} catch (Exception e) {
						startPageNumber = 0;
					}
				}
			}

			mPager.setCurrentItem(startPageNumber);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		a.g(this);
	}
}
