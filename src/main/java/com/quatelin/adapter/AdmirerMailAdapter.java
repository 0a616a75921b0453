/*
 * Shows admirer mail entries as rows, each entry a Map read by fixed string keys, with photo,
 * name, id, body details, location, date and a new or replied badge. Each row has two click
 * targets, the row layout and the photo container, and both are tagged with the Map and its
 * position. In select mode a tap toggles selection; otherwise it opens the mail detail or the
 * lady's profile. A long press goes to AdmirerLongClickListener, which enters select mode and sets
 * up AdmirerBatchActionCallback. getView re-binds listeners and checkbox visibility from
 * isSelectMode on every call, so a mode change shows only as rows are redrawn.
 */
package com.quatelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbeto.app.core.QpidApplication;
import com.a.a.ladydetail.AdmirerMailDetailActivity;
import com.a.a.ladydetail.BaseActivity;
import com.a.a.ladydetail.LadyDetailActivity;
import com.quatelin.charmingdate.R;
import com.quatelin.chatblock.MailListFragment;
import com.quatelin.dialog.WarmTipDialog;
import com.quatelin.chat.model.ChatConfig;
import com.quatelin.framework.emotion.StringUtil;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.emotion.UserNameUtil;
import com.quatelin.framework.view.SelectableListAdapter;
import com.quatelin.framework.view.TransitionType;

import java.io.Serializable;
import java.util.Map;

/**
 * 
 * 
 * Admirer信件列表adapter
 *
 */
public final class AdmirerMailAdapter extends SelectableListAdapter implements View.OnClickListener {

    /**
     * A single long-click listener serves every row; getView attaches it only while not in select
     * mode.
     */
    View.OnLongClickListener longClickListener = new AdmirerLongClickListener(this);
    
    /**
     * context and host are package-visible so AdmirerLongClickListener and
     * AdmirerBatchActionCallback can reach them.
     */
    Context context;
    MailListFragment host;

    private LayoutInflater inflater;
    
