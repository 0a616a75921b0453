/*
 * Supplies the cells of one page of an emoticon grid. Each page sees a window of the shared list
 * that starts at pageIndex * pageSize. getView builds a framed image with a progress spinner over
 * it, and reuses convertView through an EmoticonViewHolder tag. A cell shows its thumbnail when
 * EmotionUtil returns a path, and keeps the spinner visible while the path is null. Every cell
 * gets the same EmoticonItemClickListener, which reads the cell's in-page position from the
 * item_position tag and resolves it back through getItem.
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

/**
 * Emoticon grid item adapter
 */
public final class EmoticonGridAdapter extends BaseAdapter {
    private Context context;
    private List items;
    private int pageIndex;   // current page index
    /**
     * Index into items of this page's first cell; getItem and the thumbnail lookup add the in-page
     * position to it.
     */
    private int pageOffset;  // current page global offset
    private int itemSize;
    private int itemCount;

    public EmoticonGridAdapter(Context context, List items, int pageIndex, int pageSize) {
        this.context = context;
        this.items = items;
        // Cells are square, 60dp on each side.
        this.itemSize = UiUtils.dpToPx(context, 60);

        this.pageIndex = pageIndex;
        this.pageOffset = pageIndex * pageSize;
        // The last page holds only the remainder. With 23 items and pageSize 10, page 2 gets 23 <
        // 30, so 23 - 20 = 3 cells. Page 1 gets 23 < 20, which is false, so it keeps the full 10.
        this.itemCount = (items.size()) < ((pageIndex+1) * pageSize)
            ? items.size() - pageIndex * pageSize
            : pageSize;
    }

    /**
     * One listener is shared by all cells; it tells them apart by the item_position tag set in
     * getView.
     */
    private View.OnClickListener clickListener = new EmoticonItemClickListener(this);

    @Override
    public final int getCount() {
        return itemCount;
    }

    @Override
    public final Object getItem(int position) {
        // position is relative to this page, so it is shifted by pageOffset; position 3 on page 1
        // with pageSize 10 reads items index 13.
        return this.items.get(pageOffset + position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Fresh cells are built in code and tagged with their holder; reused cells already carry
        // the holder that is read below.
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
            int progressSize = context.getResources().getDimensionPixelSize(R.dimen.emotion_progrss_wh);
            params = new FrameLayout.LayoutParams(progressSize, progressSize, Gravity.CENTER);
            layout.addView(progress, params);

            EmoticonViewHolder viewHolder = new EmoticonViewHolder();
            viewHolder.image = image;
            viewHolder.progress = progress;
            layout.setTag(viewHolder);

            view = layout;

        } else {
            view = convertView;
        }

        NameValue item = (NameValue) getItem(position);

        // The thumbnail is looked up by global index, not by in-page position; a null path leaves
        // the spinner showing.
        String path = EmotionUtil.getThumbPath((QpidApplication) context.getApplicationContext(), item.getKey(), this.pageOffset + position);
        EmoticonViewHolder viewHolder = (EmoticonViewHolder) view.getTag();
        if (path == null) {
            viewHolder.progress.setVisibility(View.VISIBLE);
        } else {
            viewHolder.progress.setVisibility(View.GONE);
            Bitmap bmp = BitmapFactory.decodeFile(path);
            viewHolder.image.setImageBitmap(bmp);
        }

        // Re-tagged on every bind because a recycled cell may have shown another position.
        view.setTag(R.id.item_position, position);
        view.setOnClickListener(clickListener);

        return view;
    }
}
