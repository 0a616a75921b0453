/*
 * Turns chat messages into list rows using four layouts: outgoing or incoming, each shown as text
 * or as an emoticon or gift thumbnail. getItemViewType picks the layout from a message's status
 * and type. getView inflates a layout only when no recycled row is given, then rebinds avatar,
 * text and thumbnail on every call. onClick handles taps on avatars, thumbnails and the notice
 * line using tags written during binding. The context must be a ChatActivity, because binding and
 * clicks read its target's name and id and start screens from it.
 */
package com.quatelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbeto.app.core.QpidApplication;
import com.a.a.ladydetail.ChatActivity;
import com.a.a.ladydetail.LadyDetailActivity;
import com.a.a.ladydetail.PlatinumEmoticonsActivity;
import com.a.a.ladydetail.PlatinumVirtualGiftActivity;
import com.a.a.ladydetail.WebActivity;
import com.quatelin.util.EmoticonParser;
import com.quatelin.charmingdate.R;
import com.quatelin.chat.model.ChatMessage;
import com.quatelin.framework.emotion.EmotionUtil;
import com.quatelin.framework.emotion.StringUtil;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.image.ImageLoader;
import com.quatelin.framework.view.BaseListAdapter;
import com.quatelin.framework.view.TransitionType;

public final class ChatMessageAdapter extends BaseListAdapter implements View.OnClickListener {
    /**
     * Own avatar, fetched once in the constructor from the account's image URL; it stays null when
     * that URL is empty, and outgoing rows then get a null bitmap.
     */
    private Bitmap myPhoto;
    /**
     * Partner avatar, set only through loadOtherPhoto and drawn on incoming rows; until then those
     * rows get a null bitmap.
     */
    private Bitmap otherPhoto;
    /**
     * Parser built with a 28dp width and height, applied to the text of plain outgoing and
     * incoming messages.
     */
    private EmoticonParser textFormatter;
    private LayoutInflater inflater;
    private Context context;

    public ChatMessageAdapter(Context context) {
        this.context = context;
        String avatar = ((QpidApplication) context.getApplicationContext()).accountManager.getImgUrl();
        if (StringUtil.isNotEmpty(avatar)) {
            this.myPhoto = ImageLoader.getBitmap(context, avatar);
        }
        this.inflater = LayoutInflater.from(context);
        this.textFormatter = new EmoticonParser(this.context, UiUtils.dpToPx(context, 28.0f), UiUtils.dpToPx(context, 28.0f));
        int displayWidth = UiUtils.getDisplayMetrics2(this.context).widthPixels;
    }

