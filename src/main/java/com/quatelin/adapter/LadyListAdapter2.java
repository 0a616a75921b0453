/*
 * Binds lady search results to list rows, where each result is a map keyed by field names such as
 * "womanid", and offers an optional selection mode for batch deletion. getView reads the map and
 * fills the row. When mode is 0, it picks click handlers by isSelectMode and overlays the online
 * status merged in through appendData. In browse mode, a long press with a selection fragment
 * present switches to select mode, starts a BatchDeleteCallback and selects the pressed row,
 * reading the row position from the view's plain tag set in getView.
 */
package com.quatelin.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatelin.chat.model.OnlineStatus;
import com.quatelin.charmingdate.R;
import com.quatelin.chatblock.LadySearchListFragment;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.emotion.UserNameUtil;
import com.quatelin.framework.view.SelectableListAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 适用于女士搜索列表
 *
 */
public final class LadyListAdapter2 extends SelectableListAdapter implements
        View.OnLongClickListener {

    /**
     * When true every row shows the online lady icon; otherwise the icon is cleared before any
     * merged status is applied.
     */
    public boolean online;
    Context context;
    private LayoutInflater inflater;
    /**
     * Online status per woman id, filled by appendData and read in getView.
     */
    private HashMap checkedData;
    /**
     * Row click while in select mode.
     */
    View.OnClickListener photoClickListener = new ItemClickListener(this);
    /**
     * Row click in browse mode, and whenever mode is not 0.
     */
    View.OnClickListener itemClickListener = new LadyDetailClickListener(this);
    /**
     * 当前模式，是选择女士模式还是查看模式
     */
    private int mode;
    /**
     * 女士选择Fragment
     */
    LadySearchListFragment selectionListener;
    BatchDeleteCallback actionMode;

    public LadyListAdapter2(Context context, int pageSize) {
        this.context = context;
        // The second argument is stored as mode, so any nonzero value turns off selection, long
        // press and the status overlay.
        this.mode = pageSize;
        inflater = LayoutInflater.from(context);
    }

    public LadyListAdapter2(Context context2, LadySearchListFragment selectionListener2) {
        // The same key that getView reads the id from.
        this.idKey = "womanid";
        this.context = context2;
        this.selectionListener = selectionListener2;
        this.mode = 0;
        this.inflater = LayoutInflater.from(context2);
    }

    /**
     * 合并女士在线状态
     */
    public final void appendData(HashMap data) {
        if (checkedData == null) {
            // The first map is kept by reference; later calls copy their entries into it,
            // replacing the statuses of ids already present.
            this.checkedData = data;
        } else {
            this.checkedData.putAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewgroup) {
        View view = null;
        if (convertView != null) {
            view = convertView;
        } else {
            view = inflater.inflate(R.layout.item_lady_list, viewgroup, false);
            UiUtils.cacheViews(view, new int[]{
                    R.id.item_photo,
                    R.id.item_photo_status,
                    R.id.item_id,
                    R.id.item_name,
                    R.id.item_desc1,
                    R.id.item_desc2,
                    R.id.item_cursor,
                    R.id.item_checkbox});
        }
        ImageView photo = (ImageView) view.getTag(R.id.item_photo);
        ImageView photoStatus = (ImageView) view.getTag(R.id.item_photo_status);
        CheckBox checkBox = (CheckBox) view.getTag(R.id.item_checkbox);
        TextView id = (TextView) view.getTag(R.id.item_id);
        TextView name = (TextView) view.getTag(R.id.item_name);
        TextView desc1 = (TextView) view.getTag(R.id.item_desc1);
        TextView desc2 = (TextView) view.getTag(R.id.item_desc2);
        ImageView itemCursor = (ImageView) view.getTag(R.id.item_cursor);

        Map<String, Object> map = (Map<String, Object>) getItem(position);
        String wId = (String) map.get("womanid");
        String wUrl = (String) map.get("photoURL");
        String wName = UserNameUtil.getDisplayName(map);
        // Unboxing throws a NullPointerException if the map has no age entry.
        int age = (Integer) map.get("age");
        String weight = (String) map.get("weight");
        String height = (String) map.get("height");
        String country = (String) map.get("country");
        String province = (String) map.get("province");

        if (online) {
            photoStatus.setImageResource(R.drawable.icon_online_lady);
            photoStatus.setVisibility(View.VISIBLE);
        } else {
            photoStatus.setImageResource(0);
        }
        id.setText(context.getResources().getString(R.string.lady_id,
                new Object[]{wId}));
        name.setText(wName);
        desc1.setText(Html.fromHtml(context.getResources().getString(
                R.string.desc_age_weight_height, new Object[]{Integer.valueOf(age),
                        weight, height})));
        desc2.setText(Html.fromHtml(context.getResources().getString(
                R.string.desc_province_country, new Object[]{province, country})));
        loadImage(wUrl, photo);

        // Only mode 0 gets selection handling and the status overlay; other modes just set the
        // browse click handler.
        if (mode == 0) {
            if (isSelectMode()) { // 选择模式
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(this.isSelected(map));
                view.setOnClickListener(photoClickListener);
                // Long press is turned off while already selecting.
                view.setOnLongClickListener(null);
                itemCursor.setVisibility(View.GONE);
            } else {
                view.setOnClickListener(itemClickListener);//女士详情
                checkBox.setVisibility(View.GONE);
                view.setTag(R.id.item_data, map);
                view.setOnLongClickListener(this);
                itemCursor.setVisibility(View.VISIBLE);
            }
            photoStatus.setVisibility(View.VISIBLE);
            // A merged status present for this id replaces the icon set from the online flag.
            if (checkedData != null) {
                OnlineStatus onlineStatus = (OnlineStatus) checkedData.get(wId);
                if (onlineStatus != null) {
                    UiUtils.setOnlineStatusIcon(photoStatus, onlineStatus.clientType,
                            onlineStatus.statusId);
                }
            }
        } else {
            view.setOnClickListener(itemClickListener);
        }
        // This unkeyed tag is separate from the keyed tags that cacheViews uses; onLongClick reads
        // the position from it.
        view.setTag(Integer.valueOf(position));
        return view;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Acts only when a selection fragment is present. It enters select mode, starts batch
        // delete, selects the pressed row and shows the count. It consumes the event when it
        // acts, so no click follows; otherwise the event is left unconsumed.
        if (selectionListener != null) {
            enterSelectMode();
            actionMode = new BatchDeleteCallback(this, context);
            selectionListener.setupActionBar(actionMode);
            toggleSelection(((Integer) v.getTag()).intValue(), v);
            // Counted after the toggle, so the pressed row is included.
            int size = getSelectedItems().size();
            actionMode.updateCount(size);
            return true;
        }
        return false;
    }
}
