package com.quatelin.util;

import android.content.Context;

import com.quatelin.chat.model.UserList;

/**
 * Gives one named option list of res/xml/countries.xml, as CountryCache reads it: each item is a
 * UserProfile with userId = value and nickname = the item text.
 */
public final class ListParser {

	/**
	 * An unknown key gives an empty list without a label.
	 */
	public static UserList parse(Context context, String resKey) {
		UserList list = CountryCache.getCountry(context, resKey);
		return list != null ? list : new UserList(resKey, null);
	}
}
