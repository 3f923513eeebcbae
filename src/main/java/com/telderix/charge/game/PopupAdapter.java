/*
 * Shows each string of a list as one row built from the popup_item layout, reusing recycled rows
 * through a view holder kept in each row's tag.
 */
package com.telderix.charge.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvator.salesphone.R;

import java.util.List;

public class PopupAdapter extends BaseAdapter
{
	Context  context;
	private static final String TAG = "PopupAdapter";
	LayoutInflater m_inflater;
	List<String> gameLists;
	
	public PopupAdapter(Context context, List<String> gameLists){
		m_inflater = LayoutInflater.from(context);
		this.context = context;
		// The list is held by reference, not copied, so getCount and getView always read its
		// current contents.
		this.gameLists = gameLists;
	}

	@Override
	public int getCount() {
		return gameLists.size();
	}

	@Override
	public String getItem(int position) {
		return gameLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderTitle viewholder;
		// A new row is inflated and its TextView stored in the holder; a recycled row reuses the
		// holder from its tag and skips findViewById.
		if (convertView == null)
		{
			viewholder = new ViewHolderTitle();
			// attachToRoot is false because the ListView adds the row itself while parent still
			// supplies the layout parameters.
			convertView = m_inflater.inflate(R.layout.popup_item, parent,false);
			viewholder.game_name = (TextView)convertView.findViewById(R.id.popup_text);
			convertView.setTag(viewholder);
		}
		else
		{
			viewholder = (ViewHolderTitle) convertView.getTag();
		}
		viewholder.game_name.setText(gameLists.get(position));
		return convertView;
	}
	
	class ViewHolderTitle
	{
		TextView game_name;
	}
}
