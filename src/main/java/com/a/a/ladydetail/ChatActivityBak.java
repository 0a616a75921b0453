/*
 * Runs a one-to-one chat screen with the contact passed in the launch intent: it loads the contact
 * and its stored messages, sends text, picture and group messages, and shows an emoticon,
 * custom-emotion and sticker pane. Sending starts in onClick, which reads the stored rank for the
 * target. That rank chooses between a trial dialog, a fee request, a tip dialog or a direct
 * sendChat. Server and task results arrive through onDataResult as numeric types. Those results
 * update the rank, append or reload messages, refresh image thumbnails or show error dialogs.
 * onStart and onStop set and clear the database manager's current target around the visible
 * period.
 */
package com.a.a.ladydetail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.galbeto.app.core.QpidApplication;
import com.a.a.e.ResponseEntity;
import com.quatelin.util.ToastUtil;
import com.common.ui.widget.ActionBar;
import com.common.ui.widget.DotsView;
import com.quatelin.charmingdate.R;
import com.quatelin.adapter.ChatMessageAdapter;
import com.quatelin.adapter.EmoticonPagerAdapter;
import com.quatelin.adapter.EmotionPagerAdapter;
import com.quatelin.adapter.ExpressionPagerAdapter;
import com.quatelin.dialog.CreditsTipDialog;
import com.quatelin.chatblock.ChatTargetDialog;
import com.quatelin.chatblock.ComposeMailDialog;
import com.quatelin.chatblock.WarmTipDialog;
import com.quatelin.chat.handler.ConnectionManager;
import com.quatelin.chat.model.ChargeInvite;
import com.quatelin.chat.model.ChatContact;
import com.quatelin.chat.model.ChatMessage;
import com.quatelin.chat.model.EventTarget;
import com.quatelin.chat.model.PacketResponse;
import com.quatelin.chat.model.UserInfo;
import com.quatelin.mail.task.BalanceQueryTask;
import com.quatelin.mail.task.ChatOpenTask;
import com.quatelin.mail.task.InviteMessageTask;
import com.quatelin.mail.task.SendMessageTask;
import com.quatelin.framework.emotion.EmotionUtil;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.OnOptionSelectedListener;
import com.quatelin.framework.emotion.TextValidator;
import com.quatelin.framework.emotion.TouchEventHelper;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.image.ImageLoader;
import com.quatelin.framework.view.DotsIndicatorAdapter;

import java.util.List;

/**
 * Listens for its own clicks (send and emoticon buttons), touches on the input box, and the
 * inflation of the emoticon ViewStub.
 */
public class ChatActivityBak extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, ViewStub.OnInflateListener {

	/**
	 * Static, so it is shared by every instance; onResume sets it and onPause clears it, so other
	 * code can ask whether a chat screen is showing.
	 */
	public static boolean isForeground = false;

	public String targetId;
	public String targetName;
	/**
	 * Contact record loaded from the local database; it can stay null until a profile for the
	 * target is received, so most readers check it first.
	 */
	public ChatContact chatSession;
	public ChatMessageAdapter chatAdapter;

	public ImageButton smileButton;
	private ImageView photoImage;
	private ListView listView;
	EditText inputEdit;
	Button sendButton;
	ViewStub emotionStub;
	ViewGroup smilePane;
	private ViewGroup emotionTabBar; // 表情标签页头
	private EmoticonPagerAdapter expressionAdapter;
	private EmotionPagerAdapter stickerAdapter;
	ImageView writingImage;
	AnimationDrawable writingAnimation;

	/**
	 * Holds the group id last picked through request code 3004; it is also sent as the body of
	 * that group message.
	 */
	private String groupId;

	private MenuItem operaMenuItem;

	/**
	 * Handles clicks on the action-bar menu item added in onCreateOptionsMenu.
	 */
	MenuItem.OnMenuItemClickListener menuItemClickListener = new ChatMenuClickListener(
			this);

	/** 响应选中点击列表 */
	private OnOptionSelectedListener responseListener = new ChatOptionListener(
			this);

	/** 计算表情切换按钮被点击次数 */
	private int smileToggleCount = 0;

	/**
	 * 处理延时任务
	 */
	private Handler handler = new ChatActivityHandler(this);

	/** 输入框监听 */
	private TextWatcher textWatcher = new ChatInputWatcher2(this);

