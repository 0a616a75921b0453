package com.quatelin.framework.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quatelin.chat.model.Checkable;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，数据保存在自己的列表里
 */
public abstract class BaseListAdapter extends BaseAdapter {
	private final List data = new ArrayList();

	/** 替换全部数据 */
	public void setData(List list) {
		data.clear();
		appendData(list);
	}

	/** 追加数据（上拉加载的下一页） */
	public void appendData(List list) {
		if (list != null) {
			data.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		data.clear();
		notifyDataSetChanged();
	}

	public final List getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 第一个选中项的值，没有选中项时为null */
	public final Object getCheckedValue() {
		for (Object item : data) {
			if (((Checkable) item).isChecked()) {
				return ((Checkable) item).getValue();
			}
		}
		return null;
	}

	protected final void loadImage(String url, ImageView imageView) {
		ImageLoader.displaySimple(imageView, url, R.drawable.icon_lady);
	}

	protected final View inflateItem(Context context, ViewGroup parent, int layoutId) {
		return LayoutInflater.from(context).inflate(layoutId, parent, false);
	}
}
