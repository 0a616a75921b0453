/*
 * Message dialog that starts a phone call to a stored number and extension when confirmed. The
 * dial string is an encoded plus, the number, an encoded comma, the extension and an encoded hash,
 * placed in a tel: URI on an ACTION_CALL intent. findPhoneResolver looks among the activities that
 * accept that intent for one in the "com.android.phone" package and, if found, aims the intent at
 * it; otherwise no component is set. number and extension are fields set by newInstance and
 * carried across recreation through the saved instance state.
 */
package com.quatelin.dialog;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.quatelin.charmingdate.R;

import java.util.Iterator;
import java.util.List;

public final class DirectCallDialog extends MessageDialog {

    private String number;
    private String extension;

    private static final String KEY_NUMBER = "direct_call_number";
    private static final String KEY_EXTENSION = "direct_call_extension";

    public DirectCallDialog() {
    }

    private DirectCallDialog(String number, String extension) {
        this.number = number;
        this.extension = extension;
    }

    private static Intent buildCallIntent(String num, ResolveInfo resolveinfo) {
        Intent intent = new Intent("android.intent.action.CALL");
        intent.setData(Uri.parse((new StringBuilder("tel:")).append(num).toString()));
        // With no match the intent has no component, leaving the choice of handler to the system.
        if (null != resolveinfo && null != resolveinfo.activityInfo)
        {
            ActivityInfo activityinfo = resolveinfo.activityInfo;
            ComponentName componentname = new ComponentName(activityinfo.packageName, activityinfo.name);
            intent.setComponent(componentname);
        }
        return intent;
    }

    private static ResolveInfo findPhoneResolver(List list) {
        ResolveInfo resolveinfo;
        // Returns null for a null list or when no entry matches; otherwise the first matching
        // entry.
        if (list == null)
            resolveinfo = null;
        else
        {
            for (Iterator iterator = list.iterator(); iterator.hasNext();)
            {
                resolveinfo = (ResolveInfo)iterator.next();
                // Entries without activityInfo or from any other package are passed over.
                if (resolveinfo.activityInfo == null || !resolveinfo.activityInfo.packageName.equals("com.android.phone")) {
                    resolveinfo = null;
                } else if (resolveinfo != null) {
                    return resolveinfo;
                }
            }
            resolveinfo = null;
        }
        return resolveinfo;
    }

    public static DirectCallDialog newInstance(String message, String phoneNumber, String extension) {
        DirectCallDialog directCallDialog = new DirectCallDialog(phoneNumber, extension);
        directCallDialog.createArgs(R.string.title_direct_call_note, R.string.button_call_now, 
        		R.string.btn_cancel, message);
        return directCallDialog;
    }

    @Override
    public final boolean onConfirm() {
    	String s = number;
        String s2 = extension;
        
        String s5 = Uri.encode("#");
        // Uri.encode turns "#", "," and "+" into "%23", "%2C" and "%2B".
        String s6 = Uri.encode(String.valueOf(','));
        String s7 = Uri.encode("+");
        
        StringBuilder stringbuilder1 = new StringBuilder(String.valueOf(s7)); 
        // For number "5551234" and extension "22" this yields "%2B5551234%2C22#", which the next
        // line turns into "%2B5551234%2C22%23".
        String tempCall = (new StringBuilder(String.valueOf(stringbuilder1.append(s).append(s6).append(s2).append("#").toString()))).toString();
        // Replaces every "#", so one inside the number or extension is encoded too.
        tempCall = tempCall.replace("#", s5);
        // The first intent only serves the lookup; ACTION_CALL itself needs the CALL_PHONE
        // permission when started.
        ResolveInfo resolveinfo = findPhoneResolver(getActivity().getPackageManager().queryIntentActivities(buildCallIntent(tempCall, null), 0));
        if (resolveinfo != null)
            getActivity().startActivity(buildCallIntent(tempCall, resolveinfo));
        else
        	getActivity().startActivity(buildCallIntent(tempCall, null));
        
    	return super.onConfirm();
    }

    @Override
    public final boolean onCancel() {
        return super.onCancel();
    }

    @Override
    public final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Only a recreated dialog reads the bundle; on first creation the fields come from the
        // private constructor.
        if (paramBundle != null) {
            number = paramBundle.getString(KEY_NUMBER);
            extension = paramBundle.getString(KEY_EXTENSION);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_NUMBER, number);
        outState.putString(KEY_EXTENSION, extension);
    }
}