    /**
     * Escapes a value before it goes into a string that is passed to Html.fromHtml, so characters
     * such as < or & in a name or message show literally; String.valueOf turns null into the text
     * "null" instead of throwing.
     */
    private static String htmlText(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * Only a non-empty URL replaces the partner avatar; rows already on screen keep the old bitmap
     * until they are bound again.
     */
    public final void loadOtherPhoto(String imgUrl) {
        if (StringUtil.isNotEmpty(imgUrl)) {
            this.otherPhoto = ImageLoader.getBitmap(this.context, imgUrl);
        }
    }

    // 1/2: outgoing text/emotion, 3/4: incoming text/emotion, 0: anything else
    @Override
    public final int getItemViewType(int position) {
        ChatMessage item = (ChatMessage) getItem(position);
        // For example, status 1 with type 6 gives 2, status 0 with type 1 gives 3, and status 2
        // gives 0, which getView renders as a blank View.
        return item.status == 0 ? (item.type == 4 || item.type == 6) ? 4 : 3 : item.status == 1 ? (item.type == 4 || item.type == 6) ? 2 : 1 : 0;
    }

    @Override
    public final int getViewTypeCount() {
        // Must cover every value getItemViewType can return, 0 through 4, because the list keeps a
        // separate pool of recycled rows for each type, indexed by the type value.
        return 5;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView photo;
        ImageView chatTip;
        ImageView chatEmotion;
        ProgressBar progress;
        String thumbPath;
        String desc;
        int itemViewType = getItemViewType(position);
        View view = convertView;
        // A recycled convertView always comes from the same view type, so the children cached at
        // inflate time match the layout read in the bind step.
        if (view == null) {
            switch (itemViewType) {
                case 1:
                    view = this.inflater.inflate(R.layout.item_out_message, parent, false);
                    // After this call the listed children are read back with view.getTag(id), both
                    // in the bind step and in onClick.
                    UiUtils.cacheViews(view, R.id.chat_photo, R.id.chat_tip, R.id.chat_message, R.id.chat_desc);
                    ((TextView) view.getTag(R.id.chat_desc)).setText(Html.fromHtml(this.context.getResources().getString(R.string.msg_chat_illegal)));
                    photo = (ImageView) view.getTag(R.id.chat_photo);
                    // The item_type tag marks the avatar as the user's own (1) or the partner's
                    // (0); onClick opens the partner's detail screen only for 0.
                    photo.setTag(R.id.item_type, Integer.valueOf(1));
                    photo.setOnClickListener(this);
                    ((View) view.getTag(R.id.chat_desc)).setOnClickListener(this);
                    break;
                case 2:
                    view = this.inflater.inflate(R.layout.item_out_emotion, parent, false);
                    UiUtils.cacheViews(view, R.id.chat_photo, R.id.chat_tip, R.id.chat_msgdiv, R.id.chat_emotion, R.id.chat_emotion_progress, R.id.chat_emotion_desc);
                    photo = (ImageView) view.getTag(R.id.chat_photo);
                    photo.setTag(R.id.item_type, Integer.valueOf(1));
                    photo.setOnClickListener(this);
                    ((View) view.getTag(R.id.chat_msgdiv)).setOnClickListener(this);
                    break;
                case 3:
                    view = this.inflater.inflate(R.layout.item_in_message, parent, false);
                    UiUtils.cacheViews(view, R.id.chat_photo, R.id.chat_message, R.id.chat_desc);
                    photo = (ImageView) view.getTag(R.id.chat_photo);
                    photo.setTag(R.id.item_type, Integer.valueOf(0));
                    photo.setOnClickListener(this);
                    break;
                case 4:
                    view = this.inflater.inflate(R.layout.item_in_emotion, parent, false);
                    UiUtils.cacheViews(view, R.id.chat_photo, R.id.chat_msgdiv, R.id.chat_emotion, R.id.chat_emotion_progress, R.id.chat_emotion_desc);
                    ((View) view.getTag(R.id.chat_msgdiv)).setOnClickListener(this);
                    photo = (ImageView) view.getTag(R.id.chat_photo);
                    photo.setTag(R.id.item_type, Integer.valueOf(0));
                    photo.setOnClickListener(this);
                    break;
                default:
                    // A blank View with no cached tags; the bind switch below has no case for type
                    // 0, so the view is returned as is.
                    view = new View(this.context);
                    break;
            }
        }
        // Throws ClassCastException unless the adapter was created with a ChatActivity.
        ChatActivity cativity = (ChatActivity) this.context;
        ChatMessage item = (ChatMessage) getItem(position);
        switch (itemViewType) {
            case 1:
                // Position tags on clickable children are rewritten on every bind, not at inflate
                // time, because a recycled row may now show a different message; onClick reads
                // them back to find the item.
                TextView chatMessage = (TextView) view.getTag(R.id.chat_message);
                TextView chatDesc = (TextView) view.getTag(R.id.chat_desc);
                chatTip = (ImageView) view.getTag(R.id.chat_tip);
                photo = (ImageView) view.getTag(R.id.chat_photo);
                photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                photo.setImageBitmap(this.myPhoto);
                chatMessage.setText(this.textFormatter.parse(item.msg));
                // INVISIBLE keeps the tip's space, so bubbles stay aligned whether or not serverType
                // is -1.
                chatTip.setVisibility(item.serverType == -1 ? View.VISIBLE : View.INVISIBLE);
                // The notice line is shown only for messages marked read.
                chatDesc.setVisibility(item.read ? View.VISIBLE : View.GONE);
                ((View) view.getTag(R.id.chat_desc)).setTag(R.id.item_position, Integer.valueOf(position));
                break;
            case 2:
                chatTip = (ImageView) view.getTag(R.id.chat_tip);
                chatEmotion = (ImageView) view.getTag(R.id.chat_emotion);
                photo = (ImageView) view.getTag(R.id.chat_photo);
                progress = (ProgressBar) view.getTag(R.id.chat_emotion_progress);
                photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                photo.setImageBitmap(this.myPhoto);
                // Type 4 takes its thumbnail from getThumbPath and type 6 from
                // getThumbPathForActivity, each with its own description string that names the
                // partner through htmlText.
                if (item.type == 4) {
                    thumbPath = EmotionUtil.getThumbPath((QpidApplication) this.context.getApplicationContext(), item.msg, -99);
                    desc = this.context.getResources().getString(R.string.emt_out_desc, htmlText(cativity.targetInfo.userName));
                } else if (item.type == 6) {
                    thumbPath = EmotionUtil.getThumbPathForActivity((QpidApplication) this.context.getApplicationContext(), item.msg, -99, ChatActivity.class.getName());
                    desc = this.context.getResources().getString(R.string.gift_out_desc, htmlText(cativity.targetInfo.userName));
                } else {
                    thumbPath = null;
                    desc = null;
                }
                // A null path means there is no local thumbnail to decode, so the progress bar is
                // shown instead.
                if (thumbPath != null) {
                    progress.setVisibility(View.GONE);
                    chatEmotion.setImageBitmap(BitmapFactory.decodeFile(thumbPath));
                } else {
                    progress.setVisibility(View.VISIBLE);
                }
                chatTip.setVisibility(item.serverType == -1 ? View.VISIBLE : View.INVISIBLE);
                ((View) view.getTag(R.id.chat_msgdiv)).setTag(R.id.item_position, Integer.valueOf(position));
                ((TextView) view.getTag(R.id.chat_emotion_desc)).setText(Html.fromHtml(desc));
                break;
            case 3:
                TextView chatMessage2 = (TextView) view.getTag(R.id.chat_message);
                photo = (ImageView) view.getTag(R.id.chat_photo);
                TextView chatDesc2 = (TextView) view.getTag(R.id.chat_desc);
                photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                photo.setImageBitmap(this.otherPhoto);
                // Type 2 is shown as a warning: the bubble holds a resource text naming the
                // partner, and the message itself goes into the description line in orange,
                // escaped so its characters show literally.
                if (item.type == 2) {
                    chatMessage2.setText(Html.fromHtml(this.context.getResources().getString(R.string.msg_warn_from, htmlText(cativity.targetInfo.userName))));
                    chatDesc2.setText(Html.fromHtml("<font color=\"#ff6600\">" + htmlText(item.msg) + "</font>"));
                    chatDesc2.setVisibility(View.VISIBLE);
                    break;
                } else {
                    // Hiding the description line here matters because a recycled row may still
                    // have it visible from an earlier type 2 message.
                    chatMessage2.setText(this.textFormatter.parse(item.msg));
                    chatDesc2.setVisibility(View.GONE);
                    break;
                }
            case 4:
                // Same steps as the outgoing thumbnail case, but with the partner avatar and the
                // incoming description strings, and without a tip icon.
                ImageView chatPhoto2 = (ImageView) view.getTag(R.id.chat_photo);
                chatPhoto2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                chatPhoto2.setImageBitmap(this.otherPhoto);
                chatEmotion = (ImageView) view.getTag(R.id.chat_emotion);
                progress = (ProgressBar) view.getTag(R.id.chat_emotion_progress);
                if (item.type == 4) {
                    thumbPath = EmotionUtil.getThumbPath((QpidApplication) this.context.getApplicationContext(), item.msg, -99);
                    desc = this.context.getResources().getString(R.string.emt_in_desc, htmlText(cativity.targetInfo.userName));
                } else if (item.type == 6) {
                    thumbPath = EmotionUtil.getThumbPathForActivity((QpidApplication) this.context.getApplicationContext(), item.msg, -99, ChatActivity.class.getName());
                    desc = this.context.getResources().getString(R.string.gift_in_desc, htmlText(cativity.targetInfo.userName));
                } else {
                    desc = null;
                    thumbPath = null;
                }
                if (thumbPath != null) {
                    progress.setVisibility(View.GONE);
                    chatEmotion.setImageBitmap(BitmapFactory.decodeFile(thumbPath));
                } else {
                    progress.setVisibility(View.VISIBLE);
                }
                ((View) view.getTag(R.id.chat_msgdiv)).setTag(R.id.item_position, Integer.valueOf(position));
                ((TextView) view.getTag(R.id.chat_emotion_desc)).setText(Html.fromHtml(desc));
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public final void onClick(View v) {
        // Avatar taps read the item_type tag, thumbnail taps read the item_position tag, and
        // notice-line taps need no tag.
        switch (v.getId()) {
            case R.id.chat_photo:
                int itemType = ((Integer) v.getTag(R.id.item_type)).intValue();
                ChatActivity activity = (ChatActivity) this.context;
                // A tap on the user's own avatar (type 1) does nothing.
                if (itemType == 0) {
                    Intent intent = LadyDetailActivity.createIntent(this.context, activity.targetId, activity.targetInfo.userName);
                    activity.startActivity(intent);
                    return;
                }
                return;
            case R.id.chat_msgdiv:
                // The position was stored when the row was last bound, so it refers to the message
                // the row shows now.
                int position = ((Integer) v.getTag(R.id.item_position)).intValue();
                ChatMessage item = (ChatMessage) getItem(position);
                Intent intent2 = null;
                ChatActivity activity2 = (ChatActivity) this.context;
                // Type 4 opens the emoticon screen and type 6 the gift screen, both given the
                // message text and its status; any other type starts nothing.
                if (item.type == 4) {
                    intent2 = PlatinumEmoticonsActivity.createIntent(activity2, item.msg, item.status, false);
                } else if (item.type == 6) {
                    intent2 = PlatinumVirtualGiftActivity.createGiftIntent(activity2, item.msg, item.status);
                }
                if (intent2 != null) {
                    // Started for a result with request code 3000, so the outcome comes back to
                    // ChatActivity's onActivityResult.
                    activity2.startActivityForResult(intent2, 3000);
                    activity2.applyTransition(TransitionType.SLIDE_UP);
                    return;
                }
                return;
            case R.id.chat_desc:
                ChatActivity activity3 = (ChatActivity) this.context;
                // The notice line gets a listener only on outgoing text rows; a tap opens the
                // terms-of-use URL from the device manager in a web screen.
                Intent intent3 = WebActivity.newIntent(activity3, ((QpidApplication) activity3.getApplicationContext()).deviceManager.getTermsUrl(), activity3.getResources().getString(R.string.setting_help_terms_of_use));
                activity3.startActivityWithAnim(intent3, TransitionType.SLIDE_LEFT);
                return;
            default:
                return;
        }
    }
}
