/*
 * Featured-list fragment that shows entries in a vertical RecyclerView fed by EntryRecyclerAdapter
 * and loads them with a Retrofit call to the feature endpoint. It switches between a loading
 * spinner and a network-failure panel as needed. setupViews builds the primary call and a fallback
 * call from a second Retrofit instance, and hands the fallback to FeatureCallback, which receives
 * the primary call's result. featureCall itself is kept as an unexecuted template: a fresh clone
 * is enqueued for the first load and for each retry from the failure panel. The options menu opens
 * the search and history screens.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.analytics.agent.StatsAgent;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.db.bean.Entry;
import moe.telnefen.bulumanga.v2.net.ApiCallback;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.ui.adapter.EntryRecyclerAdapter;
import moe.telnefen.bulumanga.v2.ui.other.SpaceItemDecoration;
import moe.telnefen.bulumanga.v2.util.DensityUtil;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;
import moe.telnefen.bulumanga.v4.R;

import retrofit2.Call;
import retrofit2.Retrofit;

public class MainFeatureFragment extends BaseFragment implements View.OnClickListener {
	Context context;
	EntryRecyclerAdapter adapter;
	/**
	 * This list is passed to the adapter in setupViews.
	 */
	List<Entry> entries = new ArrayList<>();

	@Bind(R.id.recycler_list)
	RecyclerView recyclerList;
	@Bind(R.id.refresh_layout)
	SwipeRefreshLayout refreshLayout;
	@Bind(R.id.loading)
	ProgressBar loading;
	@Bind(R.id.tv_network_failure)
	TextView tvNetworkFailure;
	@Bind(R.id.btn_network_failure_check_network)
	Button btnNetworkFailureCheckNetwork;
	@Bind(R.id.btn_network_failure_refresh)
	Button btnNetworkFailureRefresh;
	@Bind(R.id.rl_network_failure)
	RelativeLayout rlNetworkFailure;

	Call<List<Entry>> featureCall;
	ApiCallback<List<Entry>> featureCallback;
	LinearLayoutManager layoutManager;

	static final Handler handler = new Handler();

	/**
	 * Creates a new instance of this fragment.
	 *
	 * @return A new instance of fragment MainFeatureFragment.
	 */
	public static MainFeatureFragment newInstance() {
		return new MainFeatureFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
		// fragment.
		setHasOptionsMenu(true);
		context = getContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_feature, container, false);
		ButterKnife.bind(this, view);
		setupViews();
		return view;
	}

	private void setupViews() {
		adapter = new EntryRecyclerAdapter(context, entries);
		adapter.setListener(new FeatureMangaSelectListener(this));

		layoutManager = new LinearLayoutManager(context);
		recyclerList.setLayoutManager(layoutManager);
		recyclerList.addItemDecoration(new SpaceItemDecoration(context, 8));
		recyclerList.setNestedScrollingEnabled(false);
		recyclerList.setHasFixedSize(true);
		recyclerList.setAdapter(adapter);

		Retrofit retrofit = RetrofitHelper.getRetrofit();
		RetrofitHelper.Api service = retrofit.create(RetrofitHelper.Api.class);

		// feature
		featureCall = service.getFeature(AppPrefs.getFeatureParam());
		// The fallback call is built from the fallback Retrofit with the same feature parameter. A
		// clone goes to the callback, so this instance itself is never executed.
		Call<List<Entry>> fallbackCall = RetrofitHelper.getFallbackRetrofit()
				.create(RetrofitHelper.Api.class).getFeature(AppPrefs.getFeatureParam());
		featureCallback = new FeatureCallback(this, fallbackCall.clone(), getContext());
		// A Retrofit call can be executed only once, so a clone is enqueued here and featureCall
		// stays reusable for retries in onClick.
		featureCall.clone().enqueue(featureCallback);

		// 计算SwipeRefreshLayout刷新的时候显示的位置
		TypedArray actionbarSizeTypedArray = context.obtainStyledAttributes(new int[] {
				R.attr.actionBarSize
		});
		// This returns -1 when the theme has no actionBarSize. recycle must follow to release the
		// TypedArray.
		int actionbarHeight = actionbarSizeTypedArray.getDimensionPixelSize(0, -1);
		actionbarSizeTypedArray.recycle();
		refreshLayout.setColorSchemeResources(R.color.colorPrimary);
		int bottomNavHeight = DensityUtil.dpToPx(context, 64.0F);
		// The refresh spinner starts just below the action bar and moves down by the 64dp bottom
		// bar height. For example, at 3x density a 168px action bar and a 192px bar height give a
		// start of 168 and an end of 360.
		refreshLayout.setProgressViewOffset(false, actionbarHeight, (actionbarHeight + bottomNavHeight));
		refreshLayout.setOnRefreshListener(new FeatureRefreshListener(this));

		recyclerList.addOnScrollListener(new FeatureScrollListener(this));

		// The failure panel starts hidden and is shown only through showNetworkFailure.
		rlNetworkFailure.setVisibility(View.GONE);
		btnNetworkFailureRefresh.setOnClickListener(this);
		btnNetworkFailureCheckNetwork.setOnClickListener(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_main_feature, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case R.id.action_search:
				startActivity(new Intent(context, SearchActivity.class));
				break;

			case android.R.id.home:
				startActivity(new Intent(context, HistoryActivity.class));
				break;
		}

		// Both handled items still fall through, so the return value always comes from the
		// superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatsAgent.onPageStart("MainFeatureFragment"); //统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatsAgent.onPageEnd("MainFeatureFragment");
	}

	@Override
	public void onDestroyView() {
		featureCall.cancel();
		// releaseHandlers runs before the adapter reference is dropped.
		if (adapter != null) {
			adapter.releaseHandlers();
			adapter = null;
		}

		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	/**
	 * Hides the spinner and shows the failure panel. The text depends on whether any network is
	 * connected: no connection gives the not-connected message, and a connection gives the
	 * connection-error message. The null checks skip views that ButterKnife.unbind has already
	 * cleared.
	 */
	final void showNetworkFailure() {
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}

		if (rlNetworkFailure != null) {
			rlNetworkFailure.setVisibility(View.VISIBLE);
			if (!NetworkUtil.isNetworkConnected(context)) {
				tvNetworkFailure.setText(NetworkUtil.getResourceString(context, R.string
						.search_failure_network_not_connected));
			} else {
				tvNetworkFailure.setText(NetworkUtil.getResourceString(context, R.string
						.search_failure_connection_error));
			}
		}
	}

	private void hideNetworkFailure() {
		if (rlNetworkFailure != null) {
			rlNetworkFailure.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the spinner and hides the failure panel, so the two are never visible together.
	 */
	private void showLoading() {
		if (loading != null)
			loading.setVisibility(View.VISIBLE);
		if (rlNetworkFailure != null)
			rlNetworkFailure.setVisibility(View.GONE);
	}

	/**
	 * Hides both the spinner and the failure panel, with the same null checks for views that
	 * unbind has cleared.
	 */
	final void hideLoading() {
		if (loading != null)
			loading.setVisibility(View.GONE);
		if (rlNetworkFailure != null)
			rlNetworkFailure.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_network_failure_check_network:
				openNetworkSettings();
				break;
			case R.id.btn_network_failure_refresh:
				hideNetworkFailure();
				// Each retry enqueues a new clone of the template call, because a Call that has
				// been executed cannot be enqueued again. The same callback handles every result.
				featureCall.clone().enqueue(featureCallback);
				showLoading();
				break;
		}
	}
}
