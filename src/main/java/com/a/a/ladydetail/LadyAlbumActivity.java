/*
 * Shows a full-screen pager of photos whose URLs come in one comma-separated photoUrlList extra.
 * The per-photo arrays loadStates, photoTasks and bitmaps use the same index as photoUrls.
 * loadAround starts BitmapLoadTask loads for the current page and one neighbour. The click,
 * page-change, image-load and handler helpers created in the field initializers are given this
 * activity. onDestroy cancels the tasks and recycles the bitmaps.
 */
package com.a.a.ladydetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galbeto.app.util.imagezoom.ImagePagerAdapter;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.image.BitmapLoadTask;
import com.quatelin.framework.image.ImageLoadListener;
import com.quatelin.framework.emotion.Logger;

/** 女士相册 */
public class LadyAlbumActivity extends BaseActivity implements View.OnClickListener {
    ViewPager pager;

    /**
     * Static and set in onCreate from the default display, only when there is at least one URL.
     */
    public static int screenWidth;
    public static int screenHeight;

    private String[] photoUrls;
    // 照片加载状态标记
    int[] loadStates;
    private BitmapLoadTask[] photoTasks;

    private int photoCount;
    private View topBar;
    private TextView countView;
    ImagePagerAdapter pagerAdapter;

    /**
     * Recycled in onDestroy if present and not yet recycled.
     */
    Bitmap[] bitmaps;

    View.OnClickListener pageClickListener = new LadyAlbumClickListener(this);

    private OnPageChangeListener pageListener = new AlbumPageChangeListener(this);
    private ImageLoadListener imageLoadListener = new AlbumImageLoadCallback(this);
    Handler handler = new AlbumImageHandler(this);

    /**
     * 以指定页为圆心，加载照片
     *
     * @param position
     */
    final void loadAround(int position) {
        // Out-of-range positions load nothing.
        if (position < 0 || position >= photoUrls.length) {
            return;
        }

        // 首先加载当前页
        loadPhoto(position);

        int p;

        // 下一页
        p = position + 1;
        // Loads the next photo, or the previous one only when there is no next. With 5 photos,
        // position 2 loads 2 and 3, and position 4 loads 4 and 3.
        if (p >= 0 && p < photoUrls.length) {
            loadPhoto(p);
        }
        else {
            //上一页
            p = position - 1;
            if (p >= 0 && p < photoUrls.length) {
                loadPhoto(p);
            }
        }
    }

    private void loadPhoto(int index) {
        if (loadStates[index] <= 0) {
            Logger.debug("LadyPhotoActivity", "正在加载第" + index + "张图片。");

            //先设置状态，再尝试启动

            loadStates[index] = 1;

            BitmapLoadTask task = new BitmapLoadTask(this, index, null, photoUrls[index], 10);
            task.setListener(imageLoadListener);
            task.start();

            //再保存任务对象

            photoTasks[index] = task;

        }
    }

    final void showPageCount(int position) {
        StringBuffer sb = new StringBuffer();
        // Shown 1-based: position 2 of 5 photos reads "3 / 5".
        sb.append(position + 1);
        sb.append(" / ");
        sb.append(photoCount);

        countView.setText(sb.toString());
    }

    /**
     * 显示/关闭上下控制条
     */
    public final void toggleControls() {
        // Hides or shows both bars together, based on countView. An INVISIBLE countView leaves
        // both unchanged.
        if (countView.getVisibility() == View.VISIBLE) {
            countView.setVisibility(View.GONE);
            topBar.setVisibility(View.GONE);
        }
        else if (countView.getVisibility() == View.GONE) {
            countView.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finishWithSlide();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 固定显示全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gallery);
        getCustomActionBar().hideWithContainer();

        topBar = findViewById(R.id.topbar);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        findViewById(R.id.ivBack).setOnClickListener(this);

        pager = (ViewPager) findViewById(R.id.viewPager);
        countView = (TextView) findViewById(R.id.tvCount);

        Intent intent = getIntent();
        String jsonPhotos = intent.getStringExtra("photoUrlList");

        int currentItem = intent.getIntExtra("POSITION", -1);

        boolean gender = intent.getBooleanExtra("man", false);
        String ladyName = intent.getStringExtra("ladyName");
        if (ladyName == null) {
            tvTitle.setText(getResources().getString(R.string.title_lady_photo, ""));
        }
        else {
            tvTitle.setText(getResources().getString(R.string.title_lady_photo, ladyName));
        }
        // Each comma-separated entry is one photo URL, and photoCount sets the size of every
        // per-photo array.
        photoUrls = jsonPhotos.split(",");
        photoCount = photoUrls.length;
        bitmaps = new Bitmap[photoCount];
        loadStates = new int[photoCount];
        photoTasks = new BitmapLoadTask[photoUrls.length];

        if (photoUrls.length > 0) {
            // The man flag picks the placeholder drawable: the man icon or the lady icon.
            pagerAdapter = new ImagePagerAdapter(this, photoCount, photoUrls, gender ? R.drawable.icon_man_big : R.drawable.icon_lady_big);
            pagerAdapter.setPageClickListener(pageClickListener);
            pager.setAdapter(pagerAdapter);

            screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
            pager.setOnPageChangeListener(pageListener);

            // Without a POSITION extra (-1), nothing is loaded or counted here.
            if (currentItem != -1) {
                showPageCount(currentItem);
                loadAround(currentItem);
                pager.setCurrentItem(currentItem);
            }
        }
    }

    /** 退出Activity的时候    需要清除那几张有可能已经加载了的大图片  以防内存泄露  */
    @Override
    protected void onDestroy() {
        // Cancels each started task and recycles each bitmap still held.
        int count = photoUrls.length;
        for (int i = 0; i < count; ++i) {
            if (photoTasks[i] != null) {
                photoTasks[i].cancel(true);
            }
            if (bitmaps[i] != null) {
                Bitmap bitmap = bitmaps[i];
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Returns to the page saved under POSITION, or to 0 if none was saved.
        int currentItem = savedInstanceState.getInt("POSITION", 0);
        pager.setCurrentItem(currentItem);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("POSITION", pager.getCurrentItem());
    }

}
