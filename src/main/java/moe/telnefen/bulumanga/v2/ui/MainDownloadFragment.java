/*
 * Download screen fragment that shows a tab strip over a pager whose pages come from
 * MainDownloadPagerAdapter, run through the child fragment manager. From onCreate to onDestroy it
 * is subscribed to the default EventBus, and on each ScrollEnableEvent it turns paging and tab
 * scrolling off or on together. Its user-visible hint is passed on as menu visibility to the child
 * page that is currently visible. Page timing is reported to StatsAgent between onResume and
 * onPause.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.analytics.agent.StatsAgent;

import moe.telnefen.bulumanga.v2.event.ScrollEnableEvent;
import moe.telnefen.bulumanga.v2.ui.view.ScrollControlTabLayout;
import moe.telnefen.bulumanga.v2.ui.view.ScrollControlViewPager;
import moe.telnefen.bulumanga.v4.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainDownloadFragment extends BaseFragment {
	private Context context;
	private FragmentManager childFragmentManager;
	@Bind(R.id.tabs)
	ScrollControlTabLayout tabs;
	@Bind(R.id.pager)
	ScrollControlViewPager pager;

	private final int inProgressTabIndex = 0;
	private final int finishedTabIndex = 1;
	
	DownloadInProgressFragment inProgressFragment;
	DownloadFinishedFragment downloadFinishedFragment;

	public MainDownloadFragment() {

	}

	/**
	 * Creates a new instance of this fragment.
	 *
	 * @return A new instance of fragment MainDownloadFragment.
	 */
	public static MainDownloadFragment newInstance() {
		MainDownloadFragment fragment = new MainDownloadFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getContext();
		childFragmentManager = getChildFragmentManager();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_main_download, container, false);
		// Binding has to come before setupViewPager, because tabs and pager stay null until
		// ButterKnife fills them.
		ButterKnife.bind(this, view);
		setupViewPager();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatsAgent.onPageStart("MainDownloadFragment"); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		StatsAgent.onPageEnd("MainDownloadFragment");
	}

	private void setupViewPager() {
		// use child fragment manager
		pager.setAdapter(new MainDownloadPagerAdapter(this, childFragmentManager));
		// This runs after the adapter is set, so the tab strip is built from that adapter's pages.
		tabs.setupWithViewPager(pager);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		setChildMenuVisibility(isVisibleToUser);
	}
	
	/**
	 * Only a child that exists and has its own user-visible hint set gets its menu shown or
	 * hidden, so the menu state of an off-screen page is left alone.
	 */
	private void setChildMenuVisibility(boolean visible) {
		if (inProgressFragment != null && inProgressFragment.getUserVisibleHint())
			inProgressFragment.setMenuVisibility(visible);
		if (downloadFinishedFragment != null && downloadFinishedFragment.getUserVisibleHint())
			downloadFinishedFragment.setMenuVisibility(visible);
	}

	@Subscribe
	public void onMainScrollEnableEvent(ScrollEnableEvent event) {
		// The same flag goes to both views so the pager and its tabs never scroll out of step.
		boolean disableScroll = event.isScrollDisabled();
		pager.setDisableScroll(disableScroll);
		tabs.setDisableScroll(disableScroll);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// unbind sets tabs and pager back to null.
		ButterKnife.unbind(this);
	}
}
