package com.quatelin.framework.view;

public interface OnAgeCountrySearchListener {

	void searchByAgeCountry(int startAge, int endAge, String country);
}
