/*
 * Shows the same scrolling ad column as MultImageActivity, with store-page taps going through
 * QuitMarketClickListener, and appends a row with Quit and Cancel buttons. The row sits inside the
 * scrolling column, so it appears after the last ad. Destroying the screen clears SDK.isOpened,
 * which lets the next exit request open a quit screen again.
 */
package com.telvano.utils;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

import unnamed.AppInfo;
import unnamed.CloseQuitListener;
import unnamed.ExitAppListener;
import unnamed.QuitMarketClickListener;

/**
 * Quit screen that SDK.exit opens instead of the dialog when quit_ad is on: the native image ads
 * (a tap opens the store page), then Quit and Cancel.
 */
public class QuitImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout list = MultImageActivity.imageList(this);
		List items = app.pickNativeAds();
		for (int i = 0; items != null && i < items.size(); i++) {
			AppInfo info = (AppInfo) items.get(i);
			MultImageActivity.adImage(list, info).setOnClickListener(new QuitMarketClickListener(this, info, app));
		}
		LinearLayout bar = new LinearLayout(this);
		Button quit = new Button(this);
		quit.setText("Quit");
		quit.setOnClickListener(new ExitAppListener(this));
		Button cancel = new Button(this);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new CloseQuitListener(this));
		// A zero width with weight 1 for each button splits the row into two equal halves.
		bar.addView(quit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		list.addView(bar);
	}

	@Override
	protected void onDestroy() {
		// Cleared on every destroy, whichever button or Back closed the screen.
		SDK.isOpened = false;
		super.onDestroy();
	}
}
