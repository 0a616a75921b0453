/*
 * Shows the user's verified mobile and landline numbers, each prefixed with a country dialling
 * code looked up from the stored country code. Data comes in through setContactData. It is
 * displayed at once if the views exist, and again on every onResume. Display also writes the
 * resolved codes and country options back into the shared data map. The settings action opens an
 * edit screen with that map, and a successful edit reloads the profile.
 */
package com.quatelin.chatblock;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a.a.ladydetail.ActionBarActivity;
import com.a.a.ladydetail.VerifyContactEditActivity;
import com.common.ui.widget.ActionBar;
import com.quatelin.charmingdate.R;
import com.quatelin.chat.model.UserProfile;
import com.quatelin.mail.task.AppStartupHelper;
import com.quatelin.mail.task.ProfileLoadTask;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.fragment.BaseFragment;

import java.io.Serializable;
import java.util.Map;

public final class VerifyContactDetailsFragment extends BaseFragment {

    String mobileCc, mobile;
    String landlineCc, landlineAc, landline;

    private TextView mobileView;
    private TextView landlineView;

    private Map contactData;
    private UserProfile mobileOption, landlineOption;
    String mobileCode, landlineCode;
    /**
     * Set in onCreateView. Before that, setContactData only stores the values and onResume
     * displays them later.
     */
    private boolean viewsReady;

    public static VerifyContactDetailsFragment newInstance() {
        VerifyContactDetailsFragment fragment = new VerifyContactDetailsFragment();

        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.verbose(tag, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_verify_contact_details, container, false);
        mobileView = (TextView) view.findViewById(R.id.tvMobile);
        landlineView = (TextView) view.findViewById(R.id.tvLandline);
        viewsReady = true;
        return view;
    }

    @Override
    public final void onDestroyView() {
        Logger.verbose(tag, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        Logger.verbose(tag, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public final void onActionBarAction(ActionBarActivity activity, int rightAction) {
        // Puts the settings icon in the right action-bar slot, which onActionItemClick reacts to.
        activity.getCustomActionBar().setContent(R.id.frame_actionbar_right_container, R.drawable.settings_white, 2);
    }

    @Override
    public final void onActionItemClick(ActionBar actionBar, View actionBarButton, int actionId) {
        super.onActionItemClick(actionBar, actionBarButton, actionId);
        if (actionId != R.id.frame_actionbar_right_container) {
            return;
        }
        Intent intent = new Intent(getActivity(), VerifyContactEditActivity.class);
        // Sends the same map updateDisplay added codes and options to. The cast needs the map to
        // be Serializable.
        intent.putExtra("data", (Serializable) contactData);
        // Request code 21032 is matched in onActivityResult.
        startActivityForResult(intent, 21032);
        getActivity().overridePendingTransition(R.anim.push_in_right_to_left, R.anim.push_out_right_to_left);
    }

    /**
     * Keeps a reference to the caller's map, not a copy, so the puts in updateDisplay change the
     * caller's map.
     */
    public final void setContactData(Map data) {
        contactData = data;
        mobileCc = (String) data.get("mobile_cc");
        mobile = (String) data.get("mobile");

        landlineCc = (String) data.get("landline_cc");
        landlineAc = (String) data.get("landline_ac");
        landline = (String) data.get("landline");
        if (viewsReady)
            updateDisplay();
    }

    private void updateDisplay() {
        // Shown only when both country code and number are non-empty, otherwise the view is
        // blanked. With no data set, both fields start null, so onResume just clears both views.
        if (mobileCc != null && mobileCc.length() != 0 && mobile != null && mobile.length() != 0) {
            mobileOption = AppStartupHelper.findCountry(getActivity(), mobileCc);
            if (mobileOption != null) {
                mobileCode = mobileOption.getAvatar();
                if (mobileCode == null) {
                    String nickname = mobileOption.getNickname();
                    // Takes everything from the last "+" to the end. For example, a nickname
                    // ending "+44" gives "+44". A nickname without "+" makes lastIndexOf return
                    // -1, and substring throws. The derived code is stored as the option's avatar.
                    mobileCode = nickname.substring(nickname.lastIndexOf("+"), nickname.length());
                    mobileOption.setAvatar(mobileCode);
                }
                if (mobileCode != null && mobileCode.length() > 0) {
                    mobileView.setText(mobileCode + "-" + mobile);
                    contactData.put("telephone_code", mobileCode);
                }
            }
            // Stored even when the lookup returned null.
            contactData.put("optionPhone", mobileOption);
        }
        else
            mobileView.setText("");

        if (landlineCc != null && landlineCc.length() != 0 && landline != null && landline.length() != 0) {
            landlineOption = AppStartupHelper.findCountry(getActivity(), landlineCc);
            if (landlineOption != null) {
                landlineCode = landlineOption.getAvatar();
                if (landlineCode == null) {
                    String ptattrs = landlineOption.getNickname();
                    landlineCode = ptattrs.substring(ptattrs.lastIndexOf("+"), ptattrs.length());
                    landlineOption.setAvatar(landlineCode);
                }
                if (landlineCode != null && landlineCode.length() > 0) {
                    // With an area code it shows code-area-number, for example "+44-20-1234".
                    // Without one it shows "+44-1234".
                    if (landlineAc != null && !landlineAc.equals("")) {
                        landlineView.setText(landlineCode + "-" + landlineAc + "-" + landline);
                    }
                    else {
                        landlineView.setText(landlineCode + "-" + landline);
                    }
                    contactData.put("landline_code", landlineCode);
                }
            }
            contactData.put("optionLandline", landlineOption);
        }
        else
            landlineView.setText("");
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateDisplay();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 21032) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                // Reloads the profile only when the edit screen reports RESULT_OK.
                app.startTask(new ProfileLoadTask(false));
            }
        }
    }

}
