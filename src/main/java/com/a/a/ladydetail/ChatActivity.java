/*
 * A one-to-one chat screen: it opens for a target id and name passed as intent extras, loads that
 * target's contact record and message history, and lets the user send text, picture expressions,
 * premium emoticons, virtual gifts and recorded voice clips. Outgoing messages mostly pass through
 * sendMessage, which hands them to the login manager, stores them on the contact and appends a row
 * to the message list. Replies come back as numbered callbacks in onDataResult, which reloads
 * history, patches thumbnails in adapters or list rows, stores a per-target chat state code and
 * starts a queued voice upload. The emotion pane is a ViewStub inflated on the first smile tap,
 * and onInflate builds the six pager adapters and the recent-item lists that later sends update.
 * onStart registers this target with the database manager and onStop clears it again.
 */
package com.a.a.ladydetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbeto.app.core.QpidApplication;
import com.a.a.e.ResponseEntity;
import com.quatelin.util.DecibelReader;
import com.quatelin.util.DecibelView;
import com.quatelin.util.MessageListView;
import com.quatelin.util.ToastUtil;
import com.common.ui.widget.ActionBar;
import com.common.ui.widget.DotsView;
import com.quatelin.charmingdate.R;
import com.quatelin.adapter.EmoticonPagerAdapter;
import com.quatelin.adapter.EmotionPagerAdapter;
import com.quatelin.adapter.ExpressionPagerAdapter;
import com.quatelin.adapter.ExpressionPagerAdapter2;
import com.quatelin.adapter.RecentEmoticonPagerAdapter;
import com.quatelin.adapter.RecentEmotionPagerAdapter;
import com.quatelin.dialog.CreditsTipDialog;
import com.quatelin.chatblock.ChatTargetDialog;
import com.quatelin.chatblock.ComposeMailDialog;
import com.quatelin.chatblock.WarmTipDialog;
import com.quatelin.chat.handler.ConnectionManager;
import com.quatelin.chat.model.ChargeInvite;
import com.quatelin.chat.model.ChatContact;
import com.quatelin.chat.model.ChatMessage;
import com.quatelin.chat.model.EmotionItem;
import com.quatelin.chat.model.EventTarget;
import com.quatelin.chat.model.NameValue;
import com.quatelin.chat.model.PacketResponse;
import com.quatelin.chat.model.Permission;
import com.quatelin.chat.model.UserInfo;
import com.quatelin.mail.task.BalanceQueryTask;
import com.quatelin.mail.task.ChatOpenTask;
import com.quatelin.mail.task.InviteMessageTask;
import com.quatelin.mail.task.SendMessageTask;
import com.quatelin.drawables.DrawableRes;
import com.quatelin.framework.emotion.EmotionUtil;
import com.quatelin.framework.emotion.FileUtil;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.OnOptionSelectedListener;
import com.quatelin.framework.emotion.StringUtil;
import com.quatelin.framework.emotion.TextValidator;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.image.ImageLoader;
import com.quatelin.framework.view.DotsIndicatorAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity implements
View.OnClickListener, ViewStub.OnInflateListener {

	/**
	 * Static, so it is shared by every instance: onResume sets it true and onPause false, letting
	 * other code check whether a chat screen is in the foreground.
	 */
	public static boolean isResumed = false;
	
	/**
	 * Message code the handler gets 20 seconds after the typing animation is started by callback
	 * 11; onDestroy removes any that is still pending.
	 */
	private static final int WRITING_AUTOHIDE = 101;
	
	TextView voicePaneText;
	/**
	 * targetId and targetName are read from the intent extras in onCreate, as written by
	 * createIntent.
	 */
	public String targetId;
	public String targetName;
	
	/**
	 * Contact record read from the database manager by targetId; it can be null, and callback 6
	 * reloads it, so methods that use it either check for null or run only after it is loaded.
	 */
	public ChatContact targetInfo;
	private OnOptionSelectedListener menuListener = new ChatCallbackListener(this);

	private ImageView photoView;
	MessageListView messageList;
	private ImageButton voiceButton;
	ImageButton smileButton;

	private Button voiceRecordButton;
	private LinearLayout inputRow;
	private FrameLayout voicePane;
	private DecibelView decibelView;

	View recordingPane;
	View recordCancelView;
	/**
	 * Non-null only between a successful startVoiceRecording and the next stopVoiceRecording.
	 */
	MediaRecorder recorder;
	/**
	 * Read together with voiceSendTask to refuse a second voice clip within 10 seconds of the
	 * previous one.
	 */
	private long lastVoiceSendTime = 0;
	EditText inputEdit;
	
	private Handler handler = new ChatMessageHandler(this);
	int counter = 0;

	Button sendButton;
	
	/**
	 * Gift id last returned for request code 3004 in onActivityResult.
	 */
	private String giftId;
	
    /**
     * The stub stays uninflated until it is first made visible; onInflate then fills
     * emotionTopTabs, emotionPane and emotionTabBar.
     */
    ViewStub emotionStub;
    ViewGroup emotionTopTabs;
    ViewGroup emotionPane;
    private ViewGroup emotionTabBar;
    
	/**
	 * Recent expression ids, newest first, capped at 18 entries by saveExpression and stored as a
	 * comma-separated string.
	 */
	private ArrayList<Integer> recentExpressions;
	/**
	 * recentVirtualIds and virtualRecentItems are kept parallel, same order and length, and
	 * sendGift always changes both together.
	 */
	private ArrayList<String> recentVirtualIds;
	private List<EmotionItem> virtualRecentItems;
	private List<EmotionItem> virtualItems;
	/**
	 * recentPremiumIds and premiumRecentItems are kept parallel in the same way by request 3000 in
	 * onActivityResult.
	 */
	private ArrayList<String> recentPremiumIds;
	private List<NameValue> premiumRecentItems;
	private List<NameValue> premiumItems;

	private ExpressionPagerAdapter2 expressionAdapter;
	private RecentEmoticonPagerAdapter premiumRecentAdapter;
	private RecentEmotionPagerAdapter virtualRecentAdapter;
	private EmotionPagerAdapter virtualAdapter;
	private EmoticonPagerAdapter premiumAdapter;

	/**
	 * Upload built by sendVoiceMessage that waits for callback 13 to supply a record id; it is
	 * then run on a new thread and set back to null.
	 */
	private VoiceUploadTask voiceSendTask;

	private TextWatcher inputWatcher = new ChatInputWatcher(this);

	/**
	 * Builds the launch intent with the two extras that onCreate reads back.
	 */
	public static Intent createIntent(Context context, String targetId, String targetName) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("targetId", targetId);
		intent.putExtra("targetName", targetName);
		return intent;
	}

	/**
	 * Returns the row so a voice upload can later work on the same view; the list is scrolled to
	 * the bottom with animation.
	 */
	private View addMessageView(ChatMessage bean) {
		View itemView = messageList.obtainRow(bean);
		messageList.scrollToBottom(true);
		return itemView;
	}

	DecibelReader decibelListener = new VoiceAmplitudeProvider(this);
	private View.OnTouchListener inputTouchListener = new ChatTouchListener(this);

	private View.OnTouchListener recordTouchListener = new VoiceRecordTouchListener(this);
	private int emotionTapCount = 0;
	
	/**
	 * Three modes: typing text, holding the record button, or showing the emotion pane;
	 * onInputModeClick and onBackPressed move between them.
	 */
	private ChatInputMode inputMode = ChatInputMode.TEXT_INPUT;
	
	/**
	 * Switches input mode by the id of the tapped view; each branch sets the visibility of the
	 * record button, text row and emotion pane so that only one input panel is active.
	 */
	private void onInputModeClick(View selectTarget){
		switch (selectTarget.getId()) {
		case R.id.btn_voice:
			if (inputMode == ChatInputMode.RECORD_VOICE) {
				inputEdit.requestFocus();
				voiceButton.setImageResource(R.drawable.btn_voice);
				voiceRecordButton.setVisibility(View.INVISIBLE);
				inputRow.setVisibility(View.VISIBLE);
				inputMode = ChatInputMode.TEXT_INPUT;
				
			} else {
				UiUtils.setSoftInputVisible(this, inputEdit, 8);
				voiceButton.setImageResource(R.drawable.btn_keyboard);
				voiceRecordButton.setVisibility(View.VISIBLE);
				inputRow.setVisibility(View.INVISIBLE);
				// The emotion pane is closed when switching to voice so it cannot stay open under
				// the record button.
				emotionStub.setVisibility(View.GONE);
				inputMode = ChatInputMode.RECORD_VOICE;
			}
			smileButton.setSelected(false);
			break;
		case R.id.btn_smile:
			voiceButton.setImageResource(R.drawable.btn_voice);
			voiceRecordButton.setVisibility(View.INVISIBLE);
			inputRow.setVisibility(View.VISIBLE);
			if (inputMode == ChatInputMode.EXTRA_INPUT) {
				inputMode = ChatInputMode.TEXT_INPUT;
				emotionStub.setVisibility(View.GONE);
				smileButton.setSelected(false);
			} else {
				UiUtils.setSoftInputVisible(this, inputEdit, 8);
				// Making a ViewStub visible inflates it, so the first tap creates the pane and
				// triggers onInflate; ChatShowRunnable is posted 200 ms later on every tap.
				emotionTapCount++;
				if (emotionTapCount == 1) {
					emotionStub.setVisibility(View.VISIBLE);
				}
				selectTarget.postDelayed(new ChatShowRunnable(this), 200);
				inputMode = ChatInputMode.EXTRA_INPUT;
			}
			break;

		// Tapping the text field always returns to text mode and closes the emotion pane.
		case R.id.edt_input:
			inputRow.setVisibility(View.VISIBLE);
			emotionStub.setVisibility(View.GONE);
			inputMode = ChatInputMode.TEXT_INPUT;
			smileButton.setSelected(false);

			break;
		default:
			break;
		}
	}

	/**
	 * Static bridges like this let the listener and runnable classes in this package reach the
	 * private methods.
	 */
	static void performInputModeClick(ChatActivity activity, View view) {
		activity.onInputModeClick(view);
	}
	
	/**
	 * The title string is formatted with the given id and parsed as HTML; onCreate passes
	 * targetId, and refreshTarget later passes the contact's user name.
	 */
	private void setChatTitle(String userId){
		Spanned spanned = Html.fromHtml(getResources().getString(R.string.title_chat_with, userId));
		getCustomActionBar().setTitle(spanned);
	}
	
	/**
	 * Replaces the whole list and jumps to the bottom without animation; a target of rank 8 sees
	 * only the last two messages, e.g. 5 messages give subList(3, 5), items 3 and 4.
	 */
	private void showMessages(List<ChatMessage> messages) {
		if(targetInfo != null && targetInfo.rank == 8){
			if(messages.size() > 2){
				try {
					messages = messages.subList(messages.size() - 2, messages.size());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		messageList.setMessages(messages);
		messageList.scrollToBottom(false);

	}

	/**
	 * Used when the contact has no invite id yet; only a ChargeInvite under callback 1 that
	 * carries an invite id leads on to loadMessages.
	 */
	private void loadSession() {
		application.loginManager.sendGss(targetId);
	}

	/**
	 * Does nothing without a contact; the request goes out first, then the message is set on the
	 * contact, stored under the invite id when there is one, and finally shown as a row.
	 */
	private void sendMessage(ChatMessage message) {
		if(targetInfo == null){
			Logger.error(className, "目标未初始化！");
			return;
		}

		boolean isFirstTime = false;
		// Whenever the contact has an invite id, the message is tagged with it and also stored in
		// the database under that id.
		if (targetInfo.invitedId != null) {
			isFirstTime = true;
			message.inviteId = targetInfo.invitedId;
		}
		application.loginManager.sendRequest(message);
		targetInfo.setMessage(message);
		if(isFirstTime){
			application.databaseManager.sendMessage(targetInfo.invitedId, message);
		}
		addMessageView(message);
	}

	/**
	 * Local history wins; only an empty result starts an InviteMessageTask to fetch the messages
	 * for that invite.
	 */
	private void loadMessages(String inviteId) {
		List<ChatMessage> messages = application.databaseManager.getSessions(inviteId);
		if (messages.size() == 0) {
			InviteMessageTask task = new InviteMessageTask(inviteId, targetId);
			application.startTask(task);
		} else {
			showMessages(messages);
		}
		
	}

	static void performLoadMessages(ChatActivity activity, String inviteId) {
		activity.loadMessages(inviteId);
	}

	/**
	 * Dispatches network and task results by numeric id; ids not listed here are handed to the
	 * base class.
	 */
	@Override
	public final void onDataResult(int msgId, Bundle pkg) {
		switch (msgId) {
		// Invites for other targets are ignored; a null invite id means no earlier chat, so
		// nothing is loaded.
		case 1: {
			ChargeInvite invite = (ChargeInvite) pkg.getSerializable("session");
			if (invite.targetId.equals(targetId)) {
				String inviteId = invite.invitedId;
				if (inviteId != null) {
					loadMessages(inviteId);

				} else {
					Logger.debug(className, "未聊过天！targetId = %s", targetId);

				}
			}
			break;
		}
		// Re-reads and shows the full stored history for the invite id in the bundle.
		case 2: {
			Logger.debug(className, "收到通知显示消息");
			String inviteId = (String) pkg.getSerializable("inviteid");
			showMessages(application.databaseManager.getSessions(inviteId));
			break;
		}
		case 3: {
			ChatMessage message = (ChatMessage) pkg.getSerializable("msgBean");
			addMessageView(message);
			break;
		}
		case 4: {
			String path = (String) pkg.getSerializable("thumb_path");
			int position = (Integer) pkg.getSerializable("position");
			Logger.verbose(className, "下载路径 = " + path + ", position = " + position);
			// Positions above 1000 address a message row with 1000 subtracted, e.g. 1005 sets the
			// image of row 5; smaller values are grid positions in the premium adapters, which
			// stay null until the pane is inflated.
			if (position > 1000) {
				
				messageList.setEmotionImage(position - 1000, path);
				
			} else {
				
				if (premiumAdapter != null) {
					premiumAdapter.updateItemImage(position, path);
				}
				if (premiumRecentAdapter != null) {
					premiumRecentAdapter.updateItemImage(position, path);
				}
			}
			
			break;
		}
		// Acts only when the user info is for this target: reloads the contact, refreshes the
		// header, then loads history or asks for a session.
		case 6: {
			UserInfo info = (UserInfo) pkg.getSerializable("userBean");
			if(info.userId.equals(targetId)){
				targetInfo = application.databaseManager.getItem(targetId);
				refreshTarget();
				if(targetInfo.invitedId != null){
					loadMessages(targetInfo.invitedId);
				} else {
					loadSession();
				}
			} else {
				Logger.error(className, "ID不对，发错人了！");
			}
			break;
		}
		case 7: {
			// Resets the contact's priority, then shows the dialog for the error's ok code through
			// onChatException.
			PacketResponse exception = (PacketResponse) pkg.getSerializable("exceptionBean");
			targetInfo.priority = 0;
			targetInfo.priority = 0;
			onChatException(exception);
			break;
		}
		// Turns the result into the stored chat state code read by the send button: 1 and 6 store
		// 1, 2 stores 2, and every other value, including -1, 0 and 3, stores -1.
		case 8: {
			ResponseEntity receiptResult = (ResponseEntity) pkg.getSerializable("result");
			
			int receiptEvent = receiptResult.getResult();
			if (receiptEvent == -1) {
				application.databaseManager.setPosition(targetId, -1);
				
			} else if (receiptEvent == 0) {
				application.databaseManager.setPosition(targetId, -1);
				
			} else if (receiptEvent == 1 || receiptEvent == 6) {
				application.databaseManager.setPosition(targetId, 1);
				
			} else if (receiptEvent == 2) {
				application.databaseManager.setPosition(targetId, 2);
				
			} else if (receiptEvent == 3) {
				application.databaseManager.setPosition(targetId, -1);
				
			} else {
				application.databaseManager.setPosition(targetId, -1);
			}
			break;
		}
		// Result 0 sends the typed text as a non-free message; result 1 stores state 2 and calls
		// sendUfch; other results do nothing.
		case 9: {
			ResponseEntity receiptResult = (ResponseEntity) pkg.getSerializable("result");
			
			int receiptEvent = receiptResult.getResult();
			if (receiptEvent == 0) {
				sendTextMessage(false);
			} else if (receiptEvent == 1) {
				application.databaseManager.setPosition(targetId, 2);
				application.loginManager.sendUfch(targetId);
			}
			break;
		}
		// Events 0 and 1 send the text as free chat; 2 and 3 reset the state to -1 and send as
		// non-free, which needs enough credit; 4 offers to write a mail instead.
		case 10: {
			EventTarget bean = (EventTarget) pkg.getSerializable("freeChatBean");
			
			int type = bean.event;
			if(type == 0){
				sendTextMessage(true);
				
			} else if (type == 1) {
				sendTextMessage(true);
				
			} else if (type == 2) {
				application.databaseManager.setPosition(targetId, -1);
				sendTextMessage(false);
				
			} else if (type == 3) {
				application.databaseManager.setPosition(targetId, -1);
				sendTextMessage(false);
				
			} else if (type == 4) {
				// offline
				String message1 = getResources().getString(R.string.msg_target_offline, targetName);
				ComposeMailDialog.newInstance(targetId, targetName, message1).show(getSupportFragmentManager(), "offlineDialog");
			}
			break;
		}
		// Each callback shows the typing animation and queues its own auto-hide message 20 000 ms
		// later.
		case 11:
			if (writingAnimation != null) {
				writingView.setVisibility(View.VISIBLE);
				writingAnimation.start();
				handler.sendEmptyMessageDelayed(WRITING_AUTOHIDE, 20 * 1000);
			}
			break;
		// Same position scheme as callback 4, but the lower range updates the two virtual-gift
		// adapters.
		case 12: {
			String path = (String) pkg.getSerializable("thumb_path");
			int position = (Integer) pkg.getSerializable("position");
			if (position > 1000) {
				messageList.setEmotionImage(position - 1000, path);
			} else {
				if (virtualAdapter != null) {
					virtualAdapter.refreshItem(position, path);
				}
				if (virtualRecentAdapter != null) {
					virtualRecentAdapter.refreshItem(position, path);
				}
			}
			break;
		}

		// The code is the record id the waiting voice upload needs; with no pending upload the
		// callback does nothing.
		case 13: {
			int seq = (Integer) pkg.getSerializable("seq");
			String code = (String) pkg.getSerializable("code");
			if (voiceSendTask != null) {
				voiceSendTask.appendRecordId(code);
				new Thread(voiceSendTask).start();
				voiceSendTask = null;
			}
			break;
		}
		case 801:
			break;
		// Result 1 pushes the returned message bean through sendMessage; otherwise the server's
		// error text is shown, but only when it is non-empty.
		case 55612: {
				ResponseEntity result = (ResponseEntity) pkg.getSerializable("result");
				if(result.getResult() == 1){
					ChatMessage messageBean = (ChatMessage) pkg.getSerializable("msgBean");
					sendMessage(messageBean);
				} else {
					String errmsg = result.getErrmsg();
					if(errmsg != null && !errmsg.equals("")){
						UiUtils.showToast(this, result.getErrmsg());
					}
				}
				
			break;
		}
		default:
			super.onDataResult(msgId, pkg);
		}
	}

	/**
	 * The right action-bar item opens a menu; rank 3 selects the chatting menu, while any other
	 * rank or a null contact selects the other one.
	 */
	@Override
	public final void onActionItemClick(ActionBar bar, View customView, int tag) {
		super.onActionItemClick(bar, customView, tag);

		if (tag == R.id.frame_actionbar_right_container) {
			boolean isChatting = targetInfo != null && targetInfo.rank == 3; 
			int menuRes = isChatting ? R.array.opera_menu_chat_chatwin : R.array.opera_menu_chat_chatwin_unchating;
			UiUtils.showOperaMenu(this, customView, menuRes, menuListener);
		}
	}

	/**
	 * Maps an error code to a dialog: -2, -1 and -14 offer a mail to the offline target, -4 asks
	 * for credits, -20 and -17 show warm tips, and other codes show nothing.
	 */
	public final void onChatException(PacketResponse exception) {
		int code = exception.ok;
		switch (code) {

		case -2:
		case -1:
		case -14: {
			String message = getResources().getString(R.string.msg_target_offline, targetName);
			ComposeMailDialog.newInstance(targetId, targetName, message).show(getSupportFragmentManager(), "offlineDialog");
			break;
		}

		case -4:
			CreditsTipDialog.newInstance(getResources().getString(R.string.msg_not_enough_money)).show(getSupportFragmentManager(), "no_money");
			break;

		case -20:
			UiUtils.showInfoDialog(this, R.string.title_warm_tip, getResources().getString(R.string.voice_exception));
			break;

		case -17:
			UiUtils.showInfoDialog(this, R.string.title_warm_tip, getResources().getString(R.string.emotion_exception));
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sends a new clip, with no existing row or message to reuse.
	 */
	public final void sendVoice(String path, int length){
		sendVoiceMessage(path, length, null, null);
		
	}
	
	/**
	 * Passing itemView and messageBean reuses an existing row and message, which are then not
	 * stored or added again.
	 */
	public final void sendVoiceMessage(String path, int length, View itemView, ChatMessage messageBean) {
		
		// 发送比上次间隔10s时提示发送过快
		if (voiceSendTask != null && (System.currentTimeMillis() - lastVoiceSendTime < 10 * 1000)) {
			ToastUtil.showToast(this, R.string.msg_voice_send_too_quick, Toast.LENGTH_SHORT);
			return;
		}

		int ticket = ConnectionManager.nextRequestId();

		ChatMessage msg;
		if (messageBean == null) {
			msg = new ChatMessage();

		} else {
			msg = messageBean;
		}
		// The message text packs path and length, e.g. "/v/a.3gp-12" for a 12-unit clip at
		// "/v/a.3gp".
		msg.msg = path + "-" + length;
		msg.ticket = ticket;
		msg.fromUserId = targetId;
		msg.fromUserName = targetName;
		msg.status = 1;
		msg.type = 7;
		msg.serverType = 0;
		if(targetInfo == null){
			Logger.error(className, "目标未初始化！");
			return;
		}
		// Voice needs an open session; without an invite id the voice warm tip (-20) is shown and
		// nothing is sent.
		if (targetInfo.invitedId != null) {
			msg.inviteId = targetInfo.invitedId;
		} else {
			Logger.warn(className, "未建立回话，不允许发语音！");
			onChatException(PacketResponse.withOk(-20));
			return;
		}

		if (itemView == null) {
			targetInfo.setMessage(msg);
			application.databaseManager.sendMessage(targetInfo.invitedId, msg);
			itemView = addMessageView(msg);
		} 

		String uploadURL = application.deviceManager.getVoiceUploadUrl();
		Logger.debug(className, "uploadURL = %s", uploadURL);
		// The upload is only prepared here; it runs after sendVc gets its answer as callback 13.
		voiceSendTask = new VoiceUploadTask(this, path, uploadURL, (ViewGroup) itemView, msg, length);
		
		application.loginManager.sendVc(targetId);

		// The timestamp is taken only after a clip was actually queued, so refused attempts do not
		// restart the 10 second window.
		lastVoiceSendTime = System.currentTimeMillis();
	}


	/**
	 * Move-to-front list capped at 18: a new id with 18 already stored drops the last one and
	 * inserts at index 0, while a known id is moved to the front.
	 */
	public final void saveExpression(int id){
		
		if (!recentExpressions.contains(id)) {
			while (recentExpressions.size() >= 18) {

				recentExpressions.remove(recentExpressions.size() - 1);
			}
			recentExpressions.add(0, id);
		} else {
			// Integer.valueOf makes this remove(Object); a plain int would remove by index.
			recentExpressions.remove(Integer.valueOf(id));
			recentExpressions.add(0, id);
		}

		ArrayList<Integer> list = recentExpressions;
		String userId = application.accountManager.getUserId();
		String siteCode = application.deviceManager.getCurrentSite().siteName;
		if (list != null) {
			// 以逗号连接保存最近使用的表情
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				builder.append(list.get(i)).append(",");
			}
			if (builder.length() > 0) {
				builder.setLength(builder.length() - 1);
			}
			Logger.info("expression", "保存  ------> expression = " + builder.toString());
			SharedPreferences.Editor editor = getSharedPreferences("expression" + userId + siteCode, MODE_PRIVATE).edit();
			editor.putString("expression", builder.toString());
			editor.commit();
		}

		expressionAdapter.refresh();

		int resId = 0;
		try {
			// The drawable id is read by reflection from a field named "e" plus the id; when no
			// such field exists resId stays 0 and nothing is inserted.
			resId = DrawableRes.class.getDeclaredField("e" + id).getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resId != 0) {
			int size = getResources().getDimensionPixelSize(R.dimen.expre_drawable_size);
			Drawable d = getResources().getDrawable(resId);
			d.setBounds(0, 0, size, size);
			ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
			// The "[img:id]" token stays in the text while the ImageSpan draws the picture at the
			// cursor.
			String exprStr = "[img:" + id + "]";
			SpannableString word = new SpannableString(exprStr);
			word.setSpan(span, 0, exprStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			inputEdit.getEditableText().insert(inputEdit.getSelectionStart(), word);
		}
	}
	
	/**
	 * Message length is checked first; a non-free message also needs enough credit or the credits
	 * dialog is shown instead.
	 */
	public final void sendTextMessage(boolean isFreeChat) {
		String value = inputEdit.getText().toString();
		if(!TextValidator.checkMessageLength(this, inputEdit)){
			return;
		}
		if(!isFreeChat){
			if(!application.accountManager.isHighScore()){
				CreditsTipDialog.newInstance(getResources().getString(R.string.msg_not_enough_money)).show(getSupportFragmentManager(), "no_money");
				return;
			}
		}

		// read is set to true when TextValidator.isClean rejects the text.
		boolean read = !TextValidator.isClean(value);
		int ticket = ConnectionManager.nextRequestId();
		ChatMessage msg = new ChatMessage();
		msg.fromUserId = targetId;
		msg.fromUserName = targetId;
		msg.msg = value;
		msg.ticket = ticket;
		msg.read = read;
		msg.status = 1;
		msg.type = 0;
		msg.serverType = 0;
		sendMessage(msg);
		
		// The field is cleared only after the message has been handed to sendMessage.
		inputEdit.setText("");
	}

	@Override
	protected void finalize() throws Throwable {
		Logger.error(className, "finalize :: " + getClass().getSimpleName());
		super.finalize();
	}
	
	
	/**
	 * Dispatches on request code; 3002 and 2018 run their tasks whatever resultCode is, while 3000
	 * and 3004 act only on RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		switch (requestCode) {
			case 3000:
			{
				if(resultCode == Activity.RESULT_OK){
					// The chosen emoticon id is sent as a type 4 message, then moved to the front
					// of the recent premium list, which is capped at 10.
					String eid = data.getStringExtra("eid");
					int ticket = ConnectionManager.nextRequestId();
					ChatMessage msg = new ChatMessage();
					msg.msg = eid;
					msg.ticket = ticket;
					msg.fromUserId = targetId;
					msg.fromUserName = targetInfo.userName;
					msg.status = 1;
					msg.type = 4;
					msg.serverType = 0;
					sendMessage(msg);
					NameValue data2 = null;
					for(int i = 0; i<premiumItems.size(); i++){
						if(premiumItems.get(i).getKey().equals(eid)){
							data2 = premiumItems.get(i);
							break;
						}
					}
					// The recent list is updated only when the id exists in premiumItems, so both
					// parallel lists get a matching entry.
					if(data2 != null){
						if(!recentPremiumIds.contains(eid)){
							while (recentPremiumIds.size() >= 10) {
								
								recentPremiumIds.remove(recentPremiumIds.size() - 1);
								premiumRecentItems.remove(premiumRecentItems.size()-1);
							}
							
							recentPremiumIds.add(0, eid);
							premiumRecentItems.add(0, data2);
						}else{
							
							recentPremiumIds.remove(eid);
							premiumRecentItems.remove(data2);
							
							
							recentPremiumIds.add(0,eid);
							premiumRecentItems.add(0,data2);
						}
						EmotionUtil.saveEmotionIds(recentPremiumIds, this, application.accountManager.getUserId(), application.deviceManager.getCurrentSite().siteName, "premium");
						premiumRecentAdapter.notifyDataChanged();
					}
					
					
					Logger.info(className, "premiumdataList2 :: " + premiumRecentItems.size());

				}
			}
				break;
			case 3004:
				if(resultCode == Activity.RESULT_OK){
					giftId = data.getStringExtra("gId");
					sendGift(giftId);
				}
				break;
				
			case 3002:
				application.startTask(new ChatOpenTask(targetId));
				break;
			case 2018:
				application.startTask(new BalanceQueryTask(getClass().getName()));
				break;
			default:
				break;
		}
	}
	
	/**
	 * Unlike text, the gift goes out through a SendMessageTask carrying the message bean, not
	 * through sendMessage.
	 */
	private void sendGift(String giftId){
		int ticket = ConnectionManager.nextRequestId();
		ChatMessage msg = new ChatMessage();
		msg.msg = giftId;
		msg.ticket = ticket;
		msg.fromUserId = targetId;
		msg.fromUserName = targetInfo.userName;
		msg.status = 1;
		msg.type = 6;
		msg.serverType = 0;
		
		
		SendMessageTask task2 = new SendMessageTask(getClass().getName(), targetId, giftId, msg.inviteId, "chat");
        task2.setMsgBean(msg);
        application.startTask( task2);
		EmotionItem data = null;
		// Linear search of the local gift list; an unknown gift is still sent but not added to the
		// recent list, which is capped at 10.
		for(int i = 0; i<virtualItems.size(); i++){
			if(virtualItems.get(i).getId().equals(giftId)){
				data = virtualItems.get(i);
				break;
			}
		}
		if(data != null){
			if(!recentVirtualIds.contains(giftId)){
				while (recentVirtualIds.size() >= 10) {
					
					recentVirtualIds.remove(recentVirtualIds.size() - 1);
					virtualRecentItems.remove(virtualRecentItems.size()-1);
				}
				
				recentVirtualIds.add(0, giftId);
				virtualRecentItems.add(0, data);
			}else{
				
				recentVirtualIds.remove(giftId);
				virtualRecentItems.remove(data);
				
				
				recentVirtualIds.add(0,giftId);
				virtualRecentItems.add(0,data);
			}
			EmotionUtil.saveEmotionIds(recentVirtualIds, this, application.accountManager.getUserId(), application.deviceManager.getCurrentSite().siteName, "virtual");
			virtualRecentAdapter.refresh();
		}
		
	}

	/**
	 * Records mic audio as AAC in a 3GPP file under the external "voice" folder, stopping at 30
	 * 000 ms; the format must be set before the encoder and output file or MediaRecorder throws.
	 */
	final String startVoiceRecording(String fileName) {
		String path = FileUtil.getExternalFile(this, "voice", fileName).getPath();
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setMaxDuration(30000);
		recorder.setOutputFile(path);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		try {
			recorder.prepare();
			recorder.start();
			Logger.debug(className, "开始录制：" + path);
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.showToast(this, R.string.voice_not_support, Toast.LENGTH_SHORT);
			recorder = null;
			return null;
		}
		voicePane.setVisibility(View.VISIBLE);
		voiceRecordButton.setText(R.string.release_to_send);
		voiceRecordButton.setPressed(true);
		recordingPane.setVisibility(View.VISIBLE);
		recordCancelView.setVisibility(View.INVISIBLE);
		voicePaneText.setText(R.string.move_up_to_cancel);
		voicePaneText.setPressed(false);
		decibelView.start();
		return path;
	}

	/**
	 * Can be called with no active recording, as onDestroy does; then only the recording UI is
	 * reset.
	 */
	final void stopVoiceRecording() {
		if (recorder != null) {
			try {
				recorder.stop();
				recorder.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			recorder = null;
		}
		voicePane.setVisibility(View.INVISIBLE);
		voiceRecordButton.setText(R.string.hold_to_talk);
		voiceRecordButton.setPressed(false);
		decibelView.stop();
	}

	public final MessageListView getMessageList() {
		return messageList;
	}

	ImageView writingView;
	AnimationDrawable writingAnimation;
	
	@Override
	public void onBackPressed() {
		
		// With the emotion pane open, Back closes it through the same path as a smile tap instead
		// of leaving the screen.
		if(inputMode == ChatInputMode.EXTRA_INPUT){
			onInputModeClick(smileButton);
			
		}else{
			
			super.onBackPressed();
		}
		
	}
	/**
	 * Needs a non-null targetInfo; it sets the title to the user name, loads the avatar through
	 * ChatBitmapLoader and shows a thumbnail URL in photoView.
	 */
	private void refreshTarget(){
		setChatTitle(targetInfo.userName);
		ImageLoader.loadWithCallback(this, targetInfo.imgUrl, R.drawable.icon_lady_small, new ChatBitmapLoader(this));
		String url = UiUtils.toThumbnailUrl(targetInfo.imgUrl);
		ImageLoader.displaySimple(photoView, url, R.drawable.icon_lady_big);
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_voice:
			// Voice needs API level 10 or higher, enough credit, and at least one incoming message
			// in the list; otherwise the voice warm tip (-20) is shown.
			if (Build.VERSION.SDK_INT < 10) {
				ToastUtil.showToast(this, R.string.voice_not_support_oldversion, Toast.LENGTH_SHORT);
			} else {
				if (!application.accountManager.isHighScore()) {
					CreditsTipDialog.newInstance(getResources().getString(R.string.msg_not_enough_money)).show(getSupportFragmentManager(), "no_money");
					return;
				}
				if (!messageList.hasIncomingMessage()) {
					onChatException(PacketResponse.withOk(-20));
					return;
				}
				onInputModeClick(voiceButton);
			}

			break;
		case R.id.btn_smile:
			onInputModeClick(smileButton);
			break;

		case R.id.edt_input:
			onInputModeClick(inputEdit);
			break;

		case R.id.btn_send:
			
			// The stored chat state code picks the action: 1 shows the trial chat dialog, 2 calls
			// sendUfch, 3 shows a tip, and any other code sends the text.
			int code = application.databaseManager.getPositionOf(targetId);
			boolean handled = false;
			switch (code) {
			case 1:{
				String warmingMessage = "";
				if(application.accountManager.isHighScore()){
					warmingMessage = getResources().getString(R.string.msg_trial_chat, targetName, targetName); 	
				} else {
					warmingMessage =getResources().getString(R.string.msg_trial_chat_no_credit, targetName);
				}
				ChatTargetDialog.newInstance(targetId, targetName, warmingMessage).show(getSupportFragmentManager(), "UseTryChatConfirmDialogFragment");
				handled = true;
				break;
			}
			case 2:
				application.loginManager.sendUfch(targetId);
				handled = true;
				break;
			case 3: {
				String warmingMessage = getResources().getString(R.string.msg_spree, targetName, targetId); 	
				WarmTipDialog.newInstance(warmingMessage).show(getSupportFragmentManager(), "TryChatPacketConfirmDialogFragment");
				handled = true;
				break;
			}
			default:
				break;
			}
			if(!handled){
				// Only state 4 sends as free chat; e.g. state 0 calls sendTextMessage(false),
				// which needs credit.
				boolean isFreeChat = code == 4;
				sendTextMessage(isFreeChat);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs once, when the stub is first inflated, and builds the tabs and all six pagers.
	 */
	@Override
	public void onInflate(ViewStub stub, View view) {
		emotionTopTabs = (ViewGroup) view.findViewById(R.id.emotionTabBarTop);
		emotionPane = (ViewGroup) view.findViewById(R.id.row_smile_pane);
		emotionTabBar = (ViewGroup)view.findViewById(R.id.emotionTabBar);
		// Bottom tabs sit at child indices 0, 2 and 4, each one third of the screen wide and
		// tagged with its child index.
		int tabWidth = UiUtils.getDisplayMetrics2(this).widthPixels / 3;
		for (int index = 0; index < 3; index++) {
			View child = emotionTabBar.getChildAt(index * 2);
			child.getLayoutParams().width = tabWidth;
			child.setTag(Integer.valueOf(index * 2));
			child.setOnClickListener(new ChatTabClickListener(this));
		}
		
		int tabWidth2 = UiUtils.getDisplayMetrics2(this).widthPixels / 3;
		// Top tabs get tags 0, 1 and 2, but only the first two get click listeners.
		for (int index = 0; index < 3; index++) {
			View child = emotionTopTabs.getChildAt(index * 2);
			child.getLayoutParams().width = tabWidth2;
			child.setTag(Integer.valueOf(index));
		}
		
		for (int index = 0; index < 2; index++) {
			emotionTopTabs.getChildAt(index * 2).setOnClickListener(new ChatTabSwitchListener(this));
		}

		emotionTabBar.getChildAt(0).setSelected(true);
		emotionTopTabs.getChildAt(0).setSelected(true);
		// Adapter slots in order: expressions, recent expressions, premium, recent premium,
		// virtual gifts, recent virtual gifts.
		DotsIndicatorAdapter[] adapters = new DotsIndicatorAdapter[6];
		// 常规表情适配器
		adapters[0] = new ExpressionPagerAdapter(this);
		//最近表情适配器
		recentExpressions = new ArrayList<Integer>();
		ArrayList<Integer> ids = EmotionUtil.loadEmotionIds(this, application.accountManager.getUserId(), application.deviceManager.getCurrentSite().siteName, "expression");
		recentExpressions.addAll(ids);
		expressionAdapter = new ExpressionPagerAdapter2(this, recentExpressions);
		adapters[1] = expressionAdapter;
		
		premiumItems = application.deviceManager.getSeniorForManList();
		premiumAdapter = new EmoticonPagerAdapter(this,premiumItems );
		adapters[2] = premiumAdapter;
		
		recentPremiumIds = EmotionUtil.loadEmotionStrings(this, application.accountManager.getUserId(), application.deviceManager.getCurrentSite().siteName, "premium");
		premiumRecentItems = new ArrayList<NameValue>();
		
		// Rebuilds recent items in saved order; a saved id no longer in the full list is dropped.
		for (String item :recentPremiumIds) {
			for(NameValue data : premiumItems){
				if(data.getKey().equals(item)){
					premiumRecentItems.add(data);
				}
			}
		}
		premiumRecentAdapter = new RecentEmoticonPagerAdapter(this, premiumRecentItems);
		adapters[3] = premiumRecentAdapter;
		virtualItems = EmotionUtil.getLocalVirtualGifts((QpidApplication)getApplication());
		
		virtualAdapter = new EmotionPagerAdapter(this, virtualItems);
		adapters[4] = virtualAdapter;
		recentVirtualIds = EmotionUtil.loadEmotionStrings(this, application.accountManager.getUserId(), application.deviceManager.getCurrentSite().siteName, "virtual");
	
		virtualRecentItems = new ArrayList<EmotionItem>();
		for (String item :recentVirtualIds) {
			for(EmotionItem data : virtualItems){
				if(data.getId().equals(item)){
					virtualRecentItems.add(data);
				}
			}
		}
		virtualRecentAdapter = new RecentEmotionPagerAdapter(this, virtualRecentItems);
		adapters[5] = virtualRecentAdapter;

		//小圆点半径
		int dotRadiu = getResources().getDimensionPixelSize(R.dimen.dot_radius);
		
		// Pane child i gets adapter i, so the pane layout has to list its pagers in the same
		// six-slot order.
		for (int i = 0; i < emotionPane.getChildCount(); i++) {
			View child = emotionPane.getChildAt(i);
			ViewPager vp = (ViewPager) child.findViewById(R.id.viewPagerExpr);
			vp.setOffscreenPageLimit(1);
			DotsView dotsView = (DotsView)child.findViewById(R.id.dotsView);
			dotsView.setDotRadius((float) dotRadiu);
			adapters[i].setDotsView(dotsView);
			vp.setAdapter((PagerAdapter) adapters[i]);
		}
		
		// Only the first pager, the plain expressions, is visible at first.
		emotionPane.getChildAt(1).setVisibility(View.GONE);
		emotionPane.getChildAt(2).setVisibility(View.GONE);
		emotionPane.getChildAt(3).setVisibility(View.GONE);
		emotionPane.getChildAt(4).setVisibility(View.GONE);
		emotionPane.getChildAt(5).setVisibility(View.GONE);
		
	}
	
	/**
	 * Sets up views and listeners, reads the target from the intent and loads its contact record;
	 * the network work runs only when the site permission allows it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_chat);

		ActionBar bar = getCustomActionBar();
		bar.setBackButton(true);
		Intent intent = getIntent();
		targetId = intent.getStringExtra("targetId");
		targetName = intent.getStringExtra("targetName");
		// Shows the raw id until refreshTarget replaces it with the user name.
		setChatTitle(targetId);

		photoView = (ImageView) findViewById(R.id.ivPhoto);
		// Photo height is the screen height minus two 47 dp bars.
		photoView.getLayoutParams().height = UiUtils.getDisplayMetrics2(this).heightPixels - UiUtils.dpToPx(this, 47.0F) * 2;
		
		messageList = (MessageListView) findViewById(R.id.listview);

		voiceButton = (ImageButton) findViewById(R.id.btn_voice);
		voiceButton.setOnClickListener(this);
		smileButton = (ImageButton) findViewById(R.id.btn_smile);
		smileButton.setOnClickListener(this);
		voiceRecordButton = (Button) findViewById(R.id.btn_voice_record);
		voiceRecordButton.setOnTouchListener(recordTouchListener);
		inputRow = (LinearLayout) findViewById(R.id.row_input);
		inputEdit = (EditText) findViewById(R.id.edt_input);
		inputEdit.setOnTouchListener(inputTouchListener);
		inputEdit.addTextChangedListener(inputWatcher);
		sendButton = (Button) findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);
		
		emotionStub = (ViewStub) findViewById(R.id.emotionPane);
		emotionStub.setOnInflateListener(this);
		
		voicePane = (FrameLayout) findViewById(R.id.pane_show_voice);
		voicePane.setVisibility(View.INVISIBLE);
		decibelView = (DecibelView) findViewById(R.id.decibelView);
		decibelView.setListener(decibelListener);
		voicePaneText = (TextView) findViewById(R.id.voice_pane_text);
		recordingPane = findViewById(R.id.pane_recording);
		recordCancelView = findViewById(R.id.iv_record_cancel);

		targetInfo = application.databaseManager.getItem(targetId);
		// The typing indicator lives in the action bar, hidden until callback 11 shows it.
		writingView = new ImageView(this);
		writingView.setImageResource(R.drawable.writing);
		writingAnimation = (AnimationDrawable) writingView.getDrawable();
		writingView.setVisibility(View.INVISIBLE);
		bar.setCustomView(R.id.frame_actionbar_custom_container, writingView, false);
		inputEdit.requestFocus();
		// The send button starts disabled whenever the field is empty.
		sendButton.setEnabled(inputEdit.getText().length() > 0);
		
		
		Permission per = application.trackingManager.getEntry(Integer.valueOf(application.deviceManager.getCurrentSite().getSiteId()));
		// Chat work runs only when the site permission is "Y" and livechat is not 1; otherwise a
		// risk tip dialog is shown and no task starts.
		if(per.getPremit().equals("Y") && per.getLivechat() != 1){
			int state = application.databaseManager.getPositionOf(targetId);
			// A ChatOpenTask starts only when the stored state is 0; the balance query starts
			// every time.
			if (state == 0) {
				ChatOpenTask task = new ChatOpenTask(targetId);
				application.startTask(task);
			}
			BalanceQueryTask task2 = new BalanceQueryTask(getClass().getName());
			application.startTask(task2);
		
		
			bar.setContent(R.id.frame_actionbar_right_container, R.drawable.icon_opera, 2);

			String avatarUrl = application.accountManager.getImgUrl();
			if(StringUtil.isNotEmpty(avatarUrl)){
				ImageLoader.loadWithCallback(this, avatarUrl, R.drawable.icon_man_small, new ChatBitmapReceiver(this));
			}
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			// Normal audio mode, with volume keys set to the music stream used for voice playback.
			audioManager.setMode(AudioManager.MODE_NORMAL);
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} else {
			String warmingMessage = getResources().getString(R.string.msg_risk_manager_tips);
			com.quatelin.dialog.WarmTipDialog.newInstance(warmingMessage).show(getSupportFragmentManager(), "ChatRiskDialog");
		}
		
	}

	@Override
	protected void onDestroy() {
		
		// Pending auto-hide messages are removed so the handler does not run after the screen is
		// gone.
		handler.removeMessages(WRITING_AUTOHIDE);
		
		writingView.setImageDrawable(null);
		if (writingAnimation != null) {
			writingAnimation.stop();
		}
		stopVoiceRecording();
		messageList.stopPlayback();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
			Logger.debug(className, "scrollY = %d, height = %d, measuredHeight = %d, MaxScrollAmount = %d",
					messageList.getScrollY(),
					messageList.getHeight(),
					messageList.getMeasuredHeight(),
					messageList.getMaxScrollAmount());
			messageList.checkScrollState();
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onPause() {
		isResumed = false;
		super.onPause();
		
	}

	
	@Override
	public void onResume() {
		
		isResumed = true;
		
		super.onResume();
	}

	/**
	 * Runs on every start under the same permission check as onCreate, so history is reloaded each
	 * time the screen returns.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Permission per = application.trackingManager.getEntry(Integer.valueOf(application.deviceManager.getCurrentSite().getSiteId()));
		if(per.getPremit().equals("Y") && per.getLivechat() != 1){
			application.databaseManager.setSelfId(targetId);
			if(targetInfo != null){
				refreshTarget();
				targetInfo.priority = 0;
				// A known invite loads history 200 ms later through ChatLoadRunnable; without one
				// a session is requested.
				if (targetInfo.invitedId != null) {
					handler.postDelayed(new ChatLoadRunnable(this), 200);
					
				} else {
					loadSession();
				}
			} else {
				// With no stored contact, a "CHAT_WIN" request is sent for the target instead.
				application.loginManager.sendObject(targetId, "CHAT_WIN", null);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Undoes setSelfId from onStart.
		application.databaseManager.setSelfId(null);
	}
}
