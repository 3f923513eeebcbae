/*
 * Adapts a list of GameInfo to rows inflated from game_item, reusing recycled rows through a
 * ViewHolder tag. A row shows its letter header only when it is the first position with that first
 * letter, found by the linear scan in getPositionForSection, so headers group rows only when the
 * list is ordered by first letter.
 */
package com.telderix.charge.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telderix.charge.game.GameListVO.GameInfo;
import com.renvator.salesphone.R;

import java.util.List;

/**
 * The game list's rows: the game's name, with a letter header on the first row of each letter.
 */
public class SortAdapter extends BaseAdapter {

	private List<GameInfo> list;

	private Context mContext;

	public SortAdapter(Context mContext, List<GameInfo> list) {
		this.mContext = mContext;
		// Keeps the caller's list reference; updateListView swaps in another and asks the view to
		// redraw.
		this.list = list;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<GameInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.game_item, parent, false);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		GameInfo info = list.get(position);

		// 如果当前位置等于该分类首字母的第一次出现的位置，则显示首字母
		if (position == getPositionForSection(info.getFirstLetter().charAt(0))) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(info.getFirstLetter());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(info.getGameName());
		return view;
	}

	/**
	 * 根据首字母获取其第一次出现的位置, -1 when no game starts with it
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getFirstLetter().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Holds the row's two TextViews so a recycled row skips findViewById.
	 */
	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}
}
