/*
 * Shows the signed-in user's own profile as pages in a ViewPager, with a TabBar above it that
 * mirrors the pager adapter's pages. Selecting a tab moves the pager, and page changes go to a
 * listener built around this activity. onCreate opens page 1 when the intent's "isUpdatePhoto"
 * flag is set and page 0 otherwise. It then passes that page's fragment to notifyFragment, which
 * hands the page index to the fragment and can make it the action bar's listener.
 * pushProfileToFragments sends one profile map to pages 1 and 2, which must be MyPhotoFragment and
 * VerifyContactDetailsFragment.
 */
package com.a.a.ladydetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.common.ui.widget.ActionBar;
import com.common.ui.widget.ActionBarListener;
import com.common.ui.widget.OnTabSelectedListener;
import com.common.ui.widget.TabBar;
import com.common.ui.widget.TabItemView;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.view.BaseFragmentPagerAdapter;
import com.quatelin.framework.view.ActionBarActionListener;
import com.quatelin.adapter.ProfilePagerAdapter;
import com.quatelin.chatblock.MyPhotoFragment;
import com.quatelin.chatblock.VerifyContactDetailsFragment;

import java.util.Map;

/**
 * 男士个人profile
 */
public class MyProfileActivity extends BaseActivity implements OnTabSelectedListener{
	public ViewPager viewPager;
	TabBar tabBar;
	/**
	 * Equal weights give the three tabs equal widths when passed to setTabWeights.
	 */
	int[] tabDefaults = {1,1,1};
	/**
	 * The page shown first, chosen in onCreate from the intent flag.
	 */
	int currentPage = 0;
	ProfilePagerAdapter adapter;
	/**
	 * Attached to the pager in onCreate.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ProfilePageChangeListener(this);
	
	/**
	 * The two checks are independent: a fragment implementing both interfaces gets both
	 * treatments, and one implementing neither is ignored. setActionListener replaces the previous
	 * listener, so the last fragment notified receives action bar events.
	 */
	void notifyFragment(Fragment fragment, int pageIndex) {
		if (fragment instanceof ActionBarActionListener) 
			((ActionBarActionListener)fragment).onActionBarAction(this, pageIndex);
		if (fragment instanceof ActionBarListener) {
			ActionBarListener l = (ActionBarListener)fragment;
			ActionBar ab = getCustomActionBar();
			ab.setActionListener(l);
		}
	}
	
	//actionbar点击动作事件
	@Override
	public final void onActionItemClick(ActionBar actionBar, View view, int position) {
		// Only the left (back) container is handled. The slide transition is set right after
		// finish so that it applies to this exit.
		if(position == R.id.frame_actionbar_left_container){
			finish();
			overridePendingTransition(R.anim.push_in_left_to_right, R.anim.push_out_left_to_right);
		}
	}
	@Override
	public final void onTabSelected(TabItemView tabItemView) {
		// Tabs are added in adapter order in onCreate, so a tab's position is also its pager page
		// index.
		int position = tabItemView.getPosition();
		viewPager.setCurrentItem(position);
	}
	
	//更新数据
	public final void pushProfileToFragments(Map data) {
		((MyPhotoFragment)getFragment(1)).setPhotoInfo(data);
		((VerifyContactDetailsFragment)getFragment(2)).setContactData(data);
	}
	
	/**
	 * Relies on the pager's adapter being a BaseFragmentPagerAdapter; any other adapter type fails
	 * the cast.
	 */
	public final Fragment getFragment(int position) {
		return ((BaseFragmentPagerAdapter)viewPager.getAdapter()).getFragment(position);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme_Common);
		setContentView(R.layout.activity_myprofile);
		viewPager = (ViewPager) findViewById(R.id._frame_home_viewpager);
		// Keeps up to three pages on each side attached, so fragments returned by getFragment stay
		// alive while other pages are shown.
		viewPager.setOffscreenPageLimit(3);
		adapter = new ProfilePagerAdapter(this);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		
		//是否推送过来的更新照片通知
		boolean photoPush = getIntent().getBooleanExtra("isUpdatePhoto", false);
		
		tabBar = (TabBar) findViewById(R.id._frame_home_tabbar);
		tabBar.setVisibility(View.VISIBLE);
		tabBar.setTabWeights(tabDefaults);
		// Adds one tab per adapter page, labelled with that page's title, with this activity as
		// the listener. The count is read once, before the loop.
		for (int i = 0 , count = adapter.getCount();i < count;i++) {
			tabBar.addTab(
					tabBar.createTab()
					.setLabel(adapter.getPageTitle(i))
						.setTabListener(this)
					);
		}
		// Called only after every tab has been added.
		tabBar.measureTabs();
		// For example, isUpdatePhoto=true opens page 1 (photos), and a missing extra defaults to
		// false and opens page 0.
		if (photoPush) {
			viewPager.setCurrentItem(1);
			currentPage = 1;
		} else {
			viewPager.setCurrentItem(0);
			currentPage = 0;
		}
		// 第一次唤醒fragment
		Fragment defaultFragment = adapter.getFragment(currentPage);
		// The adapter may not have created the fragment yet, so a null result skips the first
		// notification.
		if (null != defaultFragment)
			notifyFragment(defaultFragment, currentPage);
		
		ActionBar actionBar = getCustomActionBar();
		actionBar.setBackButton(true);
		// The title is only the account's first name.
		actionBar.setTitle(application.accountManager.getFirstName());
	}
	
}
