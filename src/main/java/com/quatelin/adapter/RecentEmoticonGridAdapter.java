/*
 * Supplies the cells of the single recent-emoticons grid. It builds the same framed image with
 * spinner as the paged grid, and reuses convertView through a RecentEmoticonViewHolder tag. A cell
 * shows the thumbnail at the path EmotionUtil returns, or keeps the spinner while that path is
 * null. Taps go to one shared RecentEmoticonItemClickListener that reads the item_position tag.
 * Unlike the paged grid, the count is the full list size, so the whole list appears in one grid.
 */
package com.quatelin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galbeto.app.core.QpidApplication;
import com.quatelin.chat.model.NameValue;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.EmotionUtil;
import com.quatelin.framework.emotion.UiUtils;

import java.util.List;

public final class RecentEmoticonGridAdapter extends BaseAdapter {
    private Context context;
    private List items;
    private int pageOffset;
    private int itemCount;

    private int itemSize;
    private int pageIndex;

    private View.OnClickListener clickListener = new RecentEmoticonItemClickListener(this);

    public RecentEmoticonGridAdapter(Context context, List items, int pageIndex, int pageSize) {
        this.context = context;
        this.items = items;
        this.itemSize = UiUtils.dpToPx(context, 60);

        this.pageIndex = pageIndex;
        // RecentEmoticonPagerAdapter creates this adapter with page index 0, which makes the
        // offset 0.
        this.pageOffset = pageIndex * pageSize;
        this.itemCount = items.size();
    }


    @Override
    public final int getCount() {
        // Reads the list size at call time, so notifyDataSetChanged after the list grows shows the
        // new items.
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // With offset 0, position maps straight to the list index.
        return this.items.get(pageOffset+position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            FrameLayout layout = new FrameLayout(context);
            layout.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));

            ImageView image = new ImageView(context);
            image.setId(R.id.emo_item_img);
            image.setPadding(8, 8, 8, 8);
            image.setBackgroundResource(R.drawable.expression_bg);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            layout.addView(image, params);

            ProgressBar progress = new ProgressBar(context);
            progress.setId(R.id.emo_item_progress);
            int progressSize = context.getResources()
                    .getDimensionPixelSize(R.dimen.emotion_progrss_wh);
            params = new FrameLayout.LayoutParams(progressSize, progressSize, Gravity.CENTER);
            layout.addView(progress, params);

            RecentEmoticonViewHolder viewHolder = new RecentEmoticonViewHolder();
            viewHolder.image = image;
            viewHolder.progress = progress;
            layout.setTag(viewHolder);

            view = layout;

        } else {
            view = convertView;
        }

        NameValue item = (NameValue) getItem(position);

        // Asks for the thumbnail by the same global index the paged grid uses.
        String path = EmotionUtil.getThumbPath((QpidApplication) context.getApplicationContext(), item.getKey(), this.pageOffset + position);
        RecentEmoticonViewHolder viewHolder = (RecentEmoticonViewHolder) view.getTag();
        // A null path means no thumbnail file yet; the spinner stays until
        // RecentEmoticonPagerAdapter.updateItemImage replaces it.
        if (path == null) {
            viewHolder.progress.setVisibility(View.VISIBLE);
        } else {
            viewHolder.progress.setVisibility(View.GONE);
            Bitmap bmp = BitmapFactory.decodeFile(path);
            viewHolder.image.setImageBitmap(bmp);
        }

        // Refreshed on each bind, since recycled cells move between positions.
        view.setTag(R.id.item_position, position);
        view.setOnClickListener(clickListener);

        return view;
    }

}
