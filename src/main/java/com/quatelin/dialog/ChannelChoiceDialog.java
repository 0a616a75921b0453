/*
 * Shows a warm-tip message above a column of selectable site rows and, on confirm, switches the
 * app to the chosen site. createView builds the rows from the device manager's site map and
 * preselects the remembered default site. ChannelClickListener updates selectedChannel and the row
 * highlights as rows are tapped, and onConfirm reads selectedChannel back as an index into
 * channels. createView must run before any click or confirm, because channels and channelViews are
 * filled there.
 */
package com.quatelin.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.ladydetail.HomeActivity;
import com.a.a.ladydetail.LoginActivity;
import com.quatelin.util.ToastUtil;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.cache.SiteInfo;
import com.quatelin.framework.emotion.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ChannelChoiceDialog extends BaseDialog {

    /**
     * Row views in the same order as channels, so a row's position here equals both its tag and
     * its index in channels; ChannelClickListener reads this list.
     */
    List channelViews;
    private LinearLayout channelContainer;
    private List channels;
    private int selectedIndex;

    public static ChannelChoiceDialog newInstance(String warmTips) {
        ChannelChoiceDialog channelChoiceDialog = new ChannelChoiceDialog();
        // The message goes into the arguments bundle under "message", which createView reads back
        // and renders as HTML.
        Bundle args = channelChoiceDialog.putArgs(R.string.title_warm_tip, 0, R.string.btn_ok, R.string.btn_cancel);
        args.putCharSequence("message", warmTips);
        return channelChoiceDialog;
    }

    @Override
    public void onDataResult(int paramInt, Bundle paramBundle) {
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup paramViewGroup) {
        View view = layoutInflater.inflate(R.layout.common_custom_dialog4, null);

        String warmTips = getArguments().getString("message");
        TextView messageView = (TextView) view.findViewById(R.id.message);

        int padding = UiUtils.dpToPx(getActivity(), 10);
        messageView.setPadding(padding, padding, padding, padding);
        // Html.fromHtml together with LinkMovementMethod lets links inside the tip text be tapped.
        messageView.setText(Html.fromHtml(warmTips));
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        channelContainer = (LinearLayout) view.findViewById(R.id.listview);

        //channels
        Map<Integer, SiteInfo> siteInfoMap = application.deviceManager.getSiteMap();
        // Rows appear in the fixed order of site keys 4, 0, 1, plus 5 when the Latam flag is on,
        // so the list holds three or four entries, one for each entry of channelBackgrounds.
        channels = new ArrayList();
        channels.add(siteInfoMap.get(4));
        channels.add(siteInfoMap.get(0));
        channels.add(siteInfoMap.get(1));
        if (application.deviceManager.isLatamEnabled()) {
            channels.add(siteInfoMap.get(5));
        }

        channelViews = new ArrayList();
        for (int i = 0; i < channels.size(); i++) {
            SiteInfo siteInfo = (SiteInfo) channels.get(i);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View channelView = inflater.inflate(R.layout.channel_choice_item, null);
            TextView name = (TextView) channelView.findViewById(R.id.channel_name);
            TextView desc = (TextView) channelView.findViewById(R.id.channel_desc);

            name.setShadowLayer(1, 1, 1, getResources().getColor(R.color.channel_text_shadow_color));

            // Index 3 is the last row when the optional fourth site is present, and its divider
            // line is hidden.
            if(i == 3) {
                channelView.findViewById(R.id.line).setVisibility(View.GONE);
            }

            name.setText(siteInfo.getName());
            desc.setText(siteInfo.getDescription());
            // The tag is the row index, which ChannelClickListener reads to find which row was
            // tapped.
            channelView.setTag(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            padding = UiUtils.dpToPx(getActivity(), 10);
            layoutParams.leftMargin = padding;
            layoutParams.rightMargin = padding;
            // Outer edges get the full 10dp margin and inner edges get half of it, so two
            // neighbouring rows are 5dp + 5dp = 10dp apart, matching the outer edges; an odd pixel
            // count halves with rounding down.
            if (i == 0) {
                layoutParams.topMargin = padding;
            } else {
                layoutParams.topMargin = padding / 2;
            }
            if (i == channels.size() - 1) {
                layoutParams.bottomMargin = padding;
            } else {
                layoutParams.bottomMargin = padding / 2;
            }
            channelView.setLayoutParams(layoutParams);
            channelViews.add(channelView);

            channelContainer.addView(channelView);
            channelView.setOnClickListener(channelClickListener);
        }

        /*
         *默认选中
         */
        selectedIndex = channels.indexOf(siteInfoMap.get(application.deviceManager.getDefaultSite()));

        // The remembered site's row is preselected; with none remembered selectedChannel stays -1.
        if (selectedIndex >= 0 && selectedIndex < channelViews.size()) {
            View defaultView = ((View) channelViews.get(selectedIndex));
            defaultView.setSelected(true);
            selectedChannel = selectedIndex;
        }

        return view;
    }

    /**
     * Index into channels of the chosen row, or -1 until a row is chosen.
     */
    int selectedChannel = -1;
    /**
     * Selected-state backgrounds indexed by row position, one for each possible row.
     */
    int[] channelBackgrounds = new int[]{
            R.drawable.channel_select_bg_cd,
            R.drawable.channel_select_bg_cl,
            R.drawable.channel_select_bg_ida,
            R.drawable.channel_select_bg_ld,
    };

    private View.OnClickListener channelClickListener = new ChannelClickListener(this);

    @Override
    public boolean onConfirm() {
        // With no row chosen, a toast asks for a choice and returning false keeps the dialog open.
        if (selectedChannel < 0) {
            ToastUtil.showToast(getActivity(), R.string.msg_please_select_channel, Toast.LENGTH_SHORT);
        } else {
            //选择栏目
            selectedChannel = ((SiteInfo) channels.get(selectedChannel)).getSiteId();
            application.deviceManager.selectSite(selectedChannel, true);
            application.deviceManager.setDefaultSite(selectedChannel, true);

            Intent intent = new Intent(getActivity(), HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(intent);
            return super.onConfirm();
        }
        return false;
    }

    @Override
    public boolean onCancel() {
        // App state is reset on cancel unless the current activity is LoginActivity; the check
        // compares class names as strings.
        if (application.getCurrentActivity() != null) {
            if (!LoginActivity.class.getName().equals(application.getCurrentActivity().getClass().getName())) {
                application.resetAppState();
            }
        }
        return super.onCancel();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
