/*
 * Shows the available sites as a list of rows, lets the user pick one and optionally remember it,
 * then switches to it and returns to the home screen. onCreate builds one inflated row per site,
 * tagged with its row position, and preselects the remembered default. Row taps update the
 * highlight and selectedChannel. The OK button turns that row position into a site id, resets the
 * session when the site changes, records the selection and the default, and starts HomeActivity.
 */
package com.a.a.ladydetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatelin.util.ToastUtil;
import com.common.ui.widget.ActionBar;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.cache.SiteInfo;
import com.quatelin.framework.cache.UserSession;
import com.quatelin.framework.emotion.StringUtil;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.image.ImageLoader;
import com.quatelin.framework.view.TransitionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelSettingActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout channelListLayout;
	private CheckBox rememberCheckBox;
	private ScrollView scrollView;
	private UserSession currentUser;
	private ImageView manIcon;
	/**
	 * Holds a row position while the user picks, and is overwritten with that row's site id when
	 * OK is pressed.
	 */
	private int selectedChannel = -1; // default is not select
	private int savedChannel;
	/**
	 * Site entries in row order, so the same index is used for views, backgrounds and site lookup.
	 */
	private List channels;
	List channelViews;
	/**
	 * Indexed by row position, with one highlight for each of the up to four rows.
	 */
	private int[] channelBackgrounds = {
			R.drawable.channel_select_bg_cd,
			R.drawable.channel_select_bg_cl,
			R.drawable.channel_select_bg_ida,
			R.drawable.channel_select_bg_ld };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme_Common);
		setContentView(R.layout.activity_channel_setting);
		ActionBar actionBar = getCustomActionBar();
		actionBar.setBackButton(false);
		actionBar.setTitleResource(R.string.change_channel);

		channelListLayout = ((LinearLayout) findViewById(R.id.listview));
		rememberCheckBox = ((CheckBox) findViewById(R.id.chbRemember));
		View okButton = findViewById(R.id.btnOk);
		okButton.setOnClickListener(this);

		scrollView = ((ScrollView) findViewById(R.id.scrollView));
		Map localMap = application.deviceManager.getSiteMap();
		channels = new ArrayList();
		// Rows are the sites keyed 4, 0 and 1 in that order, plus the site keyed 5 when the device
		// manager's flag allows it.
		channels.add((SiteInfo) localMap.get(Integer.valueOf(4)));
		channels.add((SiteInfo) localMap.get(Integer.valueOf(0)));
		channels.add((SiteInfo) localMap.get(Integer.valueOf(1)));
		if (application.deviceManager.isLatamEnabled())
			channels.add((SiteInfo) localMap.get(Integer.valueOf(5)));
		channelViews = new ArrayList();
		for (int i = 0; i < channels.size(); i++) {
			SiteInfo info = (SiteInfo) channels.get(i);
			View view = LayoutInflater.from(this).inflate(R.layout.channel_choice_item, null);
			TextView channelName = (TextView) view.findViewById(R.id.channel_name);
			TextView channelDesc = (TextView) view.findViewById(R.id.channel_desc);

			channelName.setShadowLayer(1.0F, 1.0F, 1.0F, getResources().getColor(R.color.channel_text_shadow_color));
			// Only a fourth row hides its divider line.
			if (i == 3)
				view.findViewById(R.id.line).setVisibility(View.GONE);
			channelName.setText(info.getName());
			channelDesc.setText(info.getDescription());
			// The tag is the row position that onClick later compares against.
			view.setTag(i);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// With space at 10 dp, the first row gets a 10 dp top margin and the last a 10 dp
			// bottom margin, while every other edge gets 5 dp, so neighbouring rows sit 10 dp
			// apart.
			int space = UiUtils.dpToPx(this, 10.0F);
			layoutParams.leftMargin = space;
			layoutParams.rightMargin = space;
			if (i == 0)
				layoutParams.topMargin = space;
			else
				layoutParams.topMargin = (space / 2);
			if (i == channels.size() - 1)
				layoutParams.bottomMargin = space;
			else
				layoutParams.bottomMargin = (space / 2);
			view.setLayoutParams(layoutParams);
			channelViews.add(view);
			channelListLayout.addView(view);
			view.setOnClickListener(this);
		}

		currentUser = application.accountManager;
		String imageUrl;
		// With no account the header views keep whatever the layout gives them.
		if (currentUser != null) {
			manIcon = ((ImageView) findViewById(R.id.ivManIcon));
			imageUrl = currentUser.getImgUrl();
			ImageLoader.displaySimple(manIcon, imageUrl, R.drawable.icon_lady);
			((TextView) findViewById(R.id.tvName)).setText(StringUtil.concat(
					currentUser.getFirstName(), " ", currentUser.getLastName()));
			((TextView) findViewById(R.id.tvID)).setText(StringUtil.concat("(ID: ",
					currentUser.getUserId(), ")"));
		}
		// The remembered site id is turned into its row position; -1 (none remembered) leaves
		// nothing preselected.
		savedChannel = channels.indexOf(localMap.get(Integer.valueOf(application.deviceManager.getDefaultSite())));
		if ((savedChannel >= 0) && (savedChannel < channelViews.size())) {
			((View) channelViews.get(savedChannel)).setSelected(true);
			rememberCheckBox.setChecked(true);
			selectedChannel = savedChannel; // default is select current channel
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id != R.id.btnOk) {
			// Any view other than OK is a row, and its tag gives its position.
			int tagId = ((Integer) v.getTag()).intValue();
			int j = channelViews.size();
			for (int k = 0; k < j; k++) {
				View view = (View) channelViews.get(k);
				int n = ((Integer) view.getTag()).intValue();
				if (tagId == n) {
					view.setSelected(true);
					// The tapped row gets the highlight for its position and every other row goes
					// back to the normal background.
					view.setBackgroundResource(channelBackgrounds[k]);
				} else {
					view.setSelected(false);
					view.setBackgroundResource(R.drawable.channel_select_bg_normal);
				}
			}
			selectedChannel = tagId;

			// Scrolls to the bottom edge of the scroll view's content.
			int m = scrollView.getChildAt(0).getBottom();
			scrollView.smoothScrollTo(0, m);
		} else {
			if( selectedChannel < 0 ){
				// show error msg 
				ToastUtil.showToast(ChannelSettingActivity.this, R.string.msg_please_select_channel, Toast.LENGTH_SHORT);
				return ;
			}else{
				// From here on selectedChannel is a site id, which the comparison and the device
				// manager calls below expect.
				selectedChannel = ((SiteInfo) channels.get(selectedChannel)).getSiteId();
				// Another site: its chat logs in again there, as after the side menu's channel rows.
				if (selectedChannel != application.deviceManager.getCurrentSite().getSiteId())
					application.resetSession();
				application.deviceManager.selectSite(selectedChannel, true);
				boolean rememberChecked = rememberCheckBox.isChecked();
				// The remember checkbox decides how the default is stored, and the same site id is
				// passed either way.
				application.deviceManager.setDefaultSite(selectedChannel, rememberChecked);
				boolean updateProfile = getIntent().getBooleanExtra("UpdateProfile", false);
				Intent homeIntent = new Intent(ChannelSettingActivity.this, HomeActivity.class);
				if (updateProfile)
					homeIntent = HomeActivity.createSlideIntent(this, MenuType.MY_PROFILE);	
				// CLEAR_TOP removes any activities above an existing HomeActivity in the task, so
				// this screen is not left behind it.
				homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityWithAnim(homeIntent, TransitionType.SLIDE_LEFT);
				finish();
			}
		}
	}

}
