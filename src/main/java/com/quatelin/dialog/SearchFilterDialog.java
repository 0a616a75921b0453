/*
 * Search and match filter dialog whose visible rows depend on dialogType, which onCreate reads
 * from the arguments before createView and onActivityCreated branch on it. Row clicks open child
 * pickers, and setCountryText, setAgeText and setSelectedValue put chosen values back into the
 * labels and fields. onConfirm turns the labels into a query map: match settings are saved with
 * SearchConditionTask, and region filters go straight to the parent list fragment. An ID search
 * starts LadyQueryTask and keeps the dialog open until onDataResult gets the reply and notifies
 * the parent.
 */
package com.quatelin.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.e.ResponseEntity;
import com.quatelin.util.ToastUtil;
import com.quatelin.chatblock.LadyListFragment;
import com.quatelin.chatblock.LadySearchFragment;
import com.quatelin.chatblock.LadySearchListFragment;
import com.quatelin.chatblock.MatchListFragment;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.fragment.BasePullToRefreshFragment;
import com.quatelin.chat.model.CheckableItem;
import com.quatelin.mail.task.LadyQueryTask;
import com.quatelin.mail.task.SearchConditionTask;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFilterDialog extends BaseDialog {
	Date selectedDate;
	int maxYear;
	TextView startDateText;
	TextView endDateText;
	String[] countries;

	private int dialogType;
	private CheckBox onlineCheckBox;

	private RelativeLayout ageLayout;
	private RelativeLayout countryLayout;
	private RelativeLayout ageMLayout;
	private RelativeLayout childrenLayout;
	private RelativeLayout educationLayout;
	private RelativeLayout maritalLayout;

	private TextView ageText;
	private TextView countryText;
	private TextView ageMText;

	private TextView textChildren;
	private TextView textEducation;
	private TextView textMarital;

	/**
	 * Written by the date listeners. year is stored minus 1900 because the deprecated Date(year,
	 * month, day) constructor counts years from 1900, and month stays zero-based as DatePicker
	 * reports it.
	 */
	int year, month, day;

	/**
	 * Codes for the children, education and marital fields. They are shown through
	 * UiUtils.setLabelByValue and sent as m_children, m_education and m_marry in onConfirm.
	 */
	String childrenValue;
	String educationValue;
	String maritalValue;

	/**
	 * Created lazily in onConfirm for ID searches and dismissed whenever onDataResult is called.
	 */
	private ProgressDialog progressDialog;
	private SimpleDateFormat dateFormat;
	
	/**
	 * Cleared by the start-date listener for years before 2001 and by the end-date listener for
	 * years after maxYear. Nothing in this class sets it back to true.
	 */
	boolean allowDateChange = true;

	DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int adjusted, int monthOfYear,
				int dayOfMonth) {
			// An early year only clears the flag, and the start date is still stored and shown.
			// Picking year 2000 stores year 100.
			if(adjusted<2001){
				allowDateChange = false;
			}
			year = adjusted - 1900;
			month = monthOfYear;
			day = dayOfMonth;
			selectedDate = new Date(year, month, day);

			showDate(startDateText, selectedDate);

		}
	};

	DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int adjusted, int monthOfYear,
				int dayOfMonth) {
			// A year after maxYear is rejected: the end date and the shared fields keep their
			// previous values.
			if (adjusted > maxYear) {
				allowDateChange = false;
			}else{
				year = adjusted - 1900;
				month = monthOfYear;
				day = dayOfMonth;
				selectedDate = new Date(year, month, day);
				showDate(endDateText, selectedDate);
			}
		}
	};

	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int adjusted, int monthOfYear,
				int dayOfMonth) {
			year = adjusted - 1900;
			month = monthOfYear;
			day = dayOfMonth;
			selectedDate = new Date(year, month, day);
			showDate(endDateText, selectedDate);
		}
	};

	/**
	 * Fires on every wheel change of a DatePicker it is attached to, so the end-date label updates
	 * live rather than when the picker is confirmed.
	 */
	DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {

		@Override
		public void onDateChanged(DatePicker view, int adjusted,
				int monthOfYear, int dayOfMonth) {
			year = adjusted - 1900;
			month = monthOfYear;
			day = dayOfMonth;
			selectedDate = new Date(year, month, day);
			showDate(endDateText, selectedDate);
		}
	};

	View.OnClickListener clickListener2 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The age and match-age rows share one picker. The country row does nothing until
			// onActivityCreated has loaded at least one country.
			switch (v.getId()) {
			case R.id.spnCountry: {
				if (countries != null && countries.length > 0) {
					showCountryList(countries);
				}
			}
				break;
			case R.id.spnAge:
			case R.id.spnAgeM:
				showMatchAgeRange();
				break;

			case R.id.spnChildren:
				showChildrenSelect();
				break;

			case R.id.spnEducation:
				showEducationSelect();
				break;

			case R.id.spnMarital:
				showMaritalSelect();
				break;
			}
		}

	};

	public static SearchFilterDialog newInstance(int dialogType) {
		SearchFilterDialog f = new SearchFilterDialog();
		Bundle args = f.putArgs(0, R.array.dialog_tabs, R.string.btn_search,
				R.string.btn_cancel);
		args.putInt("dialogType", dialogType);
		f.setArguments(args);
		return f;
	}

	public static SearchFilterDialog newMatchInstance(Map<String, String> values) {
		// Match variant with dialogType fixed at 2. The values map is cast to Serializable, so it
		// must be a serializable Map such as HashMap, or the cast throws ClassCastException.
		SearchFilterDialog f = new SearchFilterDialog();
		Bundle args = f.putArgs(R.string.match_title, 0,
				R.string.match_btn_save, R.string.btn_cancel);
		args.putInt("dialogType", 2);
		args.putSerializable("match", (Serializable) values);
		f.setArguments(args);
		return f;
	}

	/**
	 * ID typed on the ID tab. It is upper-cased in onConfirm and handed to the parent fragment
	 * when the lookup in onDataResult finds a match.
	 */
	public String ladyId;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.filter_layout, null);

		ageLayout = (RelativeLayout) view.findViewById(R.id.spnAge);
		ageMLayout = (RelativeLayout) view.findViewById(R.id.spnAgeM);
		countryLayout = (RelativeLayout) view.findViewById(R.id.spnCountry);
		childrenLayout = (RelativeLayout) view.findViewById(R.id.spnChildren);
		educationLayout = (RelativeLayout) view.findViewById(R.id.spnEducation);
		maritalLayout = (RelativeLayout) view.findViewById(R.id.spnMarital);
		onlineCheckBox = (CheckBox) view.findViewById(R.id.chbOnline);

		ageText = (TextView) view.findViewById(R.id.tvAge);
		ageMText = (TextView) view.findViewById(R.id.tvAgeM);
		countryText = (TextView) view.findViewById(R.id.tvCountry);

		textChildren = (TextView) view.findViewById(R.id.tvChildren);
		textEducation = (TextView) view.findViewById(R.id.tvEducation);
		textMarital = (TextView) view.findViewById(R.id.tvMarital);

		switch (dialogType) {
		case 1:
		case 5:
			view.findViewById(R.id.rowRegion).setVisibility(View.VISIBLE);
			break;
		case 2:
			view.findViewById(R.id.rowMatch).setVisibility(View.VISIBLE);
			break;
		case 3:
			view.findViewById(R.id.rowRegion).setVisibility(View.VISIBLE);
			view.findViewById(R.id.chbOnline).setVisibility(View.VISIBLE);
			break;
		case 4:
			view.findViewById(R.id.rowId).setVisibility(View.VISIBLE);
			break;
		}

		ageLayout.setOnClickListener(clickListener2);
		ageMLayout.setOnClickListener(clickListener2);
		countryLayout.setOnClickListener(clickListener2);
		childrenLayout.setOnClickListener(clickListener2);
		educationLayout.setOnClickListener(clickListener2);
		maritalLayout.setOnClickListener(clickListener2);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		countries = application.deviceManager.getCountryFilterList();
		
		if (dialogType == 2) {
			Map<String, String> matchs = (Map<String, String>) getArguments()
					.getSerializable("match");

			// Only the match variant restores saved values. The keys are the same ones onConfirm
			// writes for SearchConditionTask.
			if (matchs != null) {
				String age1 = matchs.get("age1");
				String age2 = matchs.get("age2");
				childrenValue = matchs.get("m_children");
				educationValue = matchs.get("m_education");
				maritalValue = matchs.get("m_marry");

				// Either age being "0" means no saved range, so the label falls back to the 20-35
				// default that showMatchAgeRange also uses. age1 and age2 must be present, because
				// equals is called on them.
				if (!age1.equals("0") && !age2.equals("0")) {
					ageMText.setText(age1 + "-" + age2);
				} else {
					ageMText.setText("20-35");
				}
				UiUtils.setLabelByValue(getActivity(), textChildren,
						"children1", childrenValue);
				UiUtils.setLabelByValue(getActivity(), textEducation,
						"education1", educationValue);
				UiUtils.setLabelByValue(getActivity(), textMarital,
						"relationStatus1", maritalValue);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read here because onCreate runs before createView and onActivityCreated, and both of
		// them branch on dialogType.
		dialogType = getArguments().getInt("dialogType");

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDataResult(int requestCode, Bundle data) {

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// The reply carries a ResponseEntity under result. Only the first entry of its data list
		// is checked.
		if (requestCode == 2013) {
			ResponseEntity ent = (ResponseEntity) data
					.getSerializable("result");
			if (ent.isSuccess()) {
				Map<String, String> lady = null;
				List<?> list = ent.getDataList();
				if (list != null && list.size() != 0) {
					lady = (Map<String, String>) list.get(0);
				}

				// A non-empty first entry means the ID exists. The parent is told by its concrete
				// type, with onQueryChanged for the list fragments and searchById for
				// LadySearchFragment, and the dialog closes even when the parent is none of these.
				if (lady != null && !lady.isEmpty()) {
					BasePullToRefreshFragment parent = (BasePullToRefreshFragment) getParentFragment();
					if (parent instanceof LadySearchListFragment) {
						((LadySearchListFragment) parent).onQueryChanged(ladyId);
					} else if (parent instanceof MatchListFragment) {
						((MatchListFragment) parent).onQueryChanged(ladyId);
					} else if (parent instanceof LadyListFragment) {
						((LadyListFragment) parent).onQueryChanged(ladyId);
					} else if (parent instanceof LadySearchFragment) {
						((LadySearchFragment) parent).searchById(ladyId);
					}
					dismiss();
				} else {
					// An empty reply keeps the dialog open so the ID can be corrected. A failed
					// response shows nothing.
					ToastUtil.showToast(getActivity(),
							R.string.msg_lady_not_found, Toast.LENGTH_SHORT);
				}
			}
		}
	}

	@Override
	public boolean onConfirm() {
		// The return value tells the base dialog whether to close. ID searches return false and
		// close later from onDataResult.
		boolean isClose = true;

		String age1 = null;
		String age2 = null;

		Map<String, String> query = new HashMap<String, String>();

		if (dialogType == 2) {
			// The label has the form low-high, so "20-35" gives age1 "20" and age2 "35".
			String[] values = ageMText.getText().toString().split("-");
			if (values.length != 0) {
				age1 = values[0];
				age2 = values[1];

				query.put("age1", age1);
				query.put("age2", age2);
			}

			query.put("m_children", childrenValue);// 儿女
			query.put("m_education", educationValue);// 学历
			query.put("m_marry", maritalValue);// 婚姻

			SearchConditionTask task = new SearchConditionTask(query);
			application.startTask(task);
		}

		// Tab indexes come from onTabSelected: 2 is the ID tab and 1 is the filter tab.
		if (getTabIndex() == 2) {
			Dialog dialog = getDialog();
			EditText edtId = (EditText) dialog.findViewById(R.id.edtId);
			ladyId = edtId.getText().toString().toUpperCase();

			if (ladyId.equals("")) {
				UiUtils.showToast(getActivity(), getActivity().getResources()
						.getString(R.string.enter_lady_id));
				isClose = false;
			} else {
				// Reuses the spinner when it exists and is hidden. Otherwise a new one is created
				// and shown.
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				} else {
					progressDialog = UiUtils.createProgressDialog(getActivity());
					progressDialog.show();
				}
				LadyQueryTask task = new LadyQueryTask(ladyId, SearchFilterDialog.class
						.getName());
				application.startTask(task);
				// Stays open while LadyQueryTask runs.
				isClose = false;
			}
		} else if (getTabIndex() == 1) {
			String[] ages = ageText.getText().toString().split("-");
			if (ages.length != 0) {
				age1 = ages[0];
				age2 = ages[1];

				query.put("age1", age1);
				query.put("age2", age2);
			}

			String country = countryText.getText().toString();
			// "- All -" (the first entry of the country list) means no country filter and is sent as an empty string.
			if (country.equals("- All -"))
				country = "";

			query.put("country", country);

			// Types 3 and 1 replace the parent's whole parameter map and reload it with a null
			// query. The casts throw ClassCastException if the dialog was shown from another
			// fragment type.
			if (dialogType == 3) {
				query.put("isonline", onlineCheckBox.isChecked() ? "1" : "0");
				LadyListFragment parent = (LadyListFragment) getParentFragment();
				parent.searchParams = query;
				parent.onQueryChanged((String) null);
			}

			if (dialogType == 1) {
				LadySearchListFragment parent = (LadySearchListFragment) getParentFragment();
				parent.queryParams = query;
				parent.onQueryChanged((String) null);
			}
			
			if (dialogType == 5) {
				BasePullToRefreshFragment parent = (BasePullToRefreshFragment) getParentFragment();
				// Type 5 parses both ages as integers, so the age label must hold two numbers.
				if (parent instanceof LadySearchFragment) {
					((LadySearchFragment) parent).searchByAgeCountry(Integer.parseInt(age1), Integer.parseInt(age2), country);
				}
				isClose = true;
			}
		}

		return isClose;
	}

	/** 显示时间 */
	public void showDate(TextView tv, Date date) {
		// Removes a zero that follows a hyphen, so a month or day of 07 shows as 7, while 10 is
		// untouched.
		String dateTime = dateFormat.format(date).replace("-0", "-");
		tv.setText(dateTime);
	}

	public void setCountryText(String text) {
		// Entry point for CountryDialog. The label is the only place the chosen country is kept,
		// and onConfirm reads it back.
		countryText.setText(text);
	}

	/** 显示年龄S */
	void showMatchAgeRange() {
		// Uses getFragmentManager, unlike the other pickers, so the age dialog is not a child
		// fragment and reaches this dialog only through the reference passed to newInstance.
		DialogFragment df = AgeRangeDialog.newInstance(this, "20-35");
		df.show(getFragmentManager(), "select_age_dialog");
	}

	/** 显示年龄 */
	public void setAgeText(String value) {
		// Null or empty values are ignored. Type 4 updates no label.
		if (value != null && !value.equals("")) {
			switch (dialogType) {
			case 1:
			case 3:
			case 5:
				ageText.setText(value);
				break;

			case 2:
				ageMText.setText(value);
				break;
			}
		}
	}

	/** 显示国家 */
	private void showCountryList(String[] countries) {
		CountryDialog dialog = new CountryDialog();
		List<CheckableItem> list = new ArrayList<CheckableItem>();
		// Each country string serves as both the shown title and the stored value, so
		// getSelectedItem in CountryDialog returns the same text.
		for (int i = 0; i < countries.length; i++) {
			CheckableItem item = new CheckableItem();
			item.setTitle(countries[i]);
			item.setValue(countries[i]);
			list.add(item);
		}

		dialog.createArgs(R.string.country, list, null);
		// Shown with the child fragment manager so that CountryDialog.onConfirm finds this dialog
		// as its parent.
		dialog.show(getChildFragmentManager(), "select_country");
	}

	/** 显示儿女 */
	protected void showChildrenSelect() {
		// The number passed is the type code setSelectedValue uses to pick the field: 1 for
		// children, 2 for education, 3 for marital status.
		DialogFragment df = SingleChoiceDialog.newInstance(getActivity(),
				R.string.match_children, 1, "children1", childrenValue);
		df.show(getChildFragmentManager(), "children_select");
	}

	/** 显示学历 */
	protected void showEducationSelect() {
		DialogFragment df = SingleChoiceDialog.newInstance(getActivity(),
				R.string.match_education, 2, "education1", educationValue);
		df.show(getChildFragmentManager(), "education_select");
	}

	/** 显示婚姻 */
	protected void showMaritalSelect() {
		DialogFragment df = SingleChoiceDialog.newInstance(getActivity(),
				R.string.match_marital_status, 3, "relationStatus1",
				maritalValue);
		df.show(getChildFragmentManager(), "marital_select");
	}

	public void setSelectedValue(int type, String value) {
		// Both the label and the stored code change, so onConfirm sends the new value. Unknown
		// types are ignored.
		switch (type) {
		case 1:
			UiUtils.setLabelByValue(getActivity(), textChildren, "children1",
					value);
			childrenValue = value;
			break;
		case 2:
			UiUtils.setLabelByValue(getActivity(), textEducation, "education1",
					value);
			educationValue = value;
			break;
		case 3:
			UiUtils.setLabelByValue(getActivity(), textMarital,
					"relationStatus1", value);
			maritalValue = value;
			break;
		}
	}

	@Override
	public void onTabSelected(int index) {
		super.onTabSelected(index);
		Dialog dialog = getDialog();
		Button tab1 = (Button) dialog.findViewById(R.id.dialog2_tab1);
		Button tab2 = (Button) dialog.findViewById(R.id.dialog2_tab2);
		LinearLayout row1 = (LinearLayout) dialog.findViewById(R.id.rowRegion);
		LinearLayout row2 = (LinearLayout) dialog.findViewById(R.id.rowId);
		LinearLayout match = (LinearLayout) dialog.findViewById(R.id.rowMatch);
		EditText edtId = (EditText) dialog.findViewById(R.id.edtId);
		// Same tab switching as ListDialog, except the filter row toggled is the match row for
		// type 2 and the region row otherwise.
		if (index == 0) {
			if (dialogType == 2) {
				match.setVisibility(View.VISIBLE);
			} else {
				row1.setVisibility(View.VISIBLE);
			}
			row2.setVisibility(View.GONE);
			if (UiUtils.isSoftInputUnspecified(getActivity())) {
				UiUtils.hideSoftInput(getActivity(), edtId);
			}
			setTabIndex(1);
			tab1.setSelected(true);
			tab2.setSelected(false);
		} else if (index == 1) {
			if (edtId.getText().length() <= 1) {
				edtId.setText(application.deviceManager.getSiteCode());
				edtId.setSelection(1);
			}
			edtId.requestFocus();
			UiUtils.showSoftInput2(getActivity(), edtId);
			if (dialogType == 2) {
				match.setVisibility(View.GONE);
			} else {
				row1.setVisibility(View.GONE);
			}
			row2.setVisibility(View.VISIBLE);
			setTabIndex(2);
			tab2.setSelected(true);
			tab1.setSelected(false);
		}
	}

}
