/*
 * Turns a list of AppData entries into list rows. Each row is inflated once from a layout looked
 * up by name, and its child views are kept in a ViewHolder stored as the view's tag. Recycled rows
 * reuse that holder and are filled with the entry's name, description and icon URL.
 */
package com.telvano.utils.moreexchange.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvano.utils.moreexchange.data.AppData;
import com.telvano.utils.ui.AsyncImageView;

import java.util.List;

import unnamed.ResourceLookup;

public class GameListAdapter extends BaseAdapter {
	private Context mContext;
	private List mData;

	LayoutInflater mLayoutInflater;

	public GameListAdapter(Context context, List data) {
		this.mContext = context;
		this.mData = data;

		this.mLayoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null list counts as empty, so a fragment without data shows no rows instead of
		// failing.
		return mData == null ? 0 : mData.size();
	}

	public Object getItem(int position) {
		return mData == null ? null : (AppData) mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		
		try {
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				// attachToRoot is false because the ListView adds the returned row itself; passing
				// the parent still lets the layout's size parameters apply.
				view = mLayoutInflater.inflate(ResourceLookup.getLayout(mContext, "common_more_listitem"), container, false);

				holder = new ViewHolder(this);
				holder.appIcon = (AsyncImageView) view.findViewById(ResourceLookup.getId(mContext, "appIcon"));
				holder.appName = (TextView) view.findViewById(ResourceLookup.getId(mContext, "appName"));
				holder.appDesc = (TextView) view.findViewById(ResourceLookup.getId(mContext, "appDesc"));
				holder.appPrice = (TextView) view.findViewById(ResourceLookup.getId(mContext, "appPrice"));

				view.setTag(holder);
			}

			AppData appData = (AppData) mData.get(position);

			if (appData != null) {
				holder.appName.setText(appData.name);
				holder.appDesc.setText(appData.desc);
				holder.appIcon.setImageUrl(mContext, appData.icon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}
}
