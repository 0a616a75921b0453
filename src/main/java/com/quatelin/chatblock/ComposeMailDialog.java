/*
 * Confirmation dialog that, on OK, opens the mail editor for one contact. The factory stores the
 * contact id and name in the dialog's arguments. onConfirm reads them back and prefers the stored
 * contact record from the application's database manager, falling back to a new contact holding
 * only the id and name. It flattens the contact into a map and passes it to the editor before the
 * base confirm handling runs.
 */
package com.quatelin.chatblock;

import android.content.Intent;

import com.a.a.ladydetail.BaseActivity;
import com.a.a.ladydetail.MailEditActivity;
import com.galbeto.app.core.QpidApplication;
import com.quatelin.chat.model.ChatContact;
import com.quatelin.charmingdate.R;
import com.quatelin.dialog.MessageDialog;
import com.quatelin.framework.view.TransitionType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class ComposeMailDialog extends MessageDialog {
	public static ComposeMailDialog newInstance(String targetId, String targetName, String message) {
		ComposeMailDialog dialog = new ComposeMailDialog();
		dialog.createArgs(R.string.title_warm_tip, R.string.btn_ok, R.string.btn_cancel, message);
		dialog.getArguments().putString("targetName", targetName);
		dialog.getArguments().putString("targetId", targetId);
		return dialog;
	}
	
	@Override
	public final boolean onConfirm() {
	    String targetId = getArguments().getString("targetId") ;
	    String targetName = getArguments().getString("targetName");
	    
	    // A saved contact supplies photo, province, age and country; with the fallback below those
	    // fields keep whatever a new ChatContact holds.
	    ChatContact contact = ((QpidApplication) getActivity().getApplicationContext()).databaseManager.getItem(targetId) ;
	    
	    if(contact == null) {
	    	contact = new ChatContact(targetId);
	    	contact.userName = targetName;
	    }
	    
		Intent intent = new Intent(getActivity(), MailEditActivity.class);
		Map lady = new HashMap();
		lady.put("womanid", contact.userId);
		lady.put("photoURL", contact.imgUrl);
		lady.put("firstname", contact.userName);
		lady.put("province", contact.province);
		lady.put("age", contact.age);
		// Weight and height go out as empty strings, so the editor receives every key even without
		// those values.
		lady.put("weight", "");
		lady.put("height", "");
		lady.put("country", contact.country);
		
		// The HashMap is cast to Serializable so it can travel as an Intent extra under the key
		// "lady".
		intent.putExtra("lady", (Serializable) lady);
		((BaseActivity) getActivity()).startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);
		
	    // The editor is already started when the base dialog's confirm result is returned.
	    return super.onConfirm();
	}
}
