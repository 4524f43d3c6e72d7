/*
 * Shows one category's apps as a list and opens the tapped app's action link. The list is handed
 * in through newInstance and passed to a GameListAdapter when the view is created. A tap reads the
 * same list by position, so the rows and the clicks rely on that one reference.
 */
package com.telvano.utils.moreexchange;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telvano.utils.GameApplication;
import com.telvano.utils.moreexchange.adapter.GameListAdapter;
import com.telvano.utils.moreexchange.data.AppData;

import java.util.List;

public final class GameListFragment extends ListFragment {
	private List apps;

	public GameListFragment() {
	}

	/**
	 * The list is kept only in a field, not in the arguments Bundle, so a fragment the system
	 * recreates has null apps; the adapter then shows no rows and clicks return early.
	 */
	public static GameListFragment newInstance(List apps) {
		GameListFragment fragment = new GameListFragment();
		
		fragment.apps = apps;
		
		return fragment;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		GameListAdapter adapter = new GameListAdapter(getActivity(), apps);
		setListAdapter(adapter);
		adapter.notifyDataSetChanged();
		return v;
	}

	@Override
	public final void onListItemClick(ListView l, View v, int position, long id) {
		if (apps == null || position >= apps.size()) {
			return;
		}

		try {
			Uri uri = Uri.parse(((AppData) apps.get(position)).action);
			Intent intent = new Intent("android.intent.action.VIEW", uri);

			GameApplication app = (GameApplication) getActivity().getApplication();
			
			if (app.hasPlayStore() && ((AppData) apps.get(position)).action.startsWith("market://")) {
				intent.setComponent(app.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
			}

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No app can handle the link; ignore the click
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
