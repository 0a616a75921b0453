/*
 * Static Android view helpers shared across screens. showGuidePopup dims the content area with an
 * overlay and shows a one-time guide image; GuideClickListener and GuideAnimationListener then
 * close it and may call showGuidePopup again for the next guide. showOperaMenu builds a vertical
 * option popup whose rows report clicks through OptionClickListener. Other helpers cover unit
 * conversion, keyboard control, fades, action bar theming, status icons, shortcut creation, and
 * finding a list row's position from any nested view.
 */
package com.quatelin.framework.emotion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galbeto.app.core.QpidApplication;
import com.quatelin.util.ListParser;
import com.quatelin.util.ToastUtil;
import com.common.ui.widget.ActionBar;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.quatelin.charmingdate.R;
import com.quatelin.dialog.MessageDialog;
import com.quatelin.chat.model.UserList;
import com.quatelin.chat.model.UserProfile;
import com.quatelin.framework.cache.GuideType;

/**
 * 一些通用的视图相关的工具类方法
 */
public final class UiUtils {
	
	/**
	 * 动态根据手机屏幕分辨率，计算最适合的大小，返回合适的px值
	 */
	public static final int dpToPx(final Context context, final float dpValue) {
		// Multiplies by the screen density. Adding 0.5 before truncating rounds to the nearest
		// pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 当前数组中第一个值等于给定值的元素的位置，如果没有则返回0
	 */
	public static int indexOf(final Object[] array, final Object value) {
		// 0 is returned both for "not found" and for a match at index 0, so callers can't tell
		// these apart. Array elements must be non-null, because equals is called on them.
		if (array == null || value == null || array.length == 0) {
			return 0;
		}
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(value)) {
				return i;
			}
		}
		return 0;
	}
	
	/** 获得当前设备的显示参数 */
	public static DisplayMetrics getDisplayMetrics2(final Context context) {
		final DisplayMetrics metrics = new DisplayMetrics();
		final WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		final Display display = manager.getDefaultDisplay();
		display.getMetrics(metrics);
		return metrics;
	}
	
	/** 给defaultView弹出个覆盖的操作指南，参数x,y为偏移量 */
	public static PopupWindow showGuidePopup(final Activity activity, final View defaultView, final GuideType type, final int... offsets) {
		final QpidApplication app = (QpidApplication) activity.getApplicationContext();
		// Each guide type shows only while its device flag is enabled. The flag is cleared at the
		// end of this method, so a guide appears once.
		if (!app.deviceManager.isFlagEnabled(type)) {
			return null;
		}
		// The overlay is added to the activity's content frame and covers it fully, dimming the
		// screen under the popup.
		final ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
		// 遮罩
		ImageView tipsView = new ImageView(activity);
		// The overlay covers the whole content area.
		ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		tipsView.setId(R.id.frame_guide_background);
		tipsView.setLayoutParams(params);
		// A freshly made ImageView has no image, so this branch gives the overlay its background.
		if (tipsView.getDrawable() == null) {
			tipsView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.guide_bottom_bg));
		}
		rootView.addView(tipsView);
		// 提示图标
		ImageView guideImageView = new ImageView(activity);
		guideImageView.setImageResource(type.getImageResIds()[0]);
		// 显示出引导框
		final PopupWindow popupWindow = new PopupWindow(guideImageView, -2, -2);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// A missing or empty offsets defaults to {0,0}. A caller must pass either no offsets or at
		// least two, since index 1 is read.
		int[] useArr = (offsets == null || offsets.length == 0) ? new int[] { 0, 0 } : offsets;
		// Gravity 0 places the popup at the given offsets from the window's top-left corner.
		popupWindow.showAtLocation(defaultView, 0, useArr[0], useArr[1]);
		guideImageView.requestFocus();
		// 点击后关闭提示
		guideImageView.setOnClickListener(new GuideClickListener(popupWindow, tipsView, activity, type, defaultView, useArr));
		app.deviceManager.disableFlag(type);
		// Returns null instead when the guide's flag was already off.
		return popupWindow;
	}
	
	/**
	 * 在anchor下方弹出操作菜单，选项来自字符串数组资源
	 */
	public static PopupWindow showOperaMenu(final Context context, final View anchor, final int arrayId, final OnOptionSelectedListener listener) {
		// Each string in the array resource becomes one menu row. The row's index is what the
		// listener receives.
		final String[] array = context.getResources().getStringArray(arrayId);
		final int[] iconArray = new int[array.length];
		LinearLayout optionLayout = new LinearLayout(context);
		optionLayout.setOrientation(LinearLayout.VERTICAL);
		// The last argument makes the popup focusable, so it takes key and touch focus while open.
		PopupWindow popupWindow = new PopupWindow(optionLayout, -2, -2, true);
		final int paddingH = dpToPx(context, 10);
		final int paddingV = dpToPx(context, 12);
		for (int i = 0; i < array.length; i++) {
			final String title = array[i];
			TextView itemView = new TextView(context);
			itemView.setText(title);
			itemView.setTextAppearance(context, R.style.OperaMenu);
			itemView.setBackgroundResource(R.drawable.opera_menu_item);
			// 16 is Gravity.CENTER_VERTICAL.
			itemView.setGravity(16);
			itemView.setClickable(true);
			if (iconArray[i] != 0) {
				Drawable drawable = context.getResources().getDrawable(iconArray[i]);
				if (drawable != null) {
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					itemView.setCompoundDrawables(drawable, null, null, null);
					itemView.setCompoundDrawablePadding(dpToPx(context, 5));
					itemView.setPadding(paddingH, paddingV, paddingH, paddingV);
				}
			} else {
				// Rows without an icon get double horizontal padding.
				itemView.setPadding(paddingH * 2, paddingV, paddingH * 2, paddingV);
			}
			// Each row's listener holds its own index i.
			itemView.setOnClickListener(new OptionClickListener(popupWindow, listener, anchor, array, i));
			optionLayout.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// A divider goes between rows, with none after the last one.
			if (i < array.length - 1) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.oper_menu_line);
				ImageView line = new ImageView(context);
				line.setBackgroundDrawable(drawable);
				optionLayout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popwin_bg));
		// Opens directly below the anchor, with no offset.
		popupWindow.showAsDropDown(anchor, 0, 0);
		return popupWindow;
	}
	
	/** 获得终端唯一标识 */
	public static String getDeviceId(final Context context, final TelephonyManager t) {
		String deviceId = t.getDeviceId();
		// A null or empty telephony id falls back to the system ANDROID_ID. If that lookup throws,
		// the original null or empty value is returned.
		if (deviceId == null || "".equals(deviceId)) {
			try {
				deviceId = android.provider.Settings.Secure.getString(context.getApplicationContext().getContentResolver(), 
						android.provider.Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deviceId;
	}
	
	/** 获得某个资源列表里面昵称为nickName的项对应的userId，找不到返回空串 */
	public static String findItemValue(final Context context, final String resKey, final String nickName) {
		// Finds the first entry whose nickname equals nickName, or returns "" if there is none.
		// Each nickname must be non-null.
		final UserList beans = ListParser.parse(context, resKey);
		String value = "";
		for (int i = 0; i < beans.size(); i++) {
			UserProfile bean = (UserProfile) beans.get(i);
			if (bean.getNickname().equals(nickName)) {
				value = bean.getUserId();
				break;
			}
		}
		return value;
	}
	
	/**
	 * 将图片链接转换为缩略图
	 */
	public static String toThumbnailUrl(String imagePhotoUrl) {
		String value = imagePhotoUrl;
		if (imagePhotoUrl != null) {
			// Replaces every "-b.jpg" with "-c.jpg": "x-b.jpg" becomes "x-c.jpg". A null input is
			// returned unchanged.
			value = imagePhotoUrl.replace("-b.jpg", "-c.jpg");
		}
		return value;
	}

	/** 隐藏键盘 */
	public static void hideKeyboard(final Activity activity) {
		// Any exception is swallowed, including the one thrown when no view currently has focus.
		try {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			
		}
	}

	/** flag为View.GONE时隐藏输入法，为View.VISIBLE时显示输入法 */
	public static void setSoftInputVisible(Activity activity, View focusedView, int flag) {
		// GONE hides the keyboard using the currently focused view, not focusedView. VISIBLE shows
		// it for focusedView. Any other flag does nothing.
		if (flag == View.GONE) {
			View view = activity.getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} else if (flag == View.VISIBLE) {
			final InputMethodManager inputManager = 
					(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(focusedView, 0);
		}
	}
	
	/** 强制隐藏输入法键盘 */
	public static void hideSoftInput(final Activity activity, final EditText editText) {
		try {
			final InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses the EditText's own window token, so it works even if another view holds focus.
			inputManager.hideSoftInputFromWindow(editText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 添加桌面快捷方式 */
	public static void addDesktopShortcut(final Activity activity, final String womanId, final String userName, final String avatarUrl) {
		final QpidApplication app = (QpidApplication) activity.getApplication();
		final Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, userName);  // 用户昵称
		// The "duplicate" extra is false, asking the launcher not to add a second copy of the same
		// shortcut.
		intent.putExtra("duplicate", false);
		// Tapping the shortcut fires this action, carrying the woman id and the current site id.
		Intent intent2 = new Intent("com.quatelin.SHORTCUT_LAUNCHER");
		intent2.putExtra("shortcut_womanid", womanId);
		intent2.putExtra("shortcut_siteId", app.deviceManager.getCurrentSite().getSiteId());
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, com.quatelin.framework.image.ImageLoader.getBitmap(app, avatarUrl));  // 头像
		app.sendBroadcast(intent);
		// The toast is shown right after broadcasting, whatever the launcher does with the
		// request.
		ToastUtil.showToast(activity, R.string.send_to_desktop, Toast.LENGTH_SHORT);
	}
	
	/** 根据资源文件值id到资源文件查询，然后替换 */
	public static void setLabelByValue(final Context context, final TextView textView, final String resKey, final String labelId) {
		final UserList beans = ListParser.parse(context, resKey);
		// Sets the text to the nickname of the first entry whose userId equals labelId. With no
		// match, the TextView keeps its text. Each userId must be non-null.
		for (int i = 0; i < beans.size(); i++) {
			UserProfile bean = (UserProfile) beans.get(i);
			if (bean.getUserId().equals(labelId)) {
				textView.setText(bean.getNickname());
				break;
			}
		}
	}
	
	public static void applyActionBarTheme(final Context context, final ActionBar actionbar, final int themeId) {
		int icon = 0, iconPressed = 0, background = 0;
		// Each known theme id picks a background plus normal and pressed item drawables.
		switch (themeId) {
		case 5: // 拉丁美洲站主题
			background = R.drawable.latam_top_bar_bg;
			icon = R.drawable.actionbar_item_ld;
			iconPressed = R.drawable.actionbar_item_pressed_ld;
			break;
		case 4: // CD站主题
			background = R.drawable.top_bar_bg;
			icon = R.drawable.actionbar_item;
			iconPressed = R.drawable.actionbar_item_pressed_cd;
			break;
		case 1: // IDA站主题
			background = R.drawable.ida_top_bar_bg;
			icon = R.drawable.actionbar_item_ida;
			iconPressed = R.drawable.actionbar_item_pressed_ida;
			break;
		case 0: // 中文站主题
			background = R.drawable.chn_top_bar_bg;
			icon = R.drawable.actionbar_item_cl;
			iconPressed = R.drawable.actionbar_item_pressed_cl;
			break;
		case 99: // VIP站主题
			background = R.drawable.common_actionbar_bg;
			icon = R.drawable.actionbar_item_vip;
			iconPressed = R.drawable.actionbar_item_pressed_vip;
			break;
		default:
			break;
		}
		// Unknown theme ids leave background at 0, so the action bar is left untouched.
		if (background != 0) {
			actionbar.setBackgroundDrawable(context.getResources().getDrawable(background));
			actionbar.setItemBackground(icon);
			actionbar.setProgressBackground(iconPressed);
			actionbar.setBackgroundId(background);
		}
	}
	
	public static void showToast(Context context, CharSequence message) {
		// Adding "" turns the CharSequence into a String; a null message becomes "null".
		ToastUtil.showToast(context, message + "", Toast.LENGTH_SHORT);
	}
	
	public static void showToast(Context context, CharSequence message, int duration) {
		ToastUtil.showToast(context, message + "", duration);
	}
	
	public static void showInfoDialog(FragmentActivity activity, int labelResId, CharSequence message) {
		MessageDialog.newInstance(labelResId, R.string.btn_iknow, message)
				.show(activity.getSupportFragmentManager(), "infoDialog");
	}
	
	public static void fadeIn(View view) {
		// Alpha is set to 0 before the view becomes visible, so it appears from transparent.
		ViewHelper.setAlpha(view, 0f);
		view.setVisibility(View.VISIBLE);
		// Clearing the listener drops any HideViewListener left from an earlier fadeOut on this
		// view. Without this, the view would be set to GONE right after fading in.
		ViewPropertyAnimator.animate(view).alpha(1f).setDuration(300).setListener(null);
	}
	
	public static void fadeOut(View view) {
		// Fades out over 300 ms, then HideViewListener sets the view to GONE.
		ViewPropertyAnimator.animate(view).alpha(0f).setDuration(300).setListener(new HideViewListener(view));
	}
	
	public static void hideWithSlide(View view, View slideView) {
		// Below API 11 the slide view is hidden at once. Otherwise view is moved up by slideView's
		// height and keeps its visibility.
		if (android.os.Build.VERSION.SDK_INT < 11) {
			slideView.setVisibility(View.GONE);
		} else {
			ViewPropertyAnimator.animate(view).y(-slideView.getHeight()).setDuration(300).setListener(null);
		}
	}
	
	public static void cacheViews(View container, int... ids) {
		for (int id : ids) {
			// Stores each child under its own id as a tag key, for later lookup with getTag(id).
			// The ids must be resource ids for setTag to accept them.
			container.setTag(id, container.findViewById(id));
		}
	}
	
	public static void setOnlineStatusIcon(ImageView statusImage, int status, int onlineStatus) {
		int icon = 0;  // 默认不显示小图标
		// An onlineStatus of 0 always shows the offline icon, whatever status holds.
		if (onlineStatus == 0) {  // 0:离线 其他为在线
			icon = R.drawable.icon_offline_lady;
			statusImage.setVisibility(View.VISIBLE);
			statusImage.setImageResource(icon);
		} else {
			switch (status) {
			case 0:
			case 2:
			case 10:
			case 33:
				icon = R.drawable.icon_online_web;
				break;
			case 5:
			case 30:
				icon = R.drawable.icon_online_android;
				break;
			case 6:
			case 7:
			case 31:
			case 32:
				icon = R.drawable.icon_online_android;
				break;
			default:
				// Status 20 to 29 also means Android: 25 gives the Android icon, while 40 matches
				// nothing.
				if (status >= 20 && status < 30) {
					icon = R.drawable.icon_online_android;
				}
				break;
			}
			if (icon == 0) {
				// INVISIBLE, not GONE, so the icon keeps its layout space when no icon applies.
				statusImage.setVisibility(View.INVISIBLE);
			} else {
				statusImage.setVisibility(View.VISIBLE);
				statusImage.setImageResource(icon);
			}
		}
	}
	
	public static ProgressDialog createProgressDialog(final Context context) {
		// The dialog is only created, not shown. It can't be cancelled by touching outside.
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(context.getResources().getString(R.string.being_processed));
		return progressDialog;
	}

	public static void showSoftInput2(Activity activity, EditText editText) {
		final InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(editText, 0);
	}

	public static boolean isSoftInputUnspecified(Activity activity) {
		// 0 means both the state and adjust parts of softInputMode are unspecified. Any flag set
		// in either part makes this false.
		return activity.getWindow().getAttributes().softInputMode == 0;
	}

	public static int getItemPosition(View view) {
		// Walks up from view through its parents until one carries an Integer tag under
		// item_position. Example: a button inside a row tagged 3 gives 3.
		while (true) {
			Object position = view.getTag(R.id.item_position);
			if (position != null && position instanceof Integer) {
				return (Integer) position;
			}
			ViewParent parent = view.getParent();
			if (parent != null && parent instanceof View) {
				view = (View) parent;
			} else {
				// The walk stops at a parent that isn't a View (the window root) or at a detached
				// view, and -1 is returned.
				break;
			}
		}
		return -1;
	}
}
