/*
 * Drives the search screen: the user types into a SearchView, gets recent searches or debounced
 * online suggestions, submits a query, and sees paged results, or a ranking list when the query
 * matches nothing. The int searchMode picks which panel is visible. updateState shows or hides the
 * layouts and then calls showStateContent, which fills the chosen panel. Requests go out through
 * Retrofit, and their answers come back into handleResponse, which merges pages into the shared
 * lists and calls updateState again. Paging shares the page, totalCount and itemOffset fields
 * between searches and rankings, so a new first-page request resets them before more pages are
 * loaded.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import moe.telnefen.bulumanga.v2.db.bean.Hint;
import moe.telnefen.bulumanga.v2.db.bean.HintsList;
import moe.telnefen.bulumanga.v2.db.bean.SearchDetail;
import moe.telnefen.bulumanga.v2.db.bean.SearchHistory;
import moe.telnefen.bulumanga.v2.db.bean.SearchResult;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.ui.adapter.HintAdapter;
import moe.telnefen.bulumanga.v2.ui.adapter.RankingAdapter;
import moe.telnefen.bulumanga.v2.ui.adapter.RecentSearchAdapter;
import moe.telnefen.bulumanga.v2.ui.adapter.SearchResultAdapter;
import moe.telnefen.bulumanga.v2.ui.listener.AdapterActionListener;
import moe.telnefen.bulumanga.v2.ui.listener.SearchFooterCallback;
import moe.telnefen.bulumanga.v2.util.AppLog;
import moe.telnefen.bulumanga.v2.util.DensityUtil;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;
import moe.telnefen.bulumanga.v4.R;

import retrofit2.Call;
import retrofit2.Callback;

public class SearchActivity
	extends BaseActivity
	implements SearchView.OnQueryTextListener, View.OnClickListener, AdapterView.OnItemClickListener, AdapterActionListener {

	private RecyclerView recommendRecyclerView;
	private View headerView;


	private View footerView;
	private LinearLayoutManager resultLayoutManager;
	private Toolbar toolbar;
	private SearchView searchView;
	private RadioButton cancelButton;

	private LinearLayout recentSearchLayout;
	private LinearLayout onlineSuggestionLayout;
	private LinearLayout originSearchTextLayout;
	private LinearLayout noResultLayout;
	private FrameLayout searchResultLayout;
	private ListView recentSearchList;
	private ListView onlineSuggestionList;
	private RecyclerView searchResultList;
	/**
	 * Current panel, one of the SEARCH_* constants below; the show* methods check it so that a
	 * late response does not redraw a panel the user has already left.
	 */
	int searchMode = SEARCH_RECENT;
	private HintAdapter onlineSuggestionAdapter = null;
	private RecentSearchAdapter recentSearchAdapter = null;
	private EditText searchEditText;
	private TextView onlineSuggestionText;

	static final int SEARCH_RECENT = 0;
	static final int SEARCH_ONLINE = 1;
	static final int SEARCH_RESULT = 2;
	static final int SEARCH_RECOMMEND = 3;
	static final int SEARCH_FAILURE = 4;
	private RelativeLayout loadingLayout;
	private RelativeLayout networkFailureLayout;
	private TextView networkFailureText;
	private Button checkNetworkButton;
	private Button refreshButton;
	private LinearLayoutManager recommendLayoutManager;

	/**
	 * HTTP-style status of the last failure; -1 falls outside 400..499, so showNetworkError treats
	 * it as a connection error.
	 */
	int errorCode = -1;

	String queryText = "";
	private List<Hint> hints = new ArrayList<>();//在线搜索建议
	List<SearchHistory> searchHistory = new ArrayList<>();//最近搜索历史记录
	List<SearchDetail> searchResults = new ArrayList<>();//搜索结果
	List<SearchDetail> rankingResults = new ArrayList<>();//排行结果

	private SuggestionHandler suggestionHandler = null;

	long searchRequestTime;//发起搜索请求的时间
	/**
	 * False after a first-page search adds a history entry, which makes the next history display
	 * reload from the database.
	 */
	boolean historyUpToDate = true;
	/**
	 * Total hit count reported by the latest search or ranking response; footers compare the
	 * loaded list size against it to decide whether more pages exist.
	 */
	int totalCount = 0;
	/**
	 * 记录新搜索 sessionID, 用于统计搜索
	 */
	String searchSessionId = "";
	private Call<SearchResult> searchCall;
	private Callback<SearchResult> searchCallback;
	private Call<HintsList> hintCall;
	private Callback<HintsList> hintCallback;
	private Callback<SearchResult> rankingCallback;
	private Call<SearchResult> rankingCall;
	long rankingRequestTime;
	long hintRequestTime;
	SearchResultAdapter searchResultAdapter;
	RankingAdapter rankingAdapter;
	/**
	 * One page counter shared by search and ranking paging; callers set it to 1 for a new query
	 * and pre-increment it to load the next page.
	 */
	int page = 1;
	private String language;
	/**
	 * Position offset used when notifying the ranking adapter; handleResponse sets it before
	 * merging a page.
	 */
	private int itemOffset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		//分别对各个控件设置监听器
		cancelButton = (RadioButton) findViewById(R.id.rb_cancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		toolbar = (Toolbar) findViewById(R.id.toolbar_result);
		if (toolbar != null) {
			toolbar.setContentInsetsAbsolute(0, 0);
		}
		recentSearchLayout = (LinearLayout) findViewById(R.id.ll_recent_search);
		onlineSuggestionLayout = (LinearLayout) findViewById(R.id.ll_online_suggestion);
		originSearchTextLayout = (LinearLayout) findViewById(R.id.origin_search_text_suggestion);
		noResultLayout = (LinearLayout) findViewById(R.id.ll_without_search_result);
		onlineSuggestionText = (TextView) findViewById(R.id.tv_online_suggestion);
		searchResultLayout = (FrameLayout) findViewById(R.id.rl_search_result);
		recentSearchList = (ListView) findViewById(R.id.lv_recent_search);
		onlineSuggestionList = (ListView) findViewById(R.id.lv_online_suggestion);
		searchResultList = (RecyclerView) findViewById(R.id.recycler_view_search_result);
		recommendRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_search_result_recommend);
		recommendLayoutManager = new LinearLayoutManager(this);
		resultLayoutManager = new LinearLayoutManager(this);
		recommendLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		resultLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		searchResultList.setLayoutManager(resultLayoutManager);
		recommendRecyclerView.setLayoutManager(recommendLayoutManager);

		loadingLayout = ((RelativeLayout) findViewById(R.id.rl_search_loading));

		networkFailureLayout = ((RelativeLayout) findViewById(R.id.rl_network_failure));
		networkFailureText = (TextView) findViewById(R.id.tv_network_failure);
		checkNetworkButton = ((Button) findViewById(R.id.btn_network_failure_check_network));
		refreshButton = (Button) findViewById(R.id.btn_network_failure_refresh);
		checkNetworkButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		// Starts in SEARCH_RECENT, so the history panel is shown first; loadSearchHistory then
		// fetches rows because the list is still empty.
		updateState(searchMode);
		loadSearchHistory(queryText);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().show();
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		initSearchView();
		language = AppPrefs.getLanguageCode();
	}

	/**
	 * 用于近期搜索、联想搜索、搜索结果、热门推荐等界面之间切换
	 *
	 * @param state 状态标识 0 最近搜索记录 1 联想搜索 2 搜索结果 3 热门推荐 4 网络错误
	 */
	final void updateState(int state) {
		// Only the top-level panels are toggled here; SEARCH_RESULT, SEARCH_RECOMMEND and
		// SEARCH_FAILURE all show the same result frame, and showStateContent then picks the child
		// view inside it.
		switch (state) {
			case SEARCH_ONLINE:
				recentSearchLayout.setVisibility(View.GONE);
				onlineSuggestionLayout.setVisibility(View.VISIBLE);
				searchResultLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				break;
			case SEARCH_RESULT:
				recentSearchLayout.setVisibility(View.GONE);
				onlineSuggestionLayout.setVisibility(View.GONE);
				searchResultLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				break;
			case SEARCH_RECOMMEND:
				recentSearchLayout.setVisibility(View.GONE);
				onlineSuggestionLayout.setVisibility(View.GONE);
				searchResultLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				break;
			case SEARCH_FAILURE:
				recentSearchLayout.setVisibility(View.GONE);
				onlineSuggestionLayout.setVisibility(View.GONE);
				searchResultLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				break;
			case SEARCH_RECENT:
			default:
				recentSearchLayout.setVisibility(View.VISIBLE);
				onlineSuggestionLayout.setVisibility(View.GONE);
				searchResultLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				break;
		}
		// Runs after the visibility switch, so the filled panel is already visible when its
		// adapter is set.
		showStateContent(state);
	}

	/**
	 * 更新各控件内容
	 *
	 * @param state 状态标识 0 最近搜索记录 1 联想搜索 2 搜索结果 3 热门推荐 4 网络错误
	 */
	private void showStateContent(int state) {
		switch (state) {
			case SEARCH_RECENT:
				showRecentSearches();
				break;
			case SEARCH_ONLINE:
				showOnlineSuggestions();
				break;
			case SEARCH_RESULT:
				showSearchResults();
				break;
			case SEARCH_RECOMMEND:
				showRanking();
				break;
			case SEARCH_FAILURE:
				showNetworkError();
				break;
			default:
				break;
		}
	}

	/**
	 * loadingLayout 加载动画
	 */
	private void showLoading() {
		// Hides every panel, not only the result frame, so a first-page request shows nothing but
		// the spinner until updateState runs again.
		recentSearchLayout.setVisibility(View.GONE);
		onlineSuggestionLayout.setVisibility(View.GONE);
		searchResultLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 热门推荐部分的功能
	 * 在无搜索结果时功能会被触发
	 */
	private void showRanking() {
		// The ranking list lives inside the no-result layout, so that layout is shown and the
		// plain result list is hidden.
		noResultLayout.setVisibility(View.VISIBLE);
		searchResultList.setVisibility(View.GONE);
		networkFailureLayout.setVisibility(View.GONE);
		// The adapter keeps totalCount, queryText and language from when it was built;
		// loadRankingPage drops it on a fresh first page so that it is rebuilt with new values.
		if (rankingAdapter == null) {
			rankingAdapter = new RankingAdapter(getApplicationContext(), rankingResults, recommendRecyclerView, totalCount, queryText, language);
			rankingAdapter.setTextClickListener(this);
			recommendRecyclerView.setAdapter(rankingAdapter);
		}
		if (searchMode == SEARCH_RECOMMEND) {
			// itemOffset is set in handleResponse to floor(previous ranking count / 3) before a
			// page is merged. For example, 7 earlier items give floor(7/3) = 2, so the range starts
			// at 3, the row the new page begins to fill, and spans the new list size plus 1.
			rankingAdapter.notifyItemRangeChanged(itemOffset + 1, rankingResults.size() + 1);
			rankingAdapter.updateFooter(rankingResults.size() < totalCount, true);
		}
	}

	//监听网络错误状态条目的按钮点击事件
	@Override
	public void onClick(View v) {
		// Both failure buttons route here; because showNetworkError swaps their labels between the
		// offline and connection-error cases, the button is identified by its current text and not
		// by its view.
		if (v instanceof TextView) {
			//根据 TextView 文本判断哪个按钮被点击
			String text = ((TextView) v).getText().toString();
			if (text.equals(NetworkUtil.getResourceString(getApplicationContext(), R.string.search_failure_check_network))) {
				openNetworkSettings();
			} else if (text.equals(NetworkUtil.getResourceString(this, R.string.search_failure_refresh))) {
				// Refresh restarts from the first page of the current query.
				page = 1;
				search(queryText, page);
			} else if (text.equals(NetworkUtil.getResourceString(this, R.string.search_failure_back_to_home_page))) {
				this.finish();
			}
		}
	}

	/**
	 * 显示网络错误
	 */
	private void showNetworkError() {
		noResultLayout.setVisibility(View.GONE);
		searchResultList.setVisibility(View.GONE);
		networkFailureLayout.setVisibility(View.VISIBLE);
		// Offline gives a check-network button plus refresh; a 4xx code gives a page-not-found
		// message with a single back button; any other code, including the initial -1, gives a
		// connection error with the two labels swapped.
		if (!NetworkUtil.isNetworkConnected(this)) {
			networkFailureText.setText(NetworkUtil.getResourceString(this, R.string.search_failure_network_not_connected));
			checkNetworkButton.setText(NetworkUtil.getResourceString(this, R.string.search_failure_check_network));
			refreshButton.setVisibility(View.VISIBLE);
			refreshButton.setText(NetworkUtil.getResourceString(this, R.string.search_failure_refresh));
		} else {
			if (errorCode >= 400 && errorCode < 500) {
				networkFailureText.setText(NetworkUtil.getResourceString(this, R.string.search_failure_page_not_found));
				checkNetworkButton.setText(NetworkUtil.getResourceString(this, R.string.search_failure_back_to_home_page));
				refreshButton.setVisibility(View.GONE);
			} else {
				networkFailureText.setText(NetworkUtil.getResourceString(this, R.string.search_failure_connection_error));
				checkNetworkButton.setText(NetworkUtil.getResourceString(this, R.string.search_failure_refresh));
				refreshButton.setVisibility(View.VISIBLE);
				refreshButton.setText(NetworkUtil.getResourceString(this, R.string.search_failure_check_network));
			}
		}
	}

	/**
	 * 显示搜索结果
	 */
	private void showSearchResults() {
		// Nothing is drawn when the list is empty; a zero-hit search goes to the ranking path
		// instead of here.
		if (searchResults.size() != 0) {
			if (searchResultAdapter == null) {
				searchResultAdapter = new SearchResultAdapter(this, searchResults, searchResultList, totalCount, queryText, language);
				searchResultAdapter.setTextClickListener(this);
				searchResultList.setAdapter(searchResultAdapter);
			}
			if (searchMode == SEARCH_RESULT) {
				searchResultAdapter.notifyDataSetChanged();
				// The footer offers more only while fewer items are loaded than totalCount, for
				// example 20 of 45.
				searchResultAdapter.updateFooter(searchResults.size() < totalCount, true);
				searchResultList.setVisibility(View.VISIBLE);
				networkFailureLayout.setVisibility(View.GONE);
				noResultLayout.setVisibility(View.GONE);
				searchResultList.setOverScrollMode(View.OVER_SCROLL_NEVER);
			}
		}
	}

	/**
	 * 联想搜索建议部分
	 */
	private void showOnlineSuggestions() {

		//没有建议或不在联想搜索状态时不显示
		if (hints.size() == 0 || searchMode != SEARCH_ONLINE) {
			return;
		}
		// A new adapter is built on every call, so it always holds the current hints list object,
		// which handleResponse replaces on each answer.
		onlineSuggestionAdapter = new HintAdapter(this, hints, queryText);
		onlineSuggestionList.setAdapter(onlineSuggestionAdapter);
		onlineSuggestionList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		onlineSuggestionList.setOnItemClickListener(this);
		onlineSuggestionAdapter.setHints(hints);
	}

	/**
	 * 展示最近搜索历史记录
	 */
	private void showRecentSearches() {
		// With no history the panel is left as it is; the clear-history footer is also not added.
		if (searchHistory.size() == 0) {
			//Does nothing
		} else {
			if (!historyUpToDate) {
				loadSearchHistory(queryText);
			}
			// The adapter is detached before adding a header or footer, as older ListView versions
			// refuse addHeaderView once an adapter is set.
			recentSearchList.setAdapter(null);
			//防止重复添加
			if (recentSearchList.getHeaderViewsCount() < 1) {
				headerView = LayoutInflater.from(this).inflate(R.layout.item_recent_history_header_view, recentSearchList, false);
				// The header is added as not selectable, so tapping it does nothing; the footer is
				// selectable and acts as the clear-history row in onItemClick.
				recentSearchList.addHeaderView(headerView, null, false);
			}
			if (recentSearchList.getFooterViewsCount() < 1) {
				footerView = LayoutInflater.from(this).inflate(R.layout.item_recent_history_footer_view, recentSearchList, false);
				recentSearchList.addFooterView(footerView);
			}
			if (searchMode == SEARCH_RECENT) {
				recentSearchAdapter = new RecentSearchAdapter(this, searchHistory);
				recentSearchList.setAdapter(recentSearchAdapter);
				recentSearchList.setOverScrollMode(View.OVER_SCROLL_NEVER);
				recentSearchList.setOnItemClickListener(this);
				recentSearchAdapter.setData(searchHistory);
			}
		}
	}


	/**
	 * 初始化自定义 SearchView
	 */
	private void initSearchView() {
		//初始化搜索框搜索视图
		searchView = (SearchView) findViewById(R.id.search_view);
		// Both calls keep the search field expanded and not collapsed to an icon.
		searchView.setIconifiedByDefault(false);
		searchView.setIconified(false);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		// Links the view to this activity's searchable configuration through the platform
		// SearchManager.
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setOnQueryTextListener(this);
		View searchPlate = searchView.findViewById(R.id.search_plate);
		searchPlate.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		searchEditText = ((EditText) searchPlate.findViewById(R.id.search_src_text));
		// Limits typed queries to 60 characters.
		searchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
		layoutParams.weight = 1.0F;
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		searchEditText.setLayoutParams(layoutParams);
		searchEditText.setPadding(DensityUtil.dpToPx(this, 8.0F), 0, 0, 0);
		searchEditText.setTextColor(Color.WHITE);
		searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		// The context-taking setTextAppearance is used up to API 23 and the single-argument form
		// above it.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
			searchEditText.setTextAppearance(this, R.style.light_text);
		} else {
			searchEditText.setTextAppearance(R.style.light_text);
		}
		searchEditText.setHintTextColor(Color.rgb(145, 167, 255));
		try {
			// Sets the cursor drawable through a private TextView field by reflection; if the
			// field is missing or not accessible the exception is only printed and the default
			// cursor stays.
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(searchEditText, R.drawable.custom_cursor_color);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Focuses the field and forces the soft keyboard open as soon as the screen appears.
		searchEditText.requestFocus();
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		View imageView = searchView.findViewById(R.id.search_mag_icon);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		imageView.setPadding(DensityUtil.dpToPx(this, 4.0F), 0, 0, 0);
		imageView.setLayoutParams(layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		imageView = searchView.findViewById(R.id.search_close_btn);
		imageView.setLayoutParams(layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout searchEditFrame = (LinearLayout) searchView.findViewById(R.id.search_edit_frame);
		layoutParams.leftMargin = DensityUtil.dpToPx(this, 8.0F);
		layoutParams.rightMargin = 0;
		layoutParams.weight = 1.0F;
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		// Lays out the edit frame by the locale's direction, so right-to-left languages mirror the
		// icon and text.
		setLocaleLayoutDirection(searchEditFrame);
		searchEditFrame.setOrientation(LinearLayout.HORIZONTAL);
		searchEditFrame.setLayoutParams(layoutParams);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void setLocaleLayoutDirection(LinearLayout searchEditFrame) {
		searchEditFrame.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
	}

	/**
	 * 重写 finish 方法，在 finish 搜索 activity 前取消软键盘显示
	 */
	@Override
	public void finish() {
		super.finish();
		// Hides the keyboard that initSearchView forced open, so it does not stay on screen after
		// this screen closes.
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}


	/**
	 * 提交搜索，从第一页开始
	 *
	 * @param query query text
	 * @return 始终为 false
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		AppLog.info("SearchableActivity", "onQueryTextSubmit");
		// Reads the language again on each submit, so a language set earlier by the English button
		// does not stick.
		language = AppPrefs.getLanguageCode();
		page = 1;
		search(query, page);
		return false;
	}

	private void search(String query, int page) {
		// Empty queries are ignored; only a first page is recorded in history, so loading more
		// pages adds no duplicate entries.
		if (!TextUtils.isEmpty(query)) {
			if (page == 1) {
				MangaDatabase.getInstance().addSearchHistory(query);
				historyUpToDate = false;
			}
			requestSearch(query, page);
		}
	}

	private void requestSearch(String query, int page) {
		searchMode = SEARCH_RESULT;
		AppLog.debug("result", "query: " + query);
		AppLog.debug("result", "page: " + page);

		// This clamp changes only the parameter; the page field keeps the caller's value, and
		// handleResponse reads the field.
		if (page <= 1) {
			page = 1;
		}
		// On a fresh first page, old results are cleared and the adapter is dropped so that
		// showSearchResults builds a new one with the new totalCount and query.
		if (searchResults.size() != 0 && page == 1) {
			showLoading();
			searchResults.clear();
			if (searchResultAdapter != null) {
				searchResultAdapter = null;
			}
		} else if (page == 1) {
			showLoading();
		}
		searchCall = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class).getSearch(query, page, language);
		searchCallback = new SearchCallback(this);
		// The callback object is kept in a field next to its Call; the request time is taken right
		// after enqueue.
		searchCall.enqueue(searchCallback);
		searchRequestTime = System.currentTimeMillis();
	}

	void postToUi(final SearchFooterCallback footer) {
		// Hands the footer callback to the main thread, since views can only be changed there.
		runOnUiThread(new UiRunnable(this, footer));
	}

	/**
	 * 联想搜索
	 * 输入部分的时候执行
	 *
	 * @return 是否消耗了事件
	 */
	@Override
	public boolean onQueryTextChange(String query) {
		AppLog.info("SearchableActivity", "onQueryTextChange");
		this.queryText = query;
		// Whitespace-only text counts as empty: it returns to recent searches and cancels any
		// suggestion request still waiting.
		if (TextUtils.isEmpty(queryText.trim())) {
			searchMode = SEARCH_RECENT;
			cancelPendingSuggestion();
			if (searchHistory.size() == 0) {
				loadSearchHistory(queryText);
			}
		} else {
			searchMode = SEARCH_ONLINE;
			// Updates the "search for the typed text" row above the suggestion list.
			updateOriginSearchText();
		}
		updateState(searchMode);
		if (searchMode != SEARCH_RECENT) {
			// Old hints are cleared at once so suggestions for earlier text are not shown while
			// the new request waits.
			if (hints.size() != 0) {
				hints.clear();
				if (onlineSuggestionAdapter != null) {
					onlineSuggestionAdapter.setHints(hints);
				}
			}
			scheduleSuggestionRequest();
		}
		return false;
	}

	/**
	 * Debounces suggestions: each keystroke removes the pending message and posts a new one after
	 * 300 ms, so typing that pauses for less than 300 ms triggers only one delayed message.
	 */
	private void scheduleSuggestionRequest() {
		if (suggestionHandler == null) {
			suggestionHandler = new SuggestionHandler(this);
		}
		cancelPendingSuggestion();
		suggestionHandler.sendEmptyMessageDelayed(0, 300);
	}

	private void cancelPendingSuggestion() {
		if (suggestionHandler != null) {
			// A null token removes every pending callback and message on this handler.
			suggestionHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Synchronized with handleResponse on this activity; acts only when the query is blank, that
	 * is, when the history panel is the one shown.
	 */
	private synchronized void loadSearchHistory(String query) {
		//只有才历史记录界面的时候才会加载历史记录
		if (TextUtils.isEmpty(query.trim())) {
			//原来有数据并且数据是新的，即数据前后没有变化的情况下，更新适配器
			if (searchHistory.size() != 0 && recentSearchAdapter != null) {
				recentSearchAdapter.setData(searchHistory);
			}
			//数据不是新的或者原来没数据，即数据前后有变化则重新返回加载
			if (!historyUpToDate || searchHistory.size() == 0) {
				// Loads history from the database when it is stale or empty; HistoryLoadCallback
				// receives the rows.
				MangaDatabase.getInstance().querySearchHistory(new HistoryLoadCallback(this));
			}
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions count the header, so the header maps to -1 and data rows start at 0.
		// With one header and three history rows, positions 0 to 4 give offsets -1, 0, 1, 2 and 3,
		// and offset 3 equals the list size, which is the footer.
		int headerCount = ((ListView) parent).getHeaderViewsCount();
		int offSet = position - headerCount;
		//获取地址进行判断
		if (parent == onlineSuggestionList) {
			AppLog.debug("onItemClick", "lvOnlineSuggestion");
			if (hints.size() != 0) {
				queryText = hints.get(offSet).getName();
				//重置页码
				page = 1;
				language = AppPrefs.getLanguageCode();
				search(queryText, page);
				// The listener is detached while the text is set so that onQueryTextChange does
				// not fire and switch back to suggestion mode.
				searchView.setOnQueryTextListener(null);
				searchView.setQuery(hints.get(offSet).getName(), false);
				searchView.setOnQueryTextListener(this);
				searchView.clearFocus();
			}
		} else if (parent == recentSearchList) {
			AppLog.debug("onItemClick", "lvRecentSearch");
			if (offSet == -1) {
				AppLog.debug("onItemClick", "head position");
			} else {
				if (offSet == searchHistory.size()) {
					//Data开始的位置是0，而这里的位置是从-1开始的
					MangaDatabase.getInstance().clearSearchHistory();
					searchHistory.clear();
					recentSearchList.removeHeaderView(headerView);
					recentSearchList.removeFooterView(footerView);

					if (recentSearchAdapter != null) {
						recentSearchAdapter.setData(searchHistory);
					}
				} else if (searchHistory.size() != 0) {
					queryText = searchHistory.get(offSet).getSearchText();
					page = 1;
					language = AppPrefs.getLanguageCode();
					search(queryText, page);
					searchView.setOnQueryTextListener(null);
					searchView.setQuery(searchHistory.get(offSet).getSearchText(), false);
					searchView.setOnQueryTextListener(this);
					searchView.clearFocus();
				}
			}
		}
	}

	/**
	 * 上报搜索点击日志
	 *
	 * @param itemId 点击的项目 ID
	 */
	private void reportSearchLike(int itemId) {
		// Sends the session id from the latest search response together with the item id passed
		// in; the result is handled by SearchLikeCallback.
		RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class).sendSearchLike(
			this.searchSessionId, itemId
		).enqueue(new SearchLikeCallback(this));
	}

	public void loadRankingPage(int page) {
		// Sets ranking mode before the request, so footer callbacks and onLoadMore treat later
		// pages as ranking pages.
		searchMode = SEARCH_RECOMMEND;
		if (page <= 1) {
			page = 1;
		}
		// Same first-page reset as requestSearch: spinner, cleared list, and a dropped adapter so
		// that showRanking builds a fresh one.
		if (rankingResults.size() != 0 && page == 1) {
			showLoading();
			rankingResults.clear();
			if (rankingAdapter != null) {
				rankingAdapter = null;
			}
		} else if (page == 1) {
			showLoading();
		}
		rankingCall = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class).getRanking(page, language);
		rankingCallback = new RankingCallback(this);
		rankingCall.enqueue(rankingCallback);
		rankingRequestTime = System.currentTimeMillis();
	}

	void loadSearchHint(String query) {
		// Blank text sends no request.
		if (query.trim().equals("")) {
			return;
		}
		searchMode = SEARCH_ONLINE;
		hintCall = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class).getSearchHint(query);
		hintCallback = new HintCallback(this);
		hintCall.enqueue(hintCallback);
		hintRequestTime = System.currentTimeMillis();
	}

	/**
	 * Takes an answer and the SEARCH_* mode it belongs to; it is synchronized with
	 * loadSearchHistory. Any exception while merging is printed and that response is skipped.
	 */
	synchronized void handleResponse(Object response, int responseType) {
		int state;
		state = responseType;
		switch (state) {
			case SEARCH_ONLINE:
				try {
					HintsList hintsList = null;
					if (response instanceof HintsList)
						hintsList = (HintsList) response;
					if (hintsList != null) {
						// Replaces the hints list object instead of copying into it; updateState
						// then draws it only if the user is still in suggestion mode.
						this.hints = hintsList.arr;
						updateState(state);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case SEARCH_RESULT:
				try {
					SearchResult searchResult = null;
					if (response instanceof SearchResult)
						searchResult = (SearchResult) response;
					if (searchResult != null) {
						totalCount = searchResult.getTotal();
						this.searchSessionId = searchResult.getSid();
						// A zero total switches to the ranking list, starting from its first page;
						// a negative total changes nothing.
						if (totalCount == 0) {
							searchMode = SEARCH_RECOMMEND;
							this.itemOffset = 0;
							loadRankingPage(1);
						} else if (totalCount > 0) {
							// Records the count before merging; a page-1 answer then clears the
							// list, so it holds only the new page.
							itemOffset = this.searchResults.size();

							List<SearchDetail> obtainedSearchResult = searchResult.getResult();
							if (page == 1) {
								this.searchResults.clear();
							}
							this.searchResults.addAll(obtainedSearchResult);
							updateState(state);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case SEARCH_RECOMMEND:
				try {
					SearchResult searchResult = null;
					if (response instanceof SearchResult)
						searchResult = (SearchResult) response;
					if (searchResult != null) {
						totalCount = searchResult.getTotal();
						// Measured before the new page is merged, so it reflects only items
						// already shown; 10 earlier items give floor(10/3) = 3.
						this.itemOffset = (int) Math.floor((rankingResults.size() + 0.0f) / 3);
						if (page == 1) {
							// On page 1 the list object itself is replaced by the response list;
							// later pages are appended at the end.
							this.rankingResults = searchResult.getResult();
						} else {
							this.rankingResults.addAll(this.rankingResults.size(), searchResult.getResult());
						}
						updateState(state);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	private void updateOriginSearchText() {
		if (queryText.trim().equals("")) {
			originSearchTextLayout.setVisibility(View.GONE);
		} else {
			originSearchTextLayout.setVisibility(View.VISIBLE);
			// Fills the query into a formatted string resource for the row that searches the raw
			// text.
			String originSearchText = getResources().getString(R.string.search_input_text, queryText);
			onlineSuggestionText.setText(originSearchText);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only the press while the search field has focus matters: the toolbar bottom is
				// added to the top of the visible frame, for example 168 + 72 = 240, and a touch
				// lower than that clears focus and hides the keyboard.
				if (searchEditText.isFocused()) {
					Rect rect = new Rect();
					Window window = getWindow();
					View decorView = window.getDecorView();
					decorView.getWindowVisibleDisplayFrame(rect);
					int toolbarBottom = toolbar.getBottom();
					int yInScreen = rect.top;
					int topY = toolbarBottom + yInScreen;
					if (topY < ev.getY()) {
						searchView.clearFocus();
						InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
					}
				}
				break;
		}
		// The event is always passed on, so touches still reach the views beneath.
		return super.dispatchTouchEvent(ev);
	}

	public void searchByOriginQueryText(View view) {
		AppLog.info("onClick", "searchByOriginQueryText");
		// Searches the typed text as it stands from page 1, instead of a suggestion.
		page = 1;
		language = AppPrefs.getLanguageCode();
		search(queryText, page);
	}

	/**
	 * 加载更多，用于列表 footer 回调
	 */
	@Override
	public void onLoadMore() {
		switch (searchMode) {
			case SEARCH_RESULT:
				// With everything loaded, for example 45 of 45, the footer only shows the end
				// state; otherwise the spinner shows and the page is pre-incremented, so 20 of 45
				// loaded on page 1 requests page 2.
				if (searchResults.size() == totalCount) {
					if (searchResultAdapter != null) {
						searchResultAdapter.updateFooter(false, true);
					}
				} else {
					if (searchResultAdapter != null) {
						searchResultAdapter.showLoadingMore();
					}
					search(queryText, ++page);
				}
				break;
			case SEARCH_RECOMMEND:
				if (rankingResults.size() == totalCount) {
					if (rankingAdapter != null) {
						rankingAdapter.updateFooter(false, true);
					}
				} else {
					if (rankingAdapter != null) {
						rankingAdapter.showLoadingMore();
					}
					loadRankingPage(++page);
				}
				break;
		}
	}

	/**
	 * 由搜索建议中切换语言等触发的重新搜索
	 */
	@Override
	public void onTextClick(View view) {
		switch (view.getId()) {
			case R.id.ll_recommend_btn_search_in_english:
				switch (searchMode) {
					case SEARCH_RESULT:
					case SEARCH_RECOMMEND:
						showLoading();
						page = 1;
						// Forces English for this search only; the next submit or item click reads
						// the saved language again.
						language = "en";
						search(queryText, page);
						break;
				}
				break;
			case R.id.tv_search_list_footer_2:
				if (view instanceof TextView) {
					String text = ((TextView) view).getText().toString();
					// Footer actions are matched by label text, as in onClick; try-again asks for
					// the next page again in the current mode.
					if (text.equals(getResources().getString(R.string.search_footer_check_network))) {
						openNetworkSettings();
					} else if (text.equals(getResources().getString(R.string.search_footer_try_again))) {
						switch (searchMode) {
							case SEARCH_RESULT:
								if (searchResultAdapter != null) {
									searchResultAdapter.showLoadingMore();
								}
								search(queryText, ++page);
								break;
							case SEARCH_RECOMMEND:
								if (rankingAdapter != null) {
									rankingAdapter.showLoadingMore();
								}
								loadRankingPage(++page);
								break;
						}
					}
				}
				break;
			case R.id.tv_search_list_footer_4:
				if (view instanceof TextView) {
					String text = ((TextView) view).getText().toString();
					if (text.equals(getResources().getString(R.string.search_footer_check_network))) {
						openNetworkSettings();
					}
				}
				break;
		}
	}

	@Override
	public void onMangaClick(int itemId, RecyclerView.Adapter<?> adapter) {
		// The adapter identity chooses the list; a position outside the chosen list, or an adapter
		// that matches neither, leaves -1 and nothing happens.
		int mangaId = -1;
		if (adapter == rankingAdapter) {
			if (rankingResults.size() == 0 || itemId < 0 || itemId >= rankingResults.size()) {
				return;
			}
			mangaId = (int) rankingResults.get(itemId).getId();
		} else if (adapter == searchResultAdapter) {
			if (searchResults.size() == 0 || itemId < 0 || itemId >= searchResults.size()) {
				return;
			}
			mangaId = (int) searchResults.get(itemId).getId();
		}
		if (mangaId != -1) {
			// Reports the click before opening the detail screen, which receives the id under the
			// "mangaId" extra.
			reportSearchLike(mangaId);
			Intent intent = new Intent(this, DetailActivity.class);
			intent.putExtra("mangaId", mangaId);
			startActivity(intent);
		}
	}
	/**
	 * Listens for connectivity changes only while the activity is started.
	 */
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onStop, so each start/stop pair registers it exactly
		// once.
		registerReceiver(connectivityReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
		}
	}

}
