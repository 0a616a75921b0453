/*
 * Shows the signed-in user's own profile: name and id from the account session, then photo,
 * credit, bonus points, headline, ideal-match text and a list of fields from a profile map loaded
 * by ProfileLoadTask. Results come back through onDataResult as type 2013. A successful map is
 * bound to the views and handed to the host activity chosen by fromType. A first, non-refresh load
 * is then followed by one more load with refresh set. Pull-to-refresh and a successful return from
 * the edit screen reload the profile, and ProfileDetailHandler's message 2015 rebinds the current
 * map.
 */
package com.quatelin.chatblock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.a.a.ladydetail.ActionBarActivity;
import com.a.a.ladydetail.BaseActivity;
import com.a.a.ladydetail.HomeActivity;
import com.a.a.ladydetail.MyProfileActivity;
import com.a.a.ladydetail.MyProfileEditActivity;
import com.a.a.ladydetail.MyProfileOther;
import com.common.ui.widget.ActionBar;
import com.a.a.b.pulltorefresh.PullToRefreshScrollView;
import com.a.a.b.pulltorefresh.OnRefreshListener;
import com.a.a.e.ResponseEntity;
import com.quatelin.adapter.ProfileInfoAdapter;
import com.quatelin.chat.model.ProfileInfo;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.cache.UserSession;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.StringUtil;
import com.quatelin.framework.fragment.BaseFragment;
import com.quatelin.framework.image.ImageLoader;
import com.quatelin.framework.view.TransitionType;
import com.quatelin.mail.task.ProfileLoadTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProfileDetailFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener {
	
	/**
	 * Gets one value per adapter row each time bindProfile runs; it is not cleared here, so
	 * repeated binds append again.
	 */
	public ArrayList dataList = new ArrayList();
	/**
	 * Handler on which message 2015 calls bindProfile; it keeps a reference to this fragment.
	 */
	Handler handler = new ProfileDetailHandler(this) ;
	private PullToRefreshScrollView pullView;
	private ImageView ladyIconView;
	private TextView ladyNameView;
	private TextView ladyDescView;
	private TextView creditBalanceView;
	private TextView bonusPointsView;
	private TextView headlineView;
	private TextView descriptionMoreView;
	private TextView idealMatchView;
	private ListView infoList;
	private ProfileInfoAdapter adapter;

	private String photoUrl;
	private String headline;
	private String introduction;
	private String idealMatchContent;
	private Map profileData;
	/**
	 * Read from the arguments in onCreate: 1 casts the host to HomeActivity, 2 to
	 * MyProfileActivity, which decides both the host field that is set and the method that
	 * receives profile updates.
	 */
	private int fromType;
	private HomeActivity homeActivity;
	private MyProfileActivity profileActivity;
	
	public static ProfileDetailFragment newInstance(int fromType) {
		ProfileDetailFragment fragment = new ProfileDetailFragment();
		Bundle args = new Bundle();
		args.putInt("fromType", fromType);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.verbose(tag, "onActivityCreated");
		
		super.onActivityCreated(savedInstanceState);
		
		//init adapter
		adapter = new ProfileInfoAdapter(getActivity(),getActivity().getSupportFragmentManager());
		
		//init acitivity
		if(fromType == 1) {
			// Only the field matching fromType is set; onClick goes by which one is non-null, and
			// onDataResult goes by fromType.
			homeActivity = (HomeActivity) getActivity();
		}else if(fromType == 2) {
			profileActivity = (MyProfileActivity) getActivity();
		}
		
		//设置适配器
		infoList.setAdapter(adapter);
		
		// Name and id come from the local session, so they show before any profile data arrives.
		UserSession session = app.accountManager;
		ladyNameView.setText(session.getFirstName() + " " + session.getLastName());
		ladyDescView.setText("(" + session.getUserId() + ")");
		
		//开始加载个人信息数据
		app.startTask(new ProfileLoadTask(false));
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		Bundle bundle = getArguments();
		// The fromType key is the one newInstance stores, so the fragment is expected to be
		// created through it.
		fromType = bundle.getInt("fromType");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.verbose(tag, "onCreateView");
		View view = inflater.inflate(R.layout.fragment_myprofile_detail, container,false);
		
		pullView = (PullToRefreshScrollView) view.findViewById(R.id.pullView);
		// This fragment implements OnRefreshListener, so it registers itself here; onRefresh() below
		// is the override that reloads the profile.
		pullView.setOnRefreshListener(this);
		
		headlineView = (TextView) view.findViewById(R.id.tvProfileHeadline);
		idealMatchView = (TextView) view.findViewById(R.id.tvDescOfIdealMatch);
		ladyNameView = (TextView) view.findViewById(R.id.tvLadyName);
		ladyDescView = (TextView) view.findViewById(R.id.tvLadyDesc1);
		creditBalanceView = (TextView) view.findViewById(R.id.tvLadyDesc2);
		bonusPointsView = (TextView) view.findViewById(R.id.tvLadyDesc3);
		descriptionMoreView = (TextView) view.findViewById(R.id.tvFontCount2);
		ladyIconView = (ImageView) view.findViewById(R.id.ivLadyIcon);
		// Clicks on the photo and on the "more" text both go to onClick, which tells them apart by
		// view id.
		ladyIconView.setOnClickListener(this);
		
		infoList = (ListView) view.findViewById(R.id.infoListView);
		infoList.setDivider(null);
		
		return view;
	}
	
	@Override
	public void onDestroyView() {
		Logger.verbose(tag, "onDestroyView");

		super.onDestroyView();
	}
	
	final void bindProfile() {
		if(profileData != null) {
			photoUrl = (String) profileData.get("photoURL");
			// The photo is loaded through ImageLoader with icon_lady passed as the default
			// drawable.
			String url = photoUrl;
			
			ImageLoader.displaySimple(ladyIconView, url, R.drawable.icon_lady);
			// money and integral are inserted into HTML so each amount renders in red after its
			// label.
			creditBalanceView.setText(Html.fromHtml(StringUtil.concat("Credit Balance:&nbsp;<font color=\"red\">" , (String) profileData.get("money") , 
					"</font>")));
			bonusPointsView.setText(Html.fromHtml(StringUtil.concat("Bonus Points:&nbsp;<font color=\"red\">" , (String) profileData.get("integral") , 
					"</font>")));
			headline = (String) profileData.get("headline");
			introduction = (String) profileData.get("jj");
			idealMatchContent = (String) profileData.get("rs_content");
			
			// rs_status "1" with ideal-match content shows that content and the change link; any
			// other non-null status hides the link and shows the introduction in the ideal-match
			// view; a null status leaves both views as they were.
			String descriptionMore = (String) profileData.get("rs_status");
			
			headlineView.setText(headline);
			
			if(descriptionMore != null) {
				if(descriptionMore.equals("1") && idealMatchContent != null) {
					descriptionMoreView.setText(Html.fromHtml(getResources().getString(R.string.msg_personal_change)));
					descriptionMoreView.setOnClickListener(this);
					
					// A missing "jj" counts as empty. The link only becomes visible when the
					// introduction is non-empty.
					if(introduction != null && !introduction.equals("")) {
						descriptionMoreView.setVisibility(View.VISIBLE);
					}
					
					idealMatchView.setText(idealMatchContent);
				} else {
					descriptionMoreView.setVisibility(View.GONE);
					idealMatchView.setText(introduction);
				}
			}
			
			// Each adapter row names a key in profileData through its signature; the matching
			// value, possibly null, becomes the row's location text and is also appended to
			// dataList.
			List<ProfileInfo> items = adapter.items;
			for(ProfileInfo bean : items) {
				String signature = bean.getSignature();
				String text  = (String) profileData.get(signature);
				
				bean.setLocation(text);
				dataList.add(text);
			}
			
			// Because the pull refresh is ended here, a refresh only stops spinning once a
			// non-null map is bound.
			adapter.notifyDataSetChanged();
			pullView.onRefreshComplete();
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ivLadyIcon) {
			if (homeActivity!=null) {
				// Tapping the photo moves the host's pager to page 1.
				homeActivity.getViewPager().setCurrentItem(1) ;
			}else {
				profileActivity.viewPager.setCurrentItem(1);
			}
			
		} else if(v.getId() == R.id.tvFontCount2) {
			// The "more" link opens the full introduction in MyProfileOther, passed under the same
			// "jj" key it came from.
			if(introduction != null) {
				Intent intent = new Intent(getActivity(), MyProfileOther.class);
				intent.putExtra("jj", introduction);
				startActivity(intent);
			}
		}
	}
	
	@Override
	public final void onRefresh() {
		//重新加载个人信息数据
		app.startTask(new ProfileLoadTask(true));
	}
	
	@Override
	public final void onDataResult(int taskType, Bundle data) {
		// The base class sees every result first; this class handles only 2013.
		super.onDataResult(taskType, data);
		
		switch (taskType) {
		case 2013: {
			ResponseEntity entity = (ResponseEntity) data.getSerializable("result");
			if (entity.isSuccess()) {
				profileData = (Map) entity.getData() ;
				// isRefresh tells a first load from a refresh; only a first load chains the extra
				// load below, and that one has refresh set, so the chain stops after one round.
				boolean isRefresh = data.getBoolean("isRefresh") ;
				
				if(profileData != null) {
					bindProfile();
					// The host field used here was set in onActivityCreated before the first load
					// was started.
					if (fromType==1) {
						homeActivity.refreshFragments(profileData);
					}else if (fromType ==2) {
						profileActivity.pushProfileToFragments(profileData);
					}
					
					//非刷新加载后再请求一次最新数据
					if(!isRefresh) {
						ProfileLoadTask task = new ProfileLoadTask(true);
						app.startTask(task);
					}
				}
			}
		} break;
		}
	}
	
	@Override
	public final void onActionBarAction(ActionBarActivity activity, int position) {
		//设置action bar
		activity.getCustomActionBar().setContent(R.id.frame_actionbar_right_container, R.drawable.settings_white, 2);
	}
	
	@Override
	public final void onActionItemClick(ActionBar actionBar, View target, int itemId) {
		super.onActionItemClick(actionBar, target, itemId);
		
		if(itemId == R.id.frame_actionbar_right_container && getActivity() != null) {
			Intent intent =  new Intent(getActivity(), MyProfileEditActivity.class);
			// The current map goes to the edit screen as a Serializable extra; it is still null if
			// no profile has loaded yet.
			intent.putExtra("profileMap", (Serializable) profileData);
			startActivityForResult(intent, 2014);
			((BaseActivity) getActivity()).applyTransition(TransitionType.SLIDE_LEFT);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return for request 2014 reloads, and as a refresh, so no second load is
		// chained.
		if(requestCode == 2014 && resultCode == getActivity().RESULT_OK) {
			//重新加载个人信息数据
			app.startTask(new ProfileLoadTask(true));
		}
	}
}
