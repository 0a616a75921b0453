package com.quatelin.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.quatelin.charmingdate.R;
import com.quatelin.chat.model.UserList;
import com.quatelin.chat.model.UserProfile;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads one named option list from res/xml/lists.xml, which has the layout of countries.xml:
 * &lt;lists&gt;&lt;list name="education1" label="Education"&gt;&lt;item value="1"&gt;High school&lt;/item&gt;...
 * Each item becomes a UserProfile with userId = value and nickname = the item text.
 */
public final class ListParser {

	/**
	 * An unknown key gives an empty list without a label.
	 */
	public static UserList parse(Context context, String resKey) {
		UserList list = null;
		UserProfile item = null;
		XmlResourceParser parser = context.getResources().getXml(R.xml.lists);
		try {
			int eventType;
			while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
				int depth = parser.getDepth();
				if (eventType == XmlPullParser.START_TAG) {
					if (depth == 2 && list == null && resKey.equals(parser.getAttributeValue(null, "name"))) {
						list = new UserList(resKey, parser.getAttributeValue(null, "label"));
					} else if (depth == 2 && list != null) {
						// the next list begins: the one asked for is complete
						break;
					} else if (depth == 3 && list != null) {
						item = new UserProfile(parser.getAttributeValue(null, "value"));
						list.add(item);
					}
				} else if (eventType == XmlPullParser.TEXT && depth == 3 && item != null) {
					item.setNickname(parser.getText());
				} else if (eventType == XmlPullParser.END_TAG) {
					item = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
		return list != null ? list : new UserList(resKey, null);
	}
}
