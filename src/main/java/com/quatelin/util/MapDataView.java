/*
 * Shows one label/value row per configured key, in the order of two string arrays named by XML
 * attributes, with values taken from the map given to setData. Each setData call checks the
 * arrays, drops existing rows and rebuilds the whole list.
 */
package com.quatelin.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatelin.charmingdate.R;
import com.quatelin.drawables.StyleableIds;

import java.util.Map;

public class MapDataView extends LinearLayout{

	
	private String[] keyArray;
	private String[] labelArray;
	private LayoutInflater inflater =  null;
	
	
	public MapDataView(Context context, AttributeSet attrs) {
	   super(context, attrs);
	   inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.MapDataView);
	   // Index 1 names the key array and index 0 the label array; a 0 id means the attribute was
	   // absent, which leaves that array null.
	   int keyArrayId = typedArray.getResourceId(1, 0);
	   int labelArrayId = typedArray.getResourceId(0, 0);
	   
	   if(keyArrayId!=0){
		   keyArray = getResources().getStringArray(keyArrayId);
	   }
	   if(labelArrayId!=0){
		   labelArray = getResources().getStringArray(labelArrayId);
	   }
	   this.setOrientation(LinearLayout.VERTICAL);
	}
	
	public final void setData(Map source){

		
		// Both arrays must exist and pair up one-to-one; otherwise setData throws before removing
		// the current rows.
		if(labelArray==null || keyArray==null || labelArray.length!=keyArray.length){
			throw new RuntimeException("keyArray和labelArray没有配置或个数不一致！");
		}
		this.removeAllViews();
		for (int i=0;i<keyArray.length;i++){
			String key = keyArray[i];
			String label = labelArray[i];
			Object value = source.get(key);
			
			View row = inflater.inflate(R.layout.comp_labelvalue_item, null);
			this.addView(row);
			
			TextView tvLabel = (TextView)row.findViewById(R.id.tvLabel);
			TextView tvValue = (TextView)row.findViewById(R.id.tvValue);
			
			tvLabel.setText(label);
			// A key that is missing from the map, or maps to null, shows an empty value.
			tvValue.setText(value==null?"":value.toString());
			// Only the last row hides its divider, so dividers appear between rows but not under
			// the final one.
			if(i==keyArray.length-1){
				ImageView divider = (ImageView) row.findViewById(R.id.ivDivider);
				divider.setVisibility(View.GONE);
			}
		}
	}
}
