/*
 * Generic single-choice list dialog. The createArgs methods mark the entry that matches a given
 * string as checked and pack the list and a height fraction into the arguments Bundle. createView
 * unpacks them into a ListView backed by a ListDialogAdapter, and getSelectedItem reads the
 * checked entry back. Subclasses such as CountryDialog call createArgs before showing and
 * getSelectedItem in onConfirm, so the adapter from createView must already exist. onTabSelected
 * switches between the list and an ID entry row.
 */
package com.quatelin.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.emotion.ListUtils;

import java.io.Serializable;
import java.util.List;

public class ListDialog extends BaseDialog
{
  private ListDialogAdapter adapter;
  protected List items;

  public final Bundle createArgs(int paramInt, List paramList, String paramString)
  {
    ListUtils.markChecked(paramList, paramString);
    Bundle localBundle = putArgs(paramInt, 0, R.string.btn_ok, R.string.btn_cancel);
    // The list is cast to Serializable, so callers must pass a serializable List such as
    // ArrayList, or the cast throws ClassCastException.
    localBundle.putSerializable("itemList", (Serializable)paramList);
    localBundle.putFloat("heightPercent", 0.5F);
    return localBundle;
  }

  public final Bundle createArgsWithPosition(int paramInt1, List paramList, String paramString, int paramInt2)
  {
    ListUtils.markChecked(paramList, paramString);
    Bundle localBundle = putArgs(R.string.unselected_text, 0, R.string.btn_ok, paramInt1);
    localBundle.putSerializable("itemList", (Serializable)paramList);
    localBundle.putFloat("heightPercent", 0.5F);
    localBundle.putInt("position", paramInt2);
    return localBundle;
  }

  @Override
  public final View createView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup)
  {
    // The list wraps its content unless capped below.
    int i = LinearLayout.LayoutParams.WRAP_CONTENT;
    this.items = ((List)getArguments().getSerializable("itemList"));
    View localView = paramLayoutInflater.inflate(R.layout.tab_list_dialog, paramViewGroup, false);
    ListView localListView = (ListView)localView.findViewById(R.id.list);
    // A stored value of -1 turns the cap off, but both createArgs methods store 0.5. On a screen
    // 1920 pixels tall, a capped list is therefore 960 pixels high.
    float f = getArguments().getFloat("heightPercent");
    // Limit the list height in landscape or when there are many items
    if (f != -1.0F)
    {
      DisplayMetrics localDisplayMetrics = UiUtils.getDisplayMetrics2(getActivity());
      // A square screen counts because the test is less-or-equal, and only six or more items count
      // as many.
      if ((localDisplayMetrics.heightPixels <= localDisplayMetrics.widthPixels) || (this.items.size() > 5))
        i = (int)(localDisplayMetrics.heightPixels * f);
    }
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, i);
    localListView.setLayoutParams(localLayoutParams);
    this.adapter = new ListDialogAdapter(getActivity());
    localListView.setAdapter(this.adapter);
    localListView.setSelector(R.drawable.list_item_bg);
    this.adapter.setData(this.items);
    return localView;
  }

  @Override
  public final void onDataResult(int paramInt, Bundle paramBundle)
  {
  }

  public final String getSelectedItem()
  {
    // The checked value is cast to String, so item values must be strings. Calling this before
    // createView has created the adapter throws NullPointerException.
    return (String)this.adapter.getCheckedValue();
  }

  @Override
  public final void onTabSelected(int paramInt)
  {
    super.onTabSelected(paramInt);
    Dialog localDialog = getDialog();
    Button localButton1 = (Button)localDialog.findViewById(R.id.dialog2_tab1);
    Button localButton2 = (Button)localDialog.findViewById(R.id.dialog2_tab2);
    ListView localListView = (ListView)localDialog.findViewById(R.id.list);
    LinearLayout localLinearLayout = (LinearLayout)localDialog.findViewById(R.id.rowId);
    EditText localEditText = (EditText)localDialog.findViewById(R.id.edtId);
    // Tab 0 shows the list and stores tab index 1, and tab 1 shows the ID row and stores index 2,
    // so the stored index is one more than the tab position.
    if (paramInt == 0)
    {
      localLinearLayout.setVisibility(View.GONE);
      localListView.setVisibility(View.VISIBLE);
      if (UiUtils.isSoftInputUnspecified(getActivity()))
        UiUtils.hideSoftInput(getActivity(), localEditText);
      setTabIndex(1);
      localButton1.setSelected(true);
      localButton2.setSelected(false);
    }
    while (paramInt != 1)
      return;
    // An empty or one-character field is refilled with the site code, and the cursor is put at
    // position 1 so typing continues from there.
    if (localEditText.getText().length() <= 1)
    {
      localEditText.setText(application.deviceManager.getSiteCode());
      localEditText.setSelection(1);
    }
    localEditText.requestFocus();
    UiUtils.showSoftInput2(getActivity(), localEditText);
    localListView.setVisibility(View.GONE);
    localLinearLayout.setVisibility(View.VISIBLE);
    setTabIndex(2);
    localButton2.setSelected(true);
    localButton1.setSelected(false);
  }
}
