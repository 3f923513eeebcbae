/*
 * Shows a game list fetched as JSON from the URL in the launching intent's gameListUrl extra,
 * sorted by first letter, with a side bar letter index, six category tabs and an entry to a search
 * screen. On first load the request runs on HttpUtil's worker thread, and the result is posted to
 * mHandler on the main thread, which caches the parsed GameListVO in Constants.staticGameListVO
 * and fills the list. While that cache is set, later openings reuse it with no request. Picking a
 * row returns its GameInfo as the gameInfo extra with RESULT_OK, and a RESULT_OK from the search
 * screen is passed straight back up the same way.
 */
package com.telderix.charge.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telderix.charge.game.GameListVO.GameInfo;
import com.telderix.charge.game.SideBar.OnTouchingLetterChangedListener;
import com.renvator.salesphone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Game Query Activity
 * 
 */
public class GameListActivity extends Activity {
	private static final String TAG = GameListActivity.class.getSimpleName();

	private ListView sortListView;

	private SideBar sideBar;

	private TextView dialog;

	private SortAdapter adapter;

	private ImageView goBack;

	private TextView filterSearch;

	private PinyinComparator pinyinComparator;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示应用标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Comes after requestWindowFeature, which Android rejects once content is set, and before
		// initViews, whose findViewById calls need this layout.
		setContentView(R.layout.gamelist);