	/**
	 * 请求同步最新会话消息。
	 */
	private void requestSync() {
		// Asks the login manager to sync this target's session; it is used when the contact has no
		// invite id to load history from.
		application.loginManager.syncSession(targetId);
	}

	/**
	 * 向消息界面追加消息。
	 * 
	 * @param message
	 */
	private void appendMessage(ChatMessage message) {
		// The adapter takes the new message before the scroll, so getCount() - 1 below already
		// points at it.
		chatAdapter.addMessage(message);
		listView.smoothScrollToPosition(chatAdapter.getCount() - 1);
	}

	/**
	 * Formats the title from a string resource that can hold HTML markup, filling in the given
	 * name.
	 */
	private void setChatTitle(String name) {
		Spanned title = Html.fromHtml(getResources().getString(
				R.string.title_chat_with, name));
		getCustomActionBar().setTitle(title);
	}

	/**
	 * 显示消息列表。
	 * 
	 * @param messages
	 */
	private void showMessages(List<ChatMessage> messages) {
		// For a contact of rank 8, only the last two messages are shown; with 5 messages,
		// subList(3, 5) keeps the 4th and 5th.
		if (chatSession != null && chatSession.rank == 8 && messages.size() > 2) {
			try {
				messages = messages.subList(messages.size() - 2,
						messages.size()); // 只保留最后两条消息
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Replaces the whole list, then jumps to the last row without animation.
		chatAdapter.setMessages(messages);
		listView.setSelection(chatAdapter.getCount() - 1);
	}

	/**
	 * Needs chatSession to be non-null; it sets the title to the contact name and loads the full
	 * photo URL into the adapter and a thumbnail into the header image.
	 */
	private void refreshTargetInfo() {
		// 联系人详情
		setChatTitle(chatSession.name);
		// 头像
		chatAdapter.loadOtherPhoto(chatSession.photoUrl);
		String thumbNail = UiUtils.toThumbnailUrl(chatSession.photoUrl);
		ImageLoader.displaySimple(photoImage, thumbNail,
				R.drawable.icon_lady_big);
	}

	/**
	 * 发送会话消息。
	 * 
	 * @param message
	 */
	private void sendMessage(ChatMessage message) {
		// Every send path ends here, so nothing is sent or shown before a contact is loaded.
		if (chatSession == null) {
			Logger.error(className, "目标未初始化！");
			return;
		}
		// Only messages that belong to an invite are stored in the local database, under that
		// invite id.
		boolean persist = false;
		if (chatSession.invitedId != null) {
			message.inviteId = chatSession.invitedId;
			persist = true;
		}
		// The message is handed to the login manager first, then recorded as the session's latest
		// message, stored if needed, and finally shown.
		application.loginManager.sendMessage(message);
		chatSession.setMessage(message);
		if (persist) {
			application.databaseManager.saveMessage(chatSession.invitedId, message);
		}
		appendMessage(message);
	}

	/**
	 * 转入聊天模式加载历史消息。
	 */
	private void loadChatHistory(String inviteId) {
		// Local history comes first; the server is only asked when the database has nothing for
		// this invite id.
		List<ChatMessage> messageRecods = application.databaseManager
				.getMessages(inviteId);
		if (messageRecods.size() == 0) {
			// 本地无记录时向服务器请求
			InviteMessageTask task = new InviteMessageTask(inviteId, targetId);
			application.submitTask(task);
		} else {
			showMessages(messageRecods);
		}
	}

	/**
	 * 聊天模式发送消息。
	 * 
	 * @param trial
	 *            是否使用试聊
	 */
	private void sendChat(boolean trial) {
		// The text is read before validation, and the same string is both checked for blocked
		// words and sent.
		String content = inputEdit.getText().toString();
		// When the length check fails, nothing is sent and the input is left as it is.
		if (TextValidator.checkMessageLength(this, inputEdit)) {
			// A trial send skips the credit check; otherwise, with no credits, the
			// not-enough-money dialog is shown instead.
			if (trial || application.accountManager.hasCredits()) { // 试聊或者点数充足
				// 敏感词检测
				boolean containsBlackWord = !TextValidator.isClean(content);
				// 生成Ticket
				int ticket = ConnectionManager.nextRequestId();
				// 发送消息
				ChatMessage message = new ChatMessage();
				// fromUserId and fromUserName both carry the target id here.
				message.fromUserId = targetId;
				message.fromUserName = targetId;
				message.msg = content;
				message.ticket = ticket;
				message.read = containsBlackWord; // 未读状态依赖于敏感词检测
				message.status = 1;
				message.type = 0;
				message.serverType = 0;
				// The ticket from ConnectionManager.nextRequestId gives each outgoing message its
				// own request id.
				sendMessage(message);
				inputEdit.setText("");
			} else {
				CreditsTipDialog.newInstance(
						getResources().getString(R.string.msg_not_enough_money))
						.show(getSupportFragmentManager(), "no_money");
				return;
			}
		}
	}

	/**
	 * 处理消息结果。
	 * 
	 * @param type
	 *            数据回调类型
	 * @param data
	 *            返回数据
	 */
	@Override
	public final void onDataResult(int type, Bundle data) {
		// Handles each numeric result type; any type not listed is passed to the base activity.
		switch (type) {
		// Type 1 carries an invite session and is ignored when it belongs to another target.
		case 1: {
			// 转入聊天窗口显示消息
			ChargeInvite session = (ChargeInvite) data
					.getSerializable("session");
			if (session.targetId.equals(targetId)) {
				String inviteId = session.invitedId;
				if (inviteId != null) {
					loadChatHistory(inviteId);
				} else {
					Logger.debug(className, "未聊过天！targetId = %s", targetId);
				}
			}
			break;
		}
		// Type 2 reloads every stored message for the given invite id, replacing what is shown.
		case 2: {
			// 同步会话
			Logger.debug(className, "收到通知显示消息");
			String inviteId = (String) data.getSerializable("inviteid");
			showMessages(application.databaseManager.getMessages(inviteId));
			break;
		}
		case 3: {
			// 收到消息，追加显示
			ChatMessage message = (ChatMessage) data
					.getSerializable("msgBean");
			appendMessage(message);
			break;
		}
		// A position of -99 refreshes the whole chat list; any other value updates that item in
		// the custom-emotion pager, if the pane has been inflated.
		case 4: {
			// 获取缩略图
			String strFileName = (String) data.getSerializable("thumb_path");
			int msgTicket = (Integer) data.getSerializable("position");
			if (msgTicket == -99) {
				chatAdapter.notifyDataSetChanged();
			} else if (expressionAdapter != null) {
				expressionAdapter.updateItemImage(msgTicket, strFileName);
			}
			break;
		}
		case 6: {
			UserInfo userBean = (UserInfo) data.getSerializable("userBean");
			if (userBean.userId.equals(targetId)) {
				chatSession = application.databaseManager.getContact(targetId);
				refreshTargetInfo();
				if (chatSession.invitedId != null) {
					loadChatHistory(chatSession.invitedId);
				} else {
					requestSync();
				}
			} else {
				Logger.error(className, "ID不对，发错人了！");
			}
			break;
		}
		// Type 7 turns a server error code into a dialog; unknown codes do nothing.
		case 7: {
			PacketResponse packet = (PacketResponse) data
					.getSerializable("exceptionBean");
			switch (packet.ok) {
			case -17: // 单点表情
				UiUtils.showInfoDialog(this, R.string.title_warm_tip,
						getResources().getString(R.string.emotion_exception));
				break;
			case -4: // 点数不足
				CreditsTipDialog.newInstance(
						getResources().getString(R.string.msg_not_enough_money))
						.show(getSupportFragmentManager(), "no_money");
				break;
			// Codes -14, -2 and -1 all fall through to the same offline dialog, which offers to
			// write a mail instead.
			case -14:
			case -2:
			case -1: { // 女士离线
				String content = getResources().getString(
						R.string.msg_target_offline, targetName);
				ComposeMailDialog.newInstance(targetId, targetName, content)
						.show(getSupportFragmentManager(), "offlineDialog");
				break;
			}
			default:
				break;
			}
			break;
		}
		// Stores a rank from the server result: 1 or 6 store 1, 2 stores 2, and any other value
		// stores -1.
		case 8: {
			int rank = ((ResponseEntity) data.getSerializable("result"))
					.getResult();
			if (rank == 1 || rank == 6) {
				application.databaseManager.updateRank(targetId, 1);
			} else if (rank == 2) {
				application.databaseManager.updateRank(targetId, 2);
			} else {
				application.databaseManager.updateRank(targetId, -1);
			}
			break;
		}
		// Event 0 sends the pending text as a paid message; event 1 marks the rank as 2 and asks
		// for the fee.
		case 9: {
			int event = ((ResponseEntity) data.getSerializable("result"))
					.getResult();
			if (event == 0) {
				sendChat(false);
			} else if (event == 1) {
				application.databaseManager.updateRank(targetId, 2);
				application.loginManager.requestFee(targetId);
			}
			break;
		}
		// Events 0 and 1 send as a trial; events 2 and 3 set the rank to -1 and send as paid;
		// event 4 shows the offline mail dialog.
		case 10: {
			EventTarget freeChatBean = (EventTarget) data
					.getSerializable("freeChatBean");
			int result = freeChatBean.event;
			if (result == 0) {
				sendChat(true);
			} else if (result == 1) {
				sendChat(true);
			} else if (result == 2) {
				application.databaseManager.updateRank(targetId, -1);
				sendChat(false);
			} else if (result == 3) {
				application.databaseManager.updateRank(targetId, -1);
				sendChat(false);
			} else if (result == 4) {
				String content = getResources().getString(
						R.string.msg_target_offline, targetName);
				ComposeMailDialog.newInstance(targetId, targetName, content)
						.show(getSupportFragmentManager(), "offlineDialog");
			}
			break;
		}
		// Type 11 shows and starts the writing animation and posts message 101 to the handler 20
		// seconds later; onDestroy removes that message.
		case 11:
			if (writingAnimation != null) {
				// 播放动画
				writingImage.setVisibility(View.VISIBLE);
				writingAnimation.start();
				// 计时
				handler.sendEmptyMessageDelayed(101, 20000L);
			}
			break;
		// Same as type 4, but it updates the sticker pager instead of the custom-emotion pager.
		case 12: {
			String strFileName = (String) data.getSerializable("thumb_path");
			int msgTicket = (Integer) data.getSerializable("position");
			if (msgTicket == -99) {
				chatAdapter.notifyDataSetChanged();
			} else if (stickerAdapter != null) {
				stickerAdapter.refreshItem(msgTicket, strFileName);
			}
			break;
		}
		case 801:
			break;
		// On result 1, the message carried in the bundle goes through sendMessage; otherwise the
		// server error text is toasted, unless it is null or empty.
		case 55612: {
			ResponseEntity responseBean = (ResponseEntity) data.getSerializable("result");
			if (responseBean.getResult() == 1) {
				sendMessage((ChatMessage) data.getSerializable("msgBean"));
			} else {
				// 失败时的处理
				String errorMessage = responseBean.getErrmsg();
				if (errorMessage == null || errorMessage.equals("")) {
					break;
				}
				UiUtils.showToast(this, responseBean.getErrmsg());
			}
			break;
		}
		default:
			super.onDataResult(type, data);
			break;
		}
	}

	/**
	 * The right-hand action-bar button opens a menu whose items depend on whether the contact's
	 * rank is 3.
	 */
	@Override
	public final void onActionItemClick(ActionBar bar, View view, int index) {
		super.onActionItemClick(bar, view, index);
		if (index == R.id.frame_actionbar_right_container) {
			int resourceId = (chatSession != null && chatSession.rank == 3) ? R.array.opera_menu_chat_chatwin
					: R.array.opera_menu_chat_chatwin_unchating;
			UiUtils.showOperaMenu(this, view, resourceId, responseListener);
		}
	}

	/**
	 * Only logs when the activity object is garbage-collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		Logger.error(className, "finalize :: " + getClass().getSimpleName());
		super.finalize();
	}

	// 启动UI过程回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code matches a screen started from here; an unknown code is ignored.
		switch (requestCode) {
		// Code 2018 refreshes the balance after returning.
		case 2018:
			// 重新查询余额
			application.submitTask(new BalanceQueryTask(getClass().getName()));
			break;
		// Code 3000 returns an id in the "eid" extra, which is sent as a type 4 message.
		case 3000:
			if (resultCode == RESULT_OK) {
				// 发送图片
				String eid = data.getStringExtra("eid");
				// 生成Ticket
				int ticket = ConnectionManager.nextRequestId();
				// 发送消息
				ChatMessage msgBean = new ChatMessage();
				msgBean.msg = eid;
				msgBean.ticket = ticket;
				msgBean.fromUserId = targetId;
				// Falls back to targetName while no contact is loaded yet.
				msgBean.fromUserName = chatSession != null ? chatSession.name : targetName;
				msgBean.status = 1;
				msgBean.type = 4;
				msgBean.serverType = 0;
				sendMessage(msgBean);
			}
			break;
		case 3002:
			// 检测是否能转入聊天模式
			application.submitTask(new ChatOpenTask(targetId));
			break;
		// Code 3004 sends a type 6 message through a SendMessageTask; it is not passed to
		// sendMessage, so it is neither stored nor appended here.
		case 3004:
			if (resultCode == RESULT_OK) {
				groupId = data.getStringExtra("gId");
				String body = groupId;
				// 生成Ticket
				int ticket = ConnectionManager.nextRequestId();
				// 发送消息
				ChatMessage msgBean = new ChatMessage();
				msgBean.msg = body;
				msgBean.ticket = ticket;
				msgBean.fromUserId = targetId;
				msgBean.fromUserName = chatSession.name;
				msgBean.status = 1;
				msgBean.type = 6;
				msgBean.serverType = 0;
				SendMessageTask sendMessageTask = new SendMessageTask(getClass()
						.getName(), targetId, body, msgBean.inviteId, "chat");
				sendMessageTask.setMsgBean(msgBean);
				application.submitTask(sendMessageTask);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Back first closes an open emoticon pane; only a second press leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		// 分层处理后退事件
		boolean consume = false;
		if (smileButton.isSelected()) {
			// 切换表情
			smileButton.setSelected(false);
			emotionStub.setVisibility(View.GONE);
			consume = true;
		}
		if (!consume) {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// The send button looks up the stored rank to decide whether to send now or to show a
		// dialog first.
		if (v == sendButton) {
			// 查看状态
			boolean message = false;
			int rank = application.databaseManager.getRank(targetId);
			Resources resources = getResources();
			String statement;
			switch (rank) {
			// Rank 1 opens the trial-chat confirmation, with wording that depends on whether the
			// user has credits.
			case 1:
				// 处理发送试聊
				if (application.accountManager.hasCredits()) { // 点数充足
					statement = resources.getString(
							R.string.msg_trial_chat, targetName, targetName);
				} else {
					statement = resources.getString(
							R.string.msg_trial_chat_no_credit, targetName);
				}
				ChatTargetDialog.newInstance(targetId, targetName, statement)
						.show(getSupportFragmentManager(),
								"UseTryChatConfirmDialogFragment");
				message = true;
				break;
			// Rank 2 only asks for the fee; the text is not sent yet.
			case 2:
				application.loginManager.requestFee(targetId);
				message = true;
				break;
			case 3:
				// 红包
				statement = resources.getString(R.string.msg_spree,
						targetName, targetId);
				WarmTipDialog.newInstance(statement).
						show(getSupportFragmentManager(),
								"TryChatPacketConfirmDialogFragment");
				message = true;
				break;
			// Any other rank sends directly, and only rank 4 sends as a trial.
			default:
				message = false;
				break;
			}
			if (!message) {
				sendChat(rank == 4);
			}
		} else if (v == smileButton) {
			// The emoticon button toggles the pane and hides the soft keyboard while it is open.
			if (smileButton.isSelected()) {
				smileButton.setSelected(false);
				emotionStub.setVisibility(View.GONE);
			} else {
				smileButton.setSelected(true);
				UiUtils.setSoftInputVisible(this, inputEdit, View.GONE);
				smileToggleCount++;
				// Making the ViewStub visible the first time inflates it and triggers onInflate;
				// later opens only schedule ChatShowViewRunnable after 200 ms.
				if (smileToggleCount == 1) {
					emotionStub.setVisibility(View.VISIBLE);
				}
				handler.postDelayed(new ChatShowViewRunnable(this), 200);
			}
		}
	}

	/**
	 * Reads targetId and targetName from the intent, wires the views, loads the contact, and
	 * queues an open-chat task when the stored rank is 0, plus a balance query.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chat);

		// 设置ActionBar
		ActionBar actionBar = getCustomActionBar();
		actionBar.setBackButton(true);

		Intent intent = getIntent();
		targetId = intent.getStringExtra("targetId");
		targetName = intent.getStringExtra("targetName");
		// The title shows the target id until refreshTargetInfo replaces it with the contact name.
		setChatTitle(targetId);

		photoImage = (ImageView) findViewById(R.id.ivPhoto);
		// The photo height is the screen height minus twice the pixel size for 47 dp; with 1920 px
		// and 141 px per 47 dp, it is 1920 - 282 = 1638 px.
		int height = UiUtils.getDisplayMetrics2((Context) this).heightPixels
				- UiUtils.dpToPx(this, 47.0F) * 2;
		photoImage.getLayoutParams().height = height;

		listView = (ListView) findViewById(R.id.listview);
		chatAdapter = new ChatMessageAdapter(this);
		listView.setAdapter(chatAdapter);
		smileButton = (ImageButton) findViewById(R.id.btn_smile);

		inputEdit = (EditText) findViewById(R.id.edt_input);
		inputEdit.setOnTouchListener(this);
		inputEdit.addTextChangedListener(textWatcher);
		sendButton = (Button) findViewById(R.id.btn_send);

		smileButton.setOnClickListener(this);
		smileButton.setSelected(false);
		sendButton.setOnClickListener(this);

		emotionStub = (ViewStub) findViewById(R.id.emotionPane);
		emotionStub.setOnInflateListener(this);

		// This may be null, in which case onStart asks for the profile instead.
		chatSession = application.databaseManager.getContact(targetId);
		// The writing indicator is created in code and placed invisible in the action bar's custom
		// container, ready for result type 11.
		writingImage = new ImageView(this);
		writingImage.setImageResource(R.drawable.writing);
		writingAnimation = (AnimationDrawable) writingImage.getDrawable();
		writingImage.setVisibility(View.INVISIBLE);
		// 默认添加书写动画
		actionBar.setCustomView(R.id.frame_actionbar_custom_container,
				writingImage, false);

		// 防止键盘隐藏
		inputEdit.requestFocus();
		// 禁止发送空白信息(空信息显示为灰色按钮)
		sendButton.setEnabled(inputEdit.getText().length() > 0);

		// 查询会话状态
		int rank = application.databaseManager.getRank(targetId);
		if (rank == 0) {
			// 打开会话
			application.submitTask(new ChatOpenTask(targetId));
		}
		// 查询一次余额
		application.submitTask(new BalanceQueryTask(getClass().getName()));
		// 右侧按钮
		actionBar.setContent(R.id.frame_actionbar_right_container,
				R.drawable.icon_opera, 2);
	}

	/**
	 * Item ids 10 and 11 match the cases in onOptionsItemSelected, and the end-chat item is only
	 * added when the contact's rank is 3.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 优先菜单
		operaMenuItem = menu.add("Opera").setIcon(R.drawable.icon_opera);
		operaMenuItem.setOnMenuItemClickListener(menuItemClickListener);
		MenuItemCompat
				.setShowAsAction(
						operaMenuItem,
						MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		// 后备菜单
		SubMenu subMenu = menu
				.addSubMenu(0, 1, 0, "Opera")
				.setIcon(R.drawable.icon_opera);
		subMenu.add(0, 10, 1, R.string.oper_view_profile);
		if (chatSession != null && chatSession.rank == 3) {
			subMenu.add(0, 11, 2, R.string.oper_end_chat);
		}
		MenuItemCompat
				.setShowAsAction(subMenu.getItem(), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Removes the pending message 101 and detaches and stops the animation before the activity
	 * goes away.
	 */
	@Override
	protected void onDestroy() {
		// 停止书写动画计时
		handler.removeMessages(101);
		// 回收动画资源
		writingImage.setImageDrawable(null);
		if (writingAnimation != null) {
			writingAnimation.stop();
		}
		super.onDestroy();
	}

	/**
	 * Called once, when the emoticon stub is first inflated; it builds three tabs and three pagers
	 * whose indexes match each other.
	 */
	@Override
	public void onInflate(ViewStub stub, View inflated) {
		smilePane = (ViewGroup) inflated.findViewById(R.id.row_smile_pane);
		emotionTabBar = (ViewGroup) inflated.findViewById(R.id.emotionTabBar);
		// 容器
		int width = UiUtils.getDisplayMetrics2((Context) this).widthPixels / 3;
		// Tabs sit at children 0, 2 and 4 of the tab bar, with odd children skipped; each is one
		// third of the screen width and tagged 0, 1 or 2.
		for (int i = 0, j = 0; i < 3; i++, j = j + 2) {
			View tab = emotionTabBar.getChildAt(j);
			tab.getLayoutParams().width = width;
			tab.setTag(Integer.valueOf(i));
			tab.setOnClickListener(new TabClickListener(this));
		}
		// selected
		emotionTabBar.getChildAt(0).setSelected(true);
		// Each adapter is cast to PagerAdapter below, so every entry must also extend it.
		DotsIndicatorAdapter[] pagerAdapters = new DotsIndicatorAdapter[3];
		// 表情适配器
		pagerAdapters[0] = new ExpressionPagerAdapter(this);
		// 自定义表情适配器
		List emotionBeans = ((QpidApplication) getApplication()).deviceManager
				.getCustomEmotions();
		expressionAdapter = new EmoticonPagerAdapter(this, emotionBeans);
		pagerAdapters[1] = expressionAdapter;
		// 贴图适配器
		List stickerBeanList = EmotionUtil
				.getLocalVirtualGifts(((QpidApplication) getApplication()));
		stickerAdapter = new EmotionPagerAdapter(this, stickerBeanList);
		pagerAdapters[2] = stickerAdapter;
		int radius = getResources().getDimensionPixelSize(R.dimen.dot_radius);
		for (int i = 0; i < 3; i++) {
			View pane = smilePane.getChildAt(i);
			ViewPager pager = (ViewPager) pane.findViewById(R.id.viewPagerExpr);
			pager.setOffscreenPageLimit(1);
			// 设置适配器
			DotsView dotsView = ((DotsView) pane.findViewById(R.id.dotsView));
			dotsView.setDotRadius((float) radius);
			pagerAdapters[i].setDotsView(dotsView);
			pager.setAdapter((PagerAdapter) pagerAdapters[i]);
		}
		// 隐藏未显示
		smilePane.getChildAt(1).setVisibility(View.GONE);
		// Panes 1 and 2 start hidden, so only the first tab's pager is shown, matching the
		// selected tab.
		smilePane.getChildAt(2).setVisibility(View.GONE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home case sets consume, so ids 10 and 11 are also passed to super.
		boolean consume = false;
		int id = item.getItemId();
		/** 返回按钮 */
		if (id == android.R.id.home) {
			finishWithSlide();
			consume = true;
		} else if (id == 10) {
			// 跳转至个人资料
			startActivity(LadyDetailActivity
					.createBackIntent(this, targetId, chatSession != null ? chatSession.name : ""));
		} else if (id == 11) {
			// 结束会话
			application.loginManager.endChat(targetId);
			// The chat is ended and the screen closed before the success toast is shown.
			finishWithSlide();
			ToastUtil.showToast(this, R.string.msg_endchat_suc, Toast.LENGTH_SHORT);
		}
		if (!consume) {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		isForeground = true;
		super.onResume();
	}

	/**
	 * Marks this target as current, then either loads stored history after 200 ms, syncs with the
	 * server, or requests the profile when no contact exists.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// 设置当前会话
		application.databaseManager.setCurrentTarget(targetId);
		if (chatSession != null) {
			// 刷新联系人信息
			refreshTargetInfo();
			// Priority is reset to 0 each time the screen starts.
			chatSession.priority = 0;
			if (chatSession.invitedId != null) {
				handler.postDelayed(new ChatBakLoadRunnable(this), 200);
			} else {
				// 远程同步服务器状态
				requestSync();
			}

		} else {
			// When the contact is missing, the chat waits for a UserInfo result (type 6), which
			// loads the contact and its history.
			application.loginManager.requestProfile(targetId,
					"CHAT_WIN", null);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the current target so that it is only set while the screen is started.
		application.databaseManager.setCurrentTarget(null);
	}

	/**
	 * A touch on the input box closes any open emoticon pane and shows the keyboard.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 关闭表情界面
			if (smileButton.isSelected()) {
				smileButton.setSelected(false);
				emotionStub.setVisibility(View.GONE);
			}
			UiUtils.setSoftInputVisible(this, v, 0);
			break;
		default:
			break;
		}
		// Returns false so the EditText still handles the touch itself.
		return false;
	}

	/**
	 * Every screen touch is first passed to TouchEventHelper.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		TouchEventHelper.handle(event);
		return super.onTouchEvent(event);
	}
}
