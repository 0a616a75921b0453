/*
 * Single-choice list dialog whose entries come from parsing a source string into user profiles,
 * each shown by its nickname with its user id as the value. The factory methods put the title, the
 * items and the current value into the arguments. On confirm, the selected value and the stored
 * "position" go to the hosting MyProfileEditActivity's adapter and to a parent SearchFilterDialog,
 * whichever of the two is present.
 */
package com.quatelin.dialog;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.a.a.ladydetail.MyProfileEditActivity;
import com.quatelin.util.ListParser;
import com.quatelin.charmingdate.R;
import com.quatelin.chat.model.CheckableItem;
import com.quatelin.chat.model.ProfileInfo;
import com.quatelin.chat.model.UserList;
import com.quatelin.chat.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

public final class SingleChoiceDialog extends ListDialog {
    public static SingleChoiceDialog newInstance(Context context, int titleRes, int position,
                                                 String source, String selectValue) {
        SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog();
        singleChoiceDialog.createArgs(titleRes, buildItems(context, source), selectValue);
        // position tells the receivers in onConfirm which field the chosen value belongs to.
        singleChoiceDialog.getArguments().putInt("position", position);
        return singleChoiceDialog;
    }

    /**
     * Each parsed UserProfile becomes one CheckableItem, with the nickname as title and the user
     * id as value; an empty parse gives an empty list.
     */
    private static List buildItems(Context context, String source) {
        UserList list = ListParser.parse(context, source);
        List items = new ArrayList();
        for(int i = 0; i < list.size(); i ++) {
            UserProfile profile = (UserProfile)list.get(i);
            CheckableItem checkableItem = new CheckableItem();
            checkableItem.setTitle(profile.getNickname());
            checkableItem.setValue(profile.getUserId());
            items.add(checkableItem);
        }
        return items;
    }

    public static SingleChoiceDialog newInstanceFromConfig(Context paramContext, int paramInt, ProfileInfo profileInfo){
        SingleChoiceDialog dialog = new SingleChoiceDialog();
        // Here the profile's nickname is the source for the items, getLocation gives the
        // preselected value, paramInt is passed as the position, and btn_cancel is the title
        // resource.
        dialog.createArgsWithPosition(R.string.btn_cancel, buildItems(paramContext, profileInfo.getNickname()),
                profileInfo.getLocation(),
                paramInt);
        return dialog;
    }

    @Override
    public boolean onConfirm() {
        String value = getSelectedItem();
        int position = getArguments().getInt("position");
        // Both checks run independently, so a dialog hosted in that activity and also nested under
        // a SearchFilterDialog updates both.
        if (getActivity() instanceof MyProfileEditActivity) {
            ((MyProfileEditActivity)getActivity()).adapter.updateValue(position, value);
        }

        Fragment fragment = getParentFragment();
        if(fragment instanceof SearchFilterDialog){
            ((SearchFilterDialog)fragment).setSelectedValue(position, value);
        }
        return super.onConfirm();
    }
}
