/*
 * Base for list adapters backed by an ArrayList. It substitutes an empty list for null and
 * supplies count and item lookup from that list, along with a LayoutInflater; subclasses provide
 * getView.
 */
package com.quatelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * BaseAdapter基类
 * 
 */
public abstract class ListAdapterBase extends BaseAdapter {

    protected final Object lock = new Object();
    // 存放列表数据
    protected ArrayList items;
    protected LayoutInflater inflater;

    /**
     * 构造函数
     * 
     * @param context
     * @param items
     */
    public ListAdapterBase(Context context, ArrayList items) {
        // A null list becomes a new empty list, so getCount returns 0.
        this.items = items == null ? new ArrayList() : items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final ArrayList getItems() {
        // Returns the held list itself, so changes made through it change what the adapter
        // reports.
        return this.items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
    	// No stable ids: every position reports 0.
    	return 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

}
