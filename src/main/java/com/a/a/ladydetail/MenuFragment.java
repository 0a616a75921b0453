package com.a.a.ladydetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.e.ResponseEntity;
import com.quatelin.adapter.ChatTabPagerAdapter;
import com.quatelin.adapter.MailTabPagerAdapter;
import com.quatelin.adapter.ProfilePagerAdapter;
import com.quatelin.adapter.SearchPagerAdapter;
import com.quatelin.adapter.VideoShowPagerAdapter;
import com.quatelin.charmingdate.R;
import com.quatelin.chatblock.HelpFragment;
import com.quatelin.chatblock.MailListFragment;
import com.quatelin.chatblock.PaymentWebFragment;
import com.quatelin.chatblock.SettingsFragment;
import com.quatelin.framework.fragment.BaseFragment;
import com.quatelin.framework.image.ImageLoader;
import com.quatelin.mail.task.MailCountTask;
import com.quatelin.util.ChannelItemRow;
import com.quatelin.util.MenuItemRow;

import java.util.Map;

/**
 * Home页面左侧菜单：用户信息和在线状态，每个MenuType一行（打开对应页面），未读数，以及栏目（站点）选择。
 */
public class MenuFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Row ids in MenuType order, so rows[type.ordinal()] is the row of type.
	 */
	private static final int[] ROW_IDS = { R.id.menu_search, R.id.menu_videoshow, R.id.menu_emf_mail,
			R.id.menu_live_chat, R.id.menu_help_faqs, R.id.menu_buy_credits, R.id.menu_my_profile,
			R.id.menu_admirers, R.id.menu_settings };

	private MenuItemRow[] rows = new MenuItemRow[ROW_IDS.length];
	private ImageView photoView;
	private TextView nameView;
	private ImageView statusIcon;
	private TextView statusText;
	private ViewGroup channelContainer;
	/** The menu whose page is open; null before the first. */
	private MenuType currentMenu;
	private View.OnClickListener itemClickListener = new MenuItemClickListener(this);
	private View.OnClickListener channelClickListener = new ChannelItemClickListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu, container, false);
		photoView = (ImageView) view.findViewById(R.id.ivUserPhoto);
		nameView = (TextView) view.findViewById(R.id.tvUserName);
		statusIcon = (ImageView) view.findViewById(R.id.ivStatus);
		statusText = (TextView) view.findViewById(R.id.tvStatus);
		view.findViewById(R.id.rlStatus).setOnClickListener(this);

		MenuType[] types = MenuType.values();
		for (int i = 0; i < ROW_IDS.length; i++) {
			rows[i] = (MenuItemRow) view.findViewById(ROW_IDS[i]);
			rows[i].setTag(types[i]);
			rows[i].setOnClickListener(itemClickListener);
		}

		channelContainer = (ViewGroup) view.findViewById(R.id.menu_channels);
		for (int i = 0; i < channelContainer.getChildCount(); i++) {
			channelContainer.getChildAt(i).setOnClickListener(channelClickListener);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showUserInfo();
		app.startTask(new MailCountTask(MenuFragment.class.getName()));
	}

	/**
	 * The row clicked opens its page; the open one only closes the menu.
	 */
	static void onMenuItemClicked(MenuFragment fragment, MenuType type, String title) {
		if (type == fragment.currentMenu) {
			((HomeActivity) fragment.getActivity()).slidingPane.closePane();
		} else {
			fragment.openPage(type, title, 0);
		}
	}

	/**
	 * 打开menuName（MenuType的名字）对应的页面，position为子页面的位置
	 */
	public final void selectMenuItem(String menuName, int position) {
		MenuType type = MenuType.valueOf(menuName);
		openPage(type, rows[type.ordinal()].getTitle(), position);
	}

	private void openPage(MenuType type, String title, int position) {
		HomeActivity activity = (HomeActivity) getActivity();
		for (int i = 0; i < rows.length; i++) {
			rows[i].setSelected(i == type.ordinal());
		}
		currentMenu = type;
		// The site's pages take its skin; the account pages take the common one (99).
		int skin = app.deviceManager.getCurrentSite().getSiteId();
		switch (type) {
		case SEARCH:
			activity.openChildFragmentSet(type.name(), new SearchPagerAdapter(activity), title, false, position, skin, null);
			break;
		case VIDEOSHOW:
			activity.openChildFragmentSet(type.name(), new VideoShowPagerAdapter(activity), title, false, position, skin, null);
			break;
		case EMF_MAIL:
			activity.openChildFragmentSet(type.name(), new MailTabPagerAdapter(activity), title, true, position, skin, null);
			break;
		case LIVE_CHAT:
			activity.openChildFragmentSet(type.name(), new ChatTabPagerAdapter(activity), title, true, position, skin, null);
			break;
		case HELP_FAQS:
			activity.openChildFragment(type.name(), new HelpFragment(), title, 99);
			break;
		case BUY_CREAITS:
			activity.openChildFragment(type.name(), PaymentWebFragment.newInstance(), title, 99);
			break;
		case MY_PROFILE:
			activity.openChildFragmentSet(type.name(), new ProfilePagerAdapter(activity), title, false, position, 99, null);
			break;
		case ADMIRERS:
			activity.openChildFragment(type.name(), MailListFragment.newInstance(), title, skin);
			break;
		case SETTINGS:
			activity.openChildFragment(type.name(), SettingsFragment.newInstance(), title, 99);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示在线状态：1 在线（可见），0 隐身
	 */
	public final void setStatus(int status) {
		if (status == 1) {
			statusIcon.setImageResource(R.drawable.icon_status_online);
			statusText.setText(R.string.name_visiable);
		} else {
			statusIcon.setImageResource(R.drawable.icon_status_hide);
			statusText.setText(R.string.name_invisible);
		}
	}

	/**
	 * Called when the menu shows again: the user's name, photo and status may have changed.
	 */
	public final void onPageShown(HomeActivity activity, int position) {
		showUserInfo();
	}

	private void showUserInfo() {
		nameView.setText(app.accountManager.getFirstName() + " " + app.accountManager.getLastName());
		String photoUrl = app.accountManager.getImgUrl();
		if (photoUrl != null && !photoUrl.equals("")) {
			ImageLoader.displaySimple(photoView, photoUrl, R.drawable.icon_lady);
		}
		setStatus(app.accountManager.getOnlineStatus());
		int siteId = app.deviceManager.getCurrentSite().getSiteId();
		for (int i = 0; i < channelContainer.getChildCount(); i++) {
			View child = channelContainer.getChildAt(i);
			child.setSelected(child instanceof ChannelItemRow && ((ChannelItemRow) child).getChannelType() == siteId);
		}
		showCount(MenuType.ADMIRERS, app.getPrefs().getInt("admirerMailCount", 0));
	}

	/**
	 * A count of 0 hides the badge.
	 */
	private void showCount(MenuType type, int count) {
		rows[type.ordinal()].setBadge(count > 0 ? String.valueOf(count) : null);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.rlStatus) {
			OnlineStatusDialog.newInstance().show(getFragmentManager(), "status");
		}
	}

	@Override
	public void onDataResult(int type, Bundle data) {
		switch (type) {
		case 2015: // 在线状态已改变
			setStatus(data.getInt("status"));
			break;
		case 2016: // 新邮件
			app.startTask(new MailCountTask(MenuFragment.class.getName()));
			break;
		case 2017: { // 未读邮件数
			ResponseEntity result = (ResponseEntity) data.getSerializable("result");
			if (result != null && result.isSuccess()) {
				Map counts = (Map) result.getData();
				int admirerCount = ((Integer) counts.get("admirercount")).intValue();
				app.getPrefsEditor().putInt("admirerMailCount", admirerCount).commit();
				showCount(MenuType.EMF_MAIL, ((Integer) counts.get("mailcount")).intValue());
				showCount(MenuType.ADMIRERS, admirerCount);
			}
			break;
		}
		case 2018: // 新邀请
			showCount(MenuType.LIVE_CHAT, app.databaseManager.inviteCount);
			break;
		case 2019: // 头像已更新
		case 2020: // 已读一封意中人邮件
			showUserInfo();
			break;
		default:
			super.onDataResult(type, data);
			break;
		}
	}
}
