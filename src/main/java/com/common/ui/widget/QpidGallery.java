/*
 * Horizontal scroll view that builds a view for every adapter item at once inside a single inner
 * LinearLayout, with no view recycling. setAdapter rebuilds that row, tags each item view with its
 * index and gives it one shared click handler that reports clicks through the item click listener.
 * The spacing attribute, read before init in the styled constructors, becomes each item's margin
 * on all four sides.
 */
package com.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;

import com.quatelin.drawables.StyleableIds;

/**
 * Horizontally scrolling gallery.
 */
public class QpidGallery extends HorizontalScrollView {

	
	/**
	 * Margin in pixels for all four sides of every item; read from the first styleable attribute,
	 * default 0.
	 */
	private int spacing ;

    /*点击item的事件监听器*/
    AdapterView.OnItemClickListener onItemClickListener;

    /**
     * One handler shared by every item view; it reads the position from the view's tag.
     */
    private View.OnClickListener itemClickListener = new GalleryItemClickListener(this);
	private LinearLayout container;// 该LinearLayout将对控件内的每个子view进行依次排列
	SpinnerAdapter adapter;

    public QpidGallery(Context context) {
		super(context);
		init(context);
    }

	public QpidGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray t = context.obtainStyledAttributes(attrs,StyleableIds.QpidGallery);

		// getDimension returns a float, which is truncated to whole pixels here.
		spacing=(int)t.getDimension(0,0);
		init(context);
		t.recycle();
	}

    public QpidGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		
		
		TypedArray t = context.obtainStyledAttributes(attrs,StyleableIds.QpidGallery);

		spacing=(int)t.getDimension(0,0);
		
		
		init(context);
		
		t.recycle();
       
    }
    
    /**
	 * 初始化container
	 * @param context
	 */
	private void init(Context context) {
  
		setHorizontalFadingEdgeEnabled(false);
		//设置显示滚动条,默认显示,故设为不可见
        setHorizontalScrollBarEnabled(false);
      
        // The inner row holds the item views; a LinearLayout is horizontal by default.
        container = new LinearLayout(context);
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(container, layout);
	}
	
	/**
	 * Position equals child index because setAdapter adds items in order; an out-of-range position
	 * returns null.
	 */
	public final View getItemView(int position) {
		return container.getChildAt(position);
	}
	/**
	 * Removes the child at position only when position is below the adapter's count, so an adapter
	 * must be set first.
	 */
	public final void removeItemView(int position) {
			for(int i = 0; i < adapter.getCount(); i++) {
				
				if(i==position){
					View convertView = container.getChildAt(position);
					container.removeView(convertView);
				}
			}
		}
   
	// 设置点击item的事件监听器.
	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}
	
	 /**
     * 设置所有的子View 
     * @param adapter
     */
    public final void setAdapter(SpinnerAdapter adapter) {
        this.adapter = adapter;
        // A null adapter counts as empty and only clears the row.
        int count = adapter == null ? 0 : adapter.getCount();
        if(count == 0) {
        	container.removeAllViews();
        }else{
        	int end = count;
            container.removeAllViews();
            for(int i = 0; i < end; i++){
            	// No convert view is passed, so the adapter creates each item view anew.
            	View convertView = adapter.getView(i, null, this);
                convertView.setTag(i);//给view添加标签.
                convertView.setOnClickListener(itemClickListener);
            	// Each item view must already carry LinearLayout.LayoutParams; they are reused
            	// with their margins overwritten.
            	LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) convertView.getLayoutParams();
            	layout.leftMargin = spacing;
            	layout.rightMargin = spacing;
            	layout.topMargin = spacing;
            	layout.bottomMargin = spacing;
                container.addView(convertView, layout);
            }
        }
    }

}
