/*
 * Two-tab video search dialog: one tab picks an age range and the other takes a typed ID.
 * onTabSelected shows the matching row and records the tab as 1 or 2 through setTabIndex.
 * onConfirm reads that number to choose which search to send to the parent VideoListFragment2.
 * setAge updates the age label that the age search reads.
 */
package com.quatelin.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatelin.charmingdate.R;
import com.quatelin.chatblock.VideoListFragment2;
import com.quatelin.framework.emotion.UiUtils;

public final class VideoFilterDialog extends BaseDialog {
    private RelativeLayout ageSpinner;
    public String ladyId;
    View.OnClickListener ageClickListener =  new VideoFilterClickListener(this);
    private TextView ageText;

    static void showAgeDialog(VideoFilterDialog dialog) {
        // The picker receives this dialog and "20-35" as its starting range, and is shown on this
        // dialog's fragment manager.
        AgeRangeSimpleDialog.newInstance(dialog, "20-35").show(dialog.getFragmentManager(), "select_age_dialog");
    }

    public static VideoFilterDialog newInstance()
    {
        VideoFilterDialog dialog = new VideoFilterDialog();
        Bundle args = dialog.putArgs(0, R.array.dialog_tabs, R.string.btn_search, R.string.btn_cancel);
        dialog.setArguments(args);
        return dialog;
    }

    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View dialogBody = layoutInflater.inflate(R.layout.video_filter_layout, null);

        this.ageSpinner = (RelativeLayout)dialogBody.findViewById(R.id.spnAge);
        this.ageText = (TextView)dialogBody.findViewById(R.id.tvAge);
        this.ageSpinner.setOnClickListener(this.ageClickListener);
        return dialogBody;
    }

    public void onDataResult(int paramInt, Bundle paramBundle)
    {
    }

    public void setAge(String age) {
        // A null or empty value leaves the current label unchanged.
        if ((age != null) && (!age.equals(""))) {
            this.ageText.setText(age);
        }
    }

    public boolean onConfirm() {
        // Tab index 2 is the ID tab. The ID is upper-cased; an empty entry shows a toast and
        // returns false so the dialog stays open, and otherwise the search runs with empty age
        // bounds.
        if (getTabIndex() == 2) {
            this.ladyId = ((EditText)getDialog().findViewById(R.id.edtId)).getText().toString().toUpperCase();
            if (this.ladyId.equals(""))
            {
                UiUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.enter_lady_id));
                return false;
            }

            ((VideoListFragment2)this.getParentFragment()).searchVideos("", "", this.ladyId);
        } else if (this.getTabIndex() == 1) {
            String minAge = null;
            String maxAge = null;
            // The label is split on "-", so "20-35" yields minAge "20" and maxAge "35" for a
            // search with no ID.
            String tmpAge = ageText.getText().toString();
            String[] as = tmpAge.split("-");
            if (as.length != 0) {
                minAge = as[0];
                maxAge = as[1];
            }

            ((VideoListFragment2)this.getParentFragment()).searchVideos(minAge, maxAge, "");
        }
        return true;

    }

    @Override
    public void onTabSelected(int selectedIndex) {
        super.onTabSelected(selectedIndex);

        Button tab1 = (Button)this.getDialog().findViewById(R.id.dialog2_tab1);
        Button tab2 = (Button)this.getDialog().findViewById(R.id.dialog2_tab2);
        LinearLayout rowRegion = (LinearLayout)this.getDialog().findViewById(R.id.rowRegion);
        LinearLayout rowId = (LinearLayout)this.getDialog().findViewById(R.id.rowId);
        EditText edtId = (EditText)this.getDialog().findViewById(R.id.edtId);
        // Selected index 0 maps to tab index 1, and 1 maps to 2; these are the numbers onConfirm
        // tests.
        if (selectedIndex == 0) {
            rowRegion.setVisibility(View.VISIBLE);
            rowId.setVisibility(View.GONE);
            // The keyboard is hidden only when the soft input mode is unspecified.
            if(UiUtils.isSoftInputUnspecified(getActivity())) {
                UiUtils.hideSoftInput(getActivity(), edtId);
            }
            setTabIndex(1);
            tab1.setSelected(true);
            tab2.setSelected(false);
        } else if (selectedIndex == 1) {
            // An empty field, or one holding a single character, is reset to the site code with
            // the cursor after its first character; longer entries are kept.
            if(edtId.getText().length() <= 1) {
                edtId.setText(application.deviceManager.getSiteCode());
                edtId.setSelection(1);
            }
            // Focus and the soft keyboard go to the ID field so typing can start at once.
            edtId.requestFocus();

            UiUtils.showSoftInput2(getActivity(), edtId);

            rowRegion.setVisibility(View.GONE);
            rowId.setVisibility(View.VISIBLE);
            setTabIndex(2);
            tab2.setSelected(true);
            tab1.setSelected(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
