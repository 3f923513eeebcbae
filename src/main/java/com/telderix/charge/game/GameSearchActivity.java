/*
 * Searches the cached game list. It shows every game from Constants.staticGameListVO and narrows
 * the list as the user types, matching the lowercased input against each game's pinyin, short
 * pinyin and name. Picking a row returns its GameInfo as gameInfo with RESULT_OK, which
 * GameListActivity forwards up, and cancel hides the keyboard and closes.
 */
package com.telderix.charge.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.telderix.charge.game.GameListVO.GameInfo;
import com.renvator.salesphone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Game Query Activity
 * 
 */
public class GameSearchActivity extends Activity {
	private ListView sortListView;

	private SearchSortAdapter adapter;

	private EditText mEditText;

	private Context context;

	private List<GameListVO.GameInfo> gameListVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_search);
		context = this;
		initViews();
	}

	private void initViews() {
		sortListView = (ListView) findViewById(R.id.search_list);
		
		if (Constants.staticGameListVO == null || Constants.staticGameListVO.getData() == null || Constants.staticGameListVO.getData().getGameList() == null) {
			// With no cached list nothing is wired, so the list stays empty and neither the edit
			// field nor the cancel button gets a listener.
			return;
		}
		
		gameListVO = Constants.staticGameListVO.getData().getGameList();
		adapter = new SearchSortAdapter(this, gameListVO);
		sortListView.setAdapter(adapter);
		sortListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				Intent intent = new Intent();
				intent.putExtra("gameInfo", (GameInfo) adapter.getItem(position));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		mEditText = (EditText) findViewById(R.id.filter_edit_search);
		// 根据输入框输入值的改变来过滤搜索
		mEditText.addTextChangedListener(new TextWatcher() {

			// The input is lowercased before filtering, so all three fields are matched against
			// the lowercased text.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString().toLowerCase());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		findViewById(R.id.search_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard before finishing so it does not stay open over the previous
				// screen.
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				finish();
			}
		});
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		if (gameListVO != null && gameListVO.size() > 0) {
			List<GameInfo> filterDateList = new ArrayList<GameInfo>();

			// Empty input restores the full cached list object.
			if (TextUtils.isEmpty(filterStr)) {
				filterDateList = gameListVO;
			} else {
				filterDateList.clear();
				for (GameInfo sortModel : gameListVO) {
					// A game matches when any of the three fields contains the input as a
					// substring; for example, an input of wz matches a game whose short pinyin
					// contains wz.
					if (sortModel.getPinyin().contains(filterStr) || sortModel.getSimplePinyin().contains(filterStr) || sortModel.getGameName().contains(filterStr)) {
						filterDateList.add(sortModel);
					}
				}
			}

			// Unlike GameListActivity, the results are not re-sorted and keep the cached list's
			// order.
			adapter.updateListView(filterDateList);
		}
	}
}