    /**
     * 构造函数
     * 
     * @param context
     */
    public AdmirerMailAdapter(Context context, MailListFragment host) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        
        this.host = host;
    }
    
    /**
     * Used by both click targets in select mode; the view passed in must carry an
     * R.id.item_position tag.
     */
    private void toggleItem(View view) {
        int position = (Integer) view.getTag(R.id.item_position);
        // Clamps a stale position to the last index so toggleSelection stays in range; for
        // example, a tag of 10 with 8 items becomes 7.
        if (position >= getCount()) {
        	position = getCount() - 1;
        }
        toggleSelection(position, view);
        // Keeps the action bar count in step after each toggle.
        host.showSelectedCount(getSelectedItems().size());
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        
        View view;
        if (null == convertView) {
            view = inflater.inflate(R.layout.item_admirers_mail_list, parent, false);
            // Caches each child view as a keyed tag on the root, so recycled rows skip
            // findViewById; the getTag calls below depend on these same ids.
            UiUtils.cacheViews(view, R.id.item, R.id.item_checkbox, R.id.item_photo_container, R.id.item_photo, R.id.item_name, 
            		R.id.item_id, R.id.item_desc1, R.id.item_desc2, R.id.item_tip, R.id.tvtime, R.id.item_cursor);
            
        } else {
            view = convertView;
        }
        
        // 缓存各view的引用，以便快速提取
        RelativeLayout layoutItem = (RelativeLayout) view.getTag(R.id.item);
        CheckBox cbCheckbox = (CheckBox) view.getTag(R.id.item_checkbox);
        FrameLayout flPhoto = (FrameLayout) view.getTag(R.id.item_photo_container);
        ImageView ivPhoto = (ImageView) view.getTag(R.id.item_photo);
        TextView tvName = (TextView) view.getTag(R.id.item_name);
        TextView tvId = (TextView) view.getTag(R.id.item_id);
        ImageView ivTip = (ImageView) view.getTag(R.id.item_tip);
        TextView tvDesc1 = (TextView) view.getTag(R.id.item_desc1);
        TextView tvDesc2 = (TextView) view.getTag(R.id.item_desc2);
        TextView tvDate = (TextView) view.getTag(R.id.tvtime);
        ImageView ivCursor = (ImageView) view.getTag(R.id.item_cursor);
        
        // 渲染数据
        Map lady = (Map) getItem(position);
        // age and readflag must be Integer and the other values Strings for these casts to
        // succeed.
        String adddate1 = (String) lady.get("adddate1");
        String photoUrl = (String) lady.get("photoURL");
        String womanid = (String) lady.get("womanid");
        String firstname = UserNameUtil.getDisplayName(lady);
        Integer age = (Integer) lady.get("age");
        String weight = (String) lady.get("weight");
        String height = (String) lady.get("height");
        // Variable names follow the code: the "country" value is held in province and the
        // "province" value in city. As a result, tvDesc2 shows the map's "province" value first
        // and its "country" value second.
        String province = (String) lady.get("country");
        String city = (String) lady.get("province");
        Integer readflag = (Integer) lady.get("readflag");
        String replyflag = (String) lady.get("replyflag");
        
        //保存位置
        lady.put("position", position);
        
        String name = StringUtil.concat("<font color=\"#000000\">", "</font>", firstname);
        Spanned info1 = Html.fromHtml(StringUtil.concat(age, " yrs, ", weight, "kg, ", height, "cm "));
        
        tvName.setText(Html.fromHtml(name));
        tvId.setText(StringUtil.concat("(", womanid, ")"));
        tvDesc1.setText(info1);
        tvDesc2.setText(Html.fromHtml(StringUtil.concat(city, ",&nbsp;", province)));
        tvDate.setText(adddate1);
        
        if(null != photoUrl) {
            loadImage(photoUrl, ivPhoto);
        }
        
        // Unread takes priority: readflag 0 shows the new badge even if replyflag is "1". The
        // replied badge appears only on read mail, and the badge is hidden otherwise.
        if(readflag == 0) {
            ivTip.setVisibility(View.VISIBLE);
            ivTip.setImageResource(R.drawable.icon_new);
        }else if("1".equals(replyflag)){
            ivTip.setVisibility(View.VISIBLE);
            ivTip.setImageResource(R.drawable.icon_replyed);
        }else{
            ivTip.setVisibility(View.GONE);
        }
        
        // The Map goes in the plain tag and the position in a keyed tag, so onClick and toggleItem
        // each read what they need from the same view.
        layoutItem.setTag(lady); 
        layoutItem.setTag(R.id.item_position, position);
        layoutItem.setOnClickListener(this);
        flPhoto.setTag(lady);
        flPhoto.setTag(R.id.item_position, position);
        flPhoto.setOnClickListener(this);
        
        // In select mode, long clicks are removed so a long press can't restart selection. The
        // checkbox also mirrors isSelected, and the cursor is hidden.
        if (isSelectMode()) {
            cbCheckbox.setVisibility(View.VISIBLE);
            cbCheckbox.setChecked(isSelected(lady));
            ivCursor.setVisibility(View.GONE);
            layoutItem.setOnLongClickListener(null);
            flPhoto.setOnLongClickListener(null);
        } else {
        	cbCheckbox.setVisibility(View.GONE);
            ivCursor.setVisibility(View.VISIBLE);
            layoutItem.setOnLongClickListener(longClickListener);
            flPhoto.setOnLongClickListener(longClickListener);
        }
        
        return view;
    }
    
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
        case R.id.item: {
            if (selectMode) {
                toggleItem(view);
            } else {
            	QpidApplication application =((QpidApplication)context.getApplicationContext());
                // When the tracking entry for the current site has an admirer value of 1, a
                // warning dialog is shown instead of the detail screen.
                if(application.trackingManager.getEntry(application.deviceManager.getCurrentSite().getSiteId()).getAdmirer() == 1){
                	WarmTipDialog warmTipDialog = WarmTipDialog.newInstance(context.getResources().getString(R.string.msg_risk_manager_tips));
					warmTipDialog.show(((FragmentActivity)context).getSupportFragmentManager(), "ChatRiskDialog");
                }else{
                	Map lady = (Map) view.getTag();
                    Intent intent = new Intent(context, AdmirerMailDetailActivity.class);
                    intent.putExtra("lady", (Serializable) lady);
                    ((BaseActivity) context).startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);
                    // The position that getView stored in the Map is written to
                    // ChatConfig.maxVersion when the detail opens.
                    ChatConfig.maxVersion =  (Integer) lady.get("position");
                    
                    // Marks the mail as read in the shared Map and redraws the list, which swaps
                    // the new badge for the replied badge or hides it.
                    if((Integer) lady.get("readflag") == 0){
                        lady.put("readflag", 1);
                    	notifyDataSetChanged();
                    }
                }
            }
            break;
        }
        // A photo tap toggles the row in select mode; otherwise it opens the lady's profile by
        // womanid and display name.
        case R.id.item_photo_container: {
        	if (selectMode) {
                toggleItem((View) view.getParent());
            } else {// lady信息查询
	        	Map lady = (Map) view.getTag();
				Intent intent = LadyDetailActivity.createIntent(context, (String) lady.get("womanid"), UserNameUtil.getDisplayName(lady));
				((BaseActivity) context).startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);
            }
        	break;
        }
        default:
            break;
        }
        
    }

}
