package com.telderix.charge.game;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telderix.charge.game.GameListVO.GameInfo;
import com.renvator.salesphone.R;

import java.util.List;

/**
 * The search screen's rows: the list's rows without letter headers, as search results are not
 * grouped by letter.
 */
public class SearchSortAdapter extends SortAdapter {

	public SearchSortAdapter(Context mContext, List<GameInfo> list) {
		super(mContext, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Rows are recycled, and super may hand back a row with its header shown, so the header is
		// hidden on every bind.
		view = super.getView(position, view, parent);
		view.findViewById(R.id.catalog).setVisibility(View.GONE);
		return view;
	}
}
