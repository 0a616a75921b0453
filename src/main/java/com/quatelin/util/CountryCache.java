/*
 * Maps country names to UserList objects parsed from the countries XML resource, with a
 * UserProfile for each nested entry. The parsed map is kept behind a SoftReference, so the garbage
 * collector may reclaim it and a later call then parses the resource again. getCountry is the
 * entry point, and loadCountries returns the held map whenever the reference still has it.
 */
package com.quatelin.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.quatelin.charmingdate.R;
import com.quatelin.chat.model.UserList;
import com.quatelin.chat.model.UserProfile;

import org.xmlpull.v1.XmlPullParser;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Countries cache
 */
public final class CountryCache {
	/**
	 * Raw SoftReference to the parsed map; it is null until the first load.
	 */
	private static SoftReference cache = null;
	
	/**
	 * Get country information
	 */
	public static UserList getCountry(Context context, String name) {
		Map countries = loadCountries(context);
		// Returns null for a name that the resource does not contain.
		return (UserList) countries.get(name);
	}
	
	/**
	 * Load country information
	 */
	@SuppressWarnings("unchecked")
	private static Map loadCountries(Context context) {
		Map countries = null;
		if (cache!=null) {
			countries = (Map) cache.get();
			if (countries!=null) {
				return countries;
			}
		}
		
		countries = new HashMap();
		XmlResourceParser xmlCountries = context.getResources().getXml(R.xml.countries);
		int eventType;
		UserList country = null;
		UserProfile province = null;
		
		try {
			while ((eventType = xmlCountries.next()) != XmlPullParser.END_DOCUMENT) {
				int depth = xmlCountries.getDepth();
				String value = null;
				
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					countries = new HashMap();
					break;
				case XmlPullParser.START_TAG:
					// Depth 2 tags become countries keyed by their name attribute, and a repeated
					// name replaces the earlier one. Depth 3 tags attach to the last country seen,
					// so they must follow one.
					if (depth==2) {
						String name = xmlCountries.getAttributeValue(null, "name");
						String label = xmlCountries.getAttributeValue(null, "label");
						country = new UserList(name, label);
						countries.put(name, country);
					} else if (depth==3) {
						value = xmlCountries.getAttributeValue(null, "value");
						province = new UserProfile(value);
						country.add(province);
					}
					break;
				// Text goes to the most recent depth 3 entry. Text that arrives before any such
				// entry throws, and the catch below then leaves a partial map.
				case XmlPullParser.TEXT:
					province.setNickname(xmlCountries.getText());
					break;
				}
			}
		} catch (Exception e) {
			// Parse errors are only printed, and whatever was parsed before the error is still
			// returned.
			e.printStackTrace();
		}

		if (cache==null) {
			cache = new SoftReference(countries);
		}

		return countries;
	}
}
