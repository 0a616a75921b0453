/*
 * Shows a chat conversation as a vertical list of inflated rows, one per ChatMessage, inside the
 * ScrollLayout container, and handles taps on those rows. Messages are appended through obtainRow
 * or replaced all at once through setMessages; both go through buildRow, under the read or the
 * write lock. items keeps messages in the same order as the container's children, so one position
 * indexes both. Avatars may arrive after rows exist, so their image views wait in pending lists
 * until setOutAvatar or setInAvatar fills them. Several branches cast getContext to ChatActivity,
 * so the view must be hosted by one.
 */
package com.quatelin.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a.a.ladydetail.ChatActivity;
import com.a.a.ladydetail.LadyDetailActivity;
import com.a.a.ladydetail.PlatinumEmoticonsActivity;
import com.a.a.ladydetail.PlatinumVirtualGiftActivity;
import com.a.a.ladydetail.WebActivity;
import com.galbeto.app.core.QpidApplication;
import com.quatelin.charmingdate.R;
import com.quatelin.chat.model.ChatMessage;
import com.quatelin.framework.emotion.EmotionUtil;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.view.TransitionType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MessageListView extends ScrollLayout implements View.OnClickListener {

	static final String TAG = MessageListView.class.getSimpleName();

	private LayoutInflater inflater;

	/**
	 * Messages in display order; index i matches child i of the container, which onClick and
	 * setEmotionImage rely on.
	 */
	private List items = new ArrayList();
	/**
	 * Avatar views for outgoing rows built before the outgoing bitmap was known; setOutAvatar
	 * drains this list.
	 */
	private List pendingOutViews = new ArrayList(1);
	/**
	 * The same queue for incoming-side avatar views, drained by setInAvatar.
	 */
	private List pendingInViews = new ArrayList(1);
	private EmoticonParser emoticonParser;
	private Bitmap outAvatar;
	private Bitmap inAvatar;

	public MessageListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MessageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.inflater = LayoutInflater.from(context);
		emoticonParser = new EmoticonParser(context, UiUtils.dpToPx(context,
				28.0F), UiUtils.dpToPx(context, 28.0F));
	}

	/**
	 * obtainRow takes the read lock and setMessages the write lock, so a full rebuild never
	 * interleaves with an append.
	 */
	private ReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * Appends a row for one message to the end of the list and returns it. It returns null when
	 * the status/type pair has no layout, and in that case the message is not recorded either.
	 */
	public final View obtainRow(ChatMessage message) {
		lock.readLock().lock();
		try {
			return buildRow(message);
		} finally {
			lock.readLock().unlock();
		}

	}

	private View buildRow(ChatMessage message) {
		View row = null;
		// Taken before the message is added, so the first row gets 0; it becomes the row's
		// item_position tag.
		int position = items.size();
		// The key combines direction and kind: status 1 with type 0 gives 10 (outgoing text), and
		// status 0 with type 7 gives 7 (incoming voice). Any other combination matches no case and
		// leaves row null.
		switch (message.status * 10 + message.type) {
		case 10:// out message
			row = inflater.inflate(R.layout.item_out_message, null);
			ImageView eMine = (ImageView) row.findViewById(R.id.chat_photo);
			eMine.setOnClickListener(this);
			if (outAvatar != null) {
				eMine.setImageBitmap(outAvatar);
			} else {
				// Queued so a later setOutAvatar call can fill it in.
				pendingOutViews.add(eMine);
			}
			row.findViewById(R.id.chat_msgdiv).setOnClickListener(this);
			ImageView eMTip = (ImageView) row.findViewById(R.id.chat_tip);
			eMTip.setVisibility(View.GONE);
			TextView eMMessage = (TextView) row.findViewById(R.id.chat_message);
			eMMessage.setText(emoticonParser.parse(message.msg));

			TextView eMDesc = (TextView) row.findViewById(R.id.chat_desc);
			eMDesc.setText(Html.fromHtml(getResources().getString(
					R.string.msg_chat_illegal)));
			eMDesc.setVisibility(message.read ? View.VISIBLE : View.GONE);
			break;
		case 14:
		case 16:// out emotion or gift
			row = inflater.inflate(R.layout.item_out_emotion, null);
			ImageView eEMine = (ImageView) row.findViewById(R.id.chat_photo);
			eEMine.setOnClickListener(this);
			if (outAvatar != null) {
				eEMine.setImageBitmap(outAvatar);
			} else {
				pendingOutViews.add(eEMine);
			}
			row.findViewById(R.id.chat_msgdiv).setOnClickListener(this);
			ImageView eEEmotion = (ImageView) row.findViewById(R.id.chat_emotion);
			TextView eEDesc = (TextView) row.findViewById(R.id.chat_emotion_desc);
			String eEPath = null;
			String eEText = null;
			// Type 4 looks up an emoticon thumbnail and type 6 a gift thumbnail; the caption
			// embeds the chat partner's name from ChatActivity.
			if (message.type == 4) {
				eEPath = EmotionUtil.getThumbPath(
						(QpidApplication) getContext().getApplicationContext(),
						message.msg, position + 1000);
				eEText = getResources().getString(R.string.emt_out_desc,
						((ChatActivity) getContext()).targetInfo.userName);
			} else if (message.type == 6) {
				eEPath = EmotionUtil.getThumbPathForActivity(
						(QpidApplication) getContext().getApplicationContext(),
						message.msg, position + 1000, ChatActivity.class
								.getName());
				eEText = getResources().getString(R.string.gift_out_desc,
						((ChatActivity) getContext()).targetInfo.userName);
			}
			ProgressBar progressBar2 = (ProgressBar) row.findViewById(R.id.chat_emotion_progress);
			// A null path means no local thumbnail exists yet, so the spinner stays visible until
			// setEmotionImage supplies a file for this row.
			if (eEPath != null) {
				progressBar2.setVisibility(View.GONE);
				eEEmotion.setImageBitmap(BitmapFactory.decodeFile(eEPath));
			} else {
				progressBar2.setVisibility(View.VISIBLE);
			}
			ImageView iEETip = (ImageView) row.findViewById(R.id.chat_tip);
			// serverType -1 shows the tip icon; any other value hides it with INVISIBLE, which
			// keeps its space in the layout.
			iEETip.setVisibility(message.serverType==-1?View.VISIBLE:View.INVISIBLE);
			eEDesc.setText(Html.fromHtml(eEText));
			break;
		case 0:
		case 2:// in message
			row = inflater.inflate(R.layout.item_in_message, null);
			ImageView eLady = (ImageView) row.findViewById(R.id.chat_photo);
			eLady.setOnClickListener(this);
			if (inAvatar != null) {
				eLady.setImageBitmap(inAvatar);
			} else {
				pendingInViews.add(eLady);
			}
			row.findViewById(R.id.chat_msgdiv).setOnClickListener(this);
			TextView eIMessage = (TextView) row.findViewById(R.id.chat_message);
			eIMessage.setText(message.msg);
			
			TextView eIDesc = (TextView) row.findViewById(R.id.chat_desc);
			// Type 2 replaces the text with a warning naming the sender and shows the original
			// message below it in orange. htmlEncode escapes it first, so markup inside the
			// message shows as literal text instead of being parsed by Html.fromHtml.
			if (message.type == 2) {
				eIMessage.setText(Html.fromHtml(getResources()
						.getString(R.string.msg_warn_from,
								((ChatActivity) getContext()).targetInfo.userName)));
				eIDesc.setText(Html
						.fromHtml("<font color=\"#ff6600\">" + TextUtils.htmlEncode(message.msg)
								+ "</font>"));
				eIDesc.setVisibility(View.VISIBLE);
			} else {
				eIMessage.setText(emoticonParser.parse(message.msg));
				eIDesc.setVisibility(View.GONE);
			}
			break;
		case 4:
		case 6:// in gift or emotion
			row = inflater.inflate(R.layout.item_in_emotion, null);
			ImageView eELady = (ImageView) row.findViewById(R.id.chat_photo);
			eELady.setOnClickListener(this);
			if (inAvatar != null) {
				eELady.setImageBitmap(inAvatar);
			} else {
				pendingInViews.add(eELady);
			}
			row.findViewById(R.id.chat_msgdiv).setOnClickListener(this);
			ImageView eEmotion = (ImageView) row
					.findViewById(R.id.chat_emotion);

			TextView emotionDesc = (TextView) row
					.findViewById(R.id.chat_emotion_desc);
			String path = null;
			String text = null;
			if (message.type == 4) {
				path = EmotionUtil.getThumbPath(
						(QpidApplication) getContext().getApplicationContext(),
						message.msg, position + 1000);
				text = getResources().getString(R.string.emt_in_desc,
						((ChatActivity) getContext()).targetInfo.userName);
			} else if (message.type == 6) {
				path = EmotionUtil.getThumbPathForActivity(
						(QpidApplication) getContext().getApplicationContext(),
						message.msg, position + 1000, ChatActivity.class
								.getName());
				text = getResources().getString(R.string.gift_in_desc,
						((ChatActivity) getContext()).targetInfo.userName);
			}
			ProgressBar progressBar = (ProgressBar) row
					.findViewById(R.id.chat_emotion_progress);
			if (path != null) {
				progressBar.setVisibility(View.GONE);
				eEmotion.setImageBitmap(BitmapFactory.decodeFile(path));
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
			emotionDesc.setText(Html.fromHtml(text));
			break;
		case 17:
			// out voice
			row = inflater.inflate(R.layout.item_out_voice, null);
			ImageView eVMine = (ImageView) row.findViewById(R.id.chat_photo);
			eVMine.setOnClickListener(this);
			if (outAvatar != null) {
				eVMine.setImageBitmap(outAvatar);
			} else {
				pendingOutViews.add(eVMine);
			}
			row.findViewById(R.id.chat_msgdiv).setOnClickListener(this);

			ImageView iconView = (ImageView) row.findViewById(R.id.chat_sound);
			// The sound icon must hold an AnimationDrawable, because playVoice later starts and
			// stops it through this cast.
			AnimationDrawable drawable = (AnimationDrawable) iconView
					.getDrawable();
			if (drawable != null) {
				drawable.stop();
			}
			ImageView tipView = (ImageView) row.findViewById(R.id.chat_tip);
			// Only outgoing voice rows make the tip clickable; onClick opens the resend dialog for
			// it.
			tipView.setOnClickListener(this);
			// serverType -1 shows the tip and 0 shows the row's progress bar; other values leave
			// both as the layout defines them.
			if (message.serverType == -1) {
				tipView.setVisibility(View.VISIBLE);
			} else if (message.serverType == 0) {
				row.findViewById(R.id.chat_progress).setVisibility(View.VISIBLE);
			}
			TextView t = (TextView) row.findViewById(R.id.chat_sound_time);
			// The duration is the text after the last dash: for "a-b-12" the label reads 12''. A
			// message without a dash is shown whole.
			String[] parts = message.msg.split("-");
			String sec = parts[parts.length - 1];
			t.setText(sec + "''");
			break;
		case 7:
			// in voice
			row = inflater.inflate(R.layout.item_in_voice, null);
			ImageView eVLady = (ImageView) row.findViewById(R.id.chat_photo);
			if (inAvatar != null) {
				eVLady.setImageBitmap(inAvatar);
			} else {
				pendingInViews.add(eVLady);
			}
			row.findViewById(R.id.chat_msgdiv).setOnClickListener(this);

			ImageView vIcon = (ImageView) row.findViewById(R.id.chat_sound);
			AnimationDrawable vDrawable = (AnimationDrawable) vIcon
					.getDrawable();
			if (vDrawable != null) {
				vDrawable.stop();
			}
			TextView tv = (TextView) row.findViewById(R.id.chat_sound_time);
			String[] vParts = message.msg.split("-");
			String vSec = vParts[vParts.length - 1];
			tv.setText(vSec + "''");
			ImageView vTip = (ImageView) row.findViewById(R.id.chat_tip);
			vTip.setVisibility(message.serverType == -1?View.VISIBLE:View.INVISIBLE);
			break;
		}
		// A message is recorded and its row joins the container only when a row was built, which
		// keeps items and the children aligned.
		if (row != null) {
			items.add(message);
			row.setTag(R.id.item_position, Integer.valueOf(position));
			this.getContainer().addView(row);
		}
		return row;
	}

	/**
	 * There is at most one player at a time; stopPlayback releases it before playVoice creates
	 * another.
	 */
	private MediaPlayer player;
	AnimationDrawable playingDrawable;

	/**
	 * Toggles playback for a voice row. Tapping the row whose animation is running stops it;
	 * tapping another row first stops the current one, then starts this row's animation and plays
	 * path.
	 */
	void playVoice(View row, String path) {

		ImageView iconView = (ImageView) row.findViewById(R.id.chat_sound);
		AnimationDrawable drawable = (AnimationDrawable) iconView.getDrawable();
		// Comparing with the drawable saved at the last start tells whether this row is the one
		// playing.
		if (drawable.equals(playingDrawable)) {
			// same drawable, stop
			playingDrawable.stop();
			playingDrawable.selectDrawable(0);
			playingDrawable = null;
			stopPlayback();
		} else {
			if (playingDrawable != null) {
				// stop current playing.
				playingDrawable.stop();
				playingDrawable.selectDrawable(0);
				stopPlayback();
			}
			playingDrawable = drawable;
			// start new 				
			playingDrawable.start();
			player = new MediaPlayer();
			try {
				player.setOnCompletionListener(new VoicePlaybackListener(this));
				player.setDataSource(path);
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// prepare blocks until the data source at path is ready; the completion listener
				// is attached before playback begins.
				player.prepare();
				player.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Logger.debug(TAG, "开始播放：" + path);
		}

	}
	
	/**
	 * Resets the animation to its first frame and releases the player; each step is skipped when
	 * already cleared, so repeated calls have no further effect.
	 */
	public final void stopPlayback() {
		if (playingDrawable != null) {
			playingDrawable.stop();
			playingDrawable.selectDrawable(0);
			playingDrawable = null;
		}
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
	

	@Override
	public void onClick(View view) {
		// Taps on the bubble act by message type: voice plays or downloads, and emoticon or gift
		// open their detail screens with request code 3000.
		if (view.getId() == R.id.chat_msgdiv) {
			int clickedPosition = UiUtils.getItemPosition(view);
			ChatMessage clickedMsg = (ChatMessage) items.get(clickedPosition);
			if (clickedMsg.type == 7) {
				String[] parts = clickedMsg.msg.split("-");
				// Two dash-separated parts mean a local clip, e.g. "p-12" plays p. More than five
				// parts, with serverType other than 0, sends the message to the download branch.
				if (parts.length == 2) {
					playVoice(view, parts[0]);
				} else if (parts.length > 5 && clickedMsg.serverType != 0) {
					// not yet downloaded
					View target = this.getContainer().getChildAt(clickedPosition);

					// show progressbar
					ProgressBar pgBar = (ProgressBar) target
							.findViewById(R.id.chat_progress);
					pgBar.setVisibility(View.VISIBLE);
					
					// For an incoming clip serverType is set to 0 before the download starts, so a
					// second tap fails the serverType check and no second task is launched;
					// outgoing messages keep their serverType.
					if (clickedMsg.status == 0) {
						ImageView vTip = (ImageView) target.findViewById(R.id.chat_tip);
						vTip.setVisibility(View.GONE);
					
						clickedMsg.serverType = 0;
					}
					// start download task
					new Thread(new VoiceDownloadTask(this, (ViewGroup) target, clickedMsg)).start();
				}

			} else if (clickedMsg.type == 4) {
				Intent intent = PlatinumEmoticonsActivity.createIntent(
						getContext(), clickedMsg.msg,clickedMsg.status, false);
				((ChatActivity)getContext()).startActivityForResult(intent, 3000);
				((ChatActivity)getContext()).applyTransition(TransitionType.SLIDE_UP);
			} else if (clickedMsg.type == 6) {
				Intent intent = PlatinumVirtualGiftActivity.createGiftIntent(
						getContext(), clickedMsg.msg,clickedMsg.status);
				((ChatActivity)getContext()).startActivityForResult(intent, 3000);  
				((ChatActivity)getContext()).applyTransition(TransitionType.SLIDE_UP);
			}
		} else if (view.getId() == R.id.chat_tip) {
			// The dialog receives the row view at the tapped position together with its message.
			int position = UiUtils.getItemPosition(view);
			ChatMessage message = (ChatMessage) items.get(position);
			VoiceResendDialog dialog = VoiceResendDialog
					.newInstance(getContainer().getChildAt(position),message);
			dialog.show(((ChatActivity) getContext())
					.getSupportFragmentManager(), "ResendVoice");
		}else if(view.getId() == R.id.chat_photo){
			int position = UiUtils.getItemPosition(view);
			int status=((ChatMessage) items.get(position)).status;
			ChatActivity activity=(ChatActivity)getContext();
			// Only incoming messages (status 0) open the partner's profile; tapping your own
			// avatar does nothing.
			if(status==0){
				Intent intent=LadyDetailActivity.createIntent(activity,activity.targetId, activity.targetInfo.userName);
				activity.startActivity(intent);
			}
		}else if(view.getId() == R.id.chat_desc){
			// Opens the terms-of-use page, whose URL comes from the application's device manager.
			ChatActivity activity=(ChatActivity)getContext();
			Intent intent=WebActivity.newIntent
					(activity, 
					((QpidApplication) activity.getApplicationContext()).deviceManager.getTermsUrl(),
					activity.getResources().getString(R.string.setting_help_terms_of_use));
			activity.startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);
		}
	}

	public final void setOutAvatar(Bitmap outAvatar) {
		// A null bitmap is ignored, so queued views keep waiting for a real one.
		if(outAvatar==null){
			return;
		}
		this.outAvatar = outAvatar;
		int size = pendingOutViews.size();
		if(size>0){
			 // Every queued view gets the bitmap and then the queue empties; rows built later take
			 // the stored bitmap directly in buildRow.
			 ImageView[] array = (ImageView[]) pendingOutViews.toArray(new ImageView[size]);
			 for(ImageView view: array){
				 view.setImageBitmap(outAvatar);
			 }
			 pendingOutViews.clear();			 
		}
	}

	public final void setInAvatar(Bitmap inAvatar) {
		// Same flow as setOutAvatar, for incoming rows.
		if(inAvatar==null){
			return;
		}
		this.inAvatar = inAvatar;
		int size = pendingInViews.size();
		if(size>0){
			 ImageView[] array = (ImageView[]) pendingInViews.toArray(new ImageView[size]);
			 for(ImageView view: array){
				 view.setImageBitmap(inAvatar);
			 }
			 pendingInViews.clear();			 
		}
	}

	/**
	 * Returns true as soon as any message has status 0, the incoming side.
	 */
	public final boolean hasIncomingMessage() {
		for (int i = 0; items.size() > i; i++) {
			if (((ChatMessage) items.get(i)).status == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fills in a thumbnail that buildRow could not find. position is the row index, that row must
	 * contain the chat_emotion views, and a null path keeps the spinner showing.
	 */
	public final void setEmotionImage(int position, String path) {
		ViewGroup parent = (ViewGroup) this.getContainer().getChildAt(position);
		ImageView iconView = (ImageView) parent.findViewById(R.id.chat_emotion);
		ProgressBar progressBar = (ProgressBar) parent.findViewById(R.id.chat_emotion_progress);
		if (path != null) {
			progressBar.setVisibility(View.GONE);
			iconView.setImageBitmap(BitmapFactory.decodeFile(path));
		} else {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Replaces all rows: under the write lock the container and items are cleared and each message
	 * is rebuilt in order, so positions restart at 0.
	 */
	public final void setMessages(List messages) {
		ChatMessage[] array = (ChatMessage[]) messages.toArray(new ChatMessage[messages
				.size()]);
		lock.writeLock().lock();// lock
		try {
			this.getContainer().removeAllViews();
			this.items.clear();
			if (messages != null) {
				for (ChatMessage message : array) {
					buildRow(message);
				}
			}
		} finally {
			lock.writeLock().unlock();// unlock
		}

	}

}
