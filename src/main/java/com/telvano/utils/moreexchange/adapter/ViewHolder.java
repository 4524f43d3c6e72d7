/*
 * Holds one list row's looked-up child views, so a recycled row needs no further view lookups.
 */
package com.telvano.utils.moreexchange.adapter;

import android.widget.TextView;

import com.telvano.utils.ui.AsyncImageView;

class ViewHolder {
	final GameListAdapter adapter;
	
	AsyncImageView appIcon;
	TextView appName;
	TextView appDesc;
	TextView appPrice;
	
	public ViewHolder(GameListAdapter adapter) {
		this.adapter = adapter;
	}
}