		initViews();
	}

	/**
	 * Full game list from the response data; it stays null until data arrives, and
	 * initGameListView sorts it in place.
	 */
	private List<GameListVO.GameInfo> gameListVO;
	/**
	 * May be null or empty; in that case the hot tab shows an empty list.
	 */
	private List<GameListVO.GameInfo> hotGameList;
	private List<String> gameTypeList;
	private RelativeLayout titleLayout;

	/**
	 * The six tabs share one click listener, which clears all their backgrounds and then
	 * highlights only the tapped one.
	 */
	private RelativeLayout typeHot;
	private RelativeLayout typeTecent;
	private RelativeLayout typeShengda;
	private RelativeLayout typeSouhu;
	private RelativeLayout typeWanmeishikong;
	private RelativeLayout typeAll;
	private ListView popupListView;

	/**
	 * The handler is created as a field on the main thread, so handleMessage runs there. This lets
	 * the worker-thread callback hand over results without touching views; what -1 shows a failure
	 * toast and what 1 carries the parsed response.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				Toast.makeText(context, "获取游戏列表失败，请稍候再试", Toast.LENGTH_LONG).show();
				break;

			case 1:
				GameListVO obj = (GameListVO) msg.obj;
				// Only a successful response is cached, so after a failure the next opening
				// fetches again.
				Constants.staticGameListVO = obj;
				initGameData(obj);
				break;
			default:
				break;
			}

		}

	};

	private void iniData() {
		gameTypeList = Arrays.asList(Constants.gameArrays);

		// A cached response fills the list at once and skips the network request.
		if (Constants.staticGameListVO != null) {
			initGameData(Constants.staticGameListVO);
			return;
		}

		String url = GameListActivity.this.getIntent().getStringExtra("gameListUrl");

		// The callback runs on HttpUtil's worker thread, so it only fills in a Message and sends
		// it to mHandler.
		HttpUtil.getInstance().sendRequest(url, new HttpCallback() {

			// Each request gets its own callback object and so its own Message, which each path
			// sends exactly once.
			Message msg = new Message();

			@Override
			public void onResponseSuccess(String resp) {
				Gson gson = new Gson();
				// A null parse result or a status other than 1 is reported as failure (-1).
				GameListVO jobj = gson.fromJson(resp, GameListVO.class);
				if (jobj != null && jobj.getStatus() == 1) {
					msg.what = 1;
					msg.obj = jobj;
				} else {
					msg.what = -1;
				}
				mHandler.sendMessage(msg);
			}

			@Override
			public void onResponseFailed() {
				msg.what = -1;
				mHandler.sendMessage(msg);
			}
		});

	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		// The anonymous listeners and the handler's toast use this context.
		context = this;
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		// 按拼音首字母排序的比较器
		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		goBack = (ImageView) findViewById(R.id.go_back);

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		filterSearch = (TextView) findViewById(R.id.filter_search);
		typeHot = (RelativeLayout) findViewById(R.id.type_hot);
		typeTecent = (RelativeLayout) findViewById(R.id.type_tecent);
		typeShengda = (RelativeLayout) findViewById(R.id.type_shengda);
		typeSouhu = (RelativeLayout) findViewById(R.id.type_souhu);
		typeWanmeishikong = (RelativeLayout) findViewById(R.id.type_wanmeishikong);
		typeAll = (RelativeLayout) findViewById(R.id.type_all);
		// Listeners are attached before any data exists. The side bar and the tab filter check
		// that gameListVO is non-null first, because adapter is only created in initGameListView.
		initListerners();
		iniData();
	}

	View.OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reset all six tabs so that only the tapped one stays highlighted below.
			typeHot.setBackgroundColor(Color.TRANSPARENT);
			typeTecent.setBackgroundColor(Color.TRANSPARENT);
			typeShengda.setBackgroundColor(Color.TRANSPARENT);
			typeSouhu.setBackgroundColor(Color.TRANSPARENT);
			typeWanmeishikong.setBackgroundColor(Color.TRANSPARENT);
			typeAll.setBackgroundColor(Color.TRANSPARENT);
			switch (v.getId()) {
			// gameArrays[0] and gameArrays[5] reach the hot-list and show-all branches of
			// filterDataByCompany. gameArrays[1], gameArrays[2] and the two literal names are
			// matched as substrings of each game's manufacturer name.
			case R.id.type_hot:
				filterDataByCompany(Constants.gameArrays[0]);
				typeHot.setBackgroundColor(Color.parseColor("#1C99E0"));
				break;
			case R.id.type_tecent:
				filterDataByCompany(Constants.gameArrays[1]);
				typeTecent.setBackgroundColor(Color.parseColor("#1C99E0"));
				break;
			case R.id.type_shengda:
				filterDataByCompany(Constants.gameArrays[2]);
				typeShengda.setBackgroundColor(Color.parseColor("#1C99E0"));
				break;
			case R.id.type_souhu:
				filterDataByCompany("搜狐");
				typeSouhu.setBackgroundColor(Color.parseColor("#1C99E0"));
				break;
			case R.id.type_wanmeishikong:
				filterDataByCompany("完美时空");
				typeWanmeishikong.setBackgroundColor(Color.parseColor("#1C99E0"));
				break;
			case R.id.type_all:
				filterDataByCompany(Constants.gameArrays[5]);
				typeAll.setBackgroundColor(Color.parseColor("#1C99E0"));
				break;
			default:
				Log.i(TAG, "-----------default");
				break;
			}
		}
	};

	private void initListerners() {
		typeHot.setOnClickListener(listener);
		typeTecent.setOnClickListener(listener);
		typeShengda.setOnClickListener(listener);
		typeSouhu.setOnClickListener(listener);
		typeWanmeishikong.setOnClickListener(listener);
		typeAll.setOnClickListener(listener);

		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (gameListVO != null && gameListVO.size() > 0) {
					// Only the first character of the touched letter is used. A result of -1 is
					// treated as no match and leaves the list where it is.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position);
					}
				}
			}
		});

		sortListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				Intent intent = new Intent();
				// The row's GameInfo travels as a Serializable extra named gameInfo, the key that
				// Game.onActivityResult reads back before converting it to JSON.
				intent.putExtra("gameInfo", (GameInfo) adapter.getItem(position));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		goBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		filterSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search screen reads Constants.staticGameListVO instead of fetching, so it
				// only opens once a list is cached. It is started with REQUEST_CODE_OK so that
				// onActivityResult below can forward the choice.
				if (Constants.staticGameListVO != null && Constants.staticGameListVO.getData() != null && Constants.staticGameListVO.getData().getGameList() != null) {
					Intent intent = new Intent().setClass(context, GameSearchActivity.class);
					((Activity) context).startActivityForResult(intent, Constants.REQUEST_CODE_OK);
				}
			}
		});
	}

	private void initGameListView() {
		// 根据a-z进行排序源数据
		Collections.sort(gameListVO, pinyinComparator);
		adapter = new SortAdapter(this, gameListVO);
		sortListView.setAdapter(adapter);

		// The hot list is sorted only when present; a null or empty hot list is left as it is.
		if (hotGameList != null && hotGameList.size() > 0) {
			Collections.sort(hotGameList, pinyinComparator);
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		if (gameListVO != null && gameListVO.size() > 0) {
			List<GameInfo> filterDateList = new ArrayList<GameInfo>();

			if (TextUtils.isEmpty(filterStr)) {
				filterDateList = gameListVO;
			} else {
				filterDateList.clear();
				for (GameInfo sortModel : gameListVO) {
					if (sortModel.getPinyin().contains(filterStr) || sortModel.getSimplePinyin().contains(filterStr) || sortModel.getGameName().contains(filterStr)) {
						filterDateList.add(sortModel);
					}
				}
			}

			// 根据a-z进行排序
			Collections.sort(filterDateList, pinyinComparator);
			adapter.updateListView(filterDateList);
		}
	}

	private void filterDataByCompany(String companyName) {
		// Tabs tapped before data has loaded do nothing, since gameListVO is still null and
		// adapter has not been created.
		if (gameListVO != null && gameListVO.size() > 0) {
			List<GameInfo> filterDateList = new ArrayList<GameInfo>();

			// Empty or "全部" shows all games; "热门" shows the hot list, if any; any other name keeps games
			// whose manufacturer name contains it.
			if (TextUtils.isEmpty(companyName)) {
				// For empty and show-all, filterDateList refers to gameListVO itself, so the sort
				// below reorders that same list.
				filterDateList = gameListVO;
			} else if ("全部".equals(companyName)) {
				filterDateList = gameListVO;
			} else if ("热门".equals(companyName)) {
				// With no hot list, filterDateList stays the new empty list, so the view is
				// cleared.
				if (hotGameList != null && hotGameList.size() > 0) {
					filterDateList = hotGameList;
				}
			} else {
				filterDateList.clear();
				for (GameInfo sortModel : gameListVO) {
					// Games with a null manufacturer name are skipped. A name matches when it
					// contains the label anywhere.
					if (sortModel.getManufacturerName() != null && sortModel.getManufacturerName().contains(companyName)) {
						filterDateList.add(sortModel);
					}
				}
			}

			// 根据a-z进行排序
			Collections.sort(filterDateList, pinyinComparator);
			// For show-all and hot, the adapter receives gameListVO or hotGameList itself rather
			// than a new list.
			adapter.updateListView(filterDateList);
		}
	}

	private void initGameData(GameListVO jobj) {
		// A missing or empty game list leaves the screen empty without a message; the hot list is
		// taken as is and may be null.
		if (jobj != null && jobj.getData() != null && jobj.getData().getGameList() != null && jobj.getData().getGameList().size() > 0) {
			gameListVO = jobj.getData().getGameList();
			hotGameList = jobj.getData().getHotGameList();
			initGameListView();
		}
	}

	/**
	 * Called when the activity receives a result.
	 * 
	 * @param requestCode
	 *            The request code originally supplied to startActivityForResult
	 * @param resultCode
	 *            The integer result code returned by the child activity through
	 *            its setResult.
	 * @param intent
	 *            An Intent, which can return result data to the caller
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		case Constants.REQUEST_CODE_OK:
			// back when success
			if (Activity.RESULT_OK == resultCode) {
				// Passes the search screen's intent, with its gameInfo extra, up unchanged and
				// closes, so one choice closes both screens. A cancelled search leaves this screen
				// open.
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

}
