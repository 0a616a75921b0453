/*
 * Builds the help screen from thirteen rows, each of which opens an in-app web page through
 * WebActivity with a URL from app.deviceManager and a localized title. onCreateView inflates the
 * layout, binds every row, fills the "more" heading with the current site name and registers this
 * fragment as each row's click listener. onActivityCreated then writes the about row's label.
 * onClick maps the clicked row's id to a URL getter and a title, and openPage or openWebPage
 * builds the Intent and starts WebActivity with a slide-left transition.
 */
package com.quatelin.chatblock;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.ladydetail.BaseActivity;
import com.a.a.ladydetail.WebActivity;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.fragment.BaseFragment;
import com.quatelin.framework.view.TransitionType;

/**
 * Help screen. Each row opens a web page whose URL comes from AppConfig (app.deviceManager).
 */
public final class HelpFragment extends BaseFragment implements OnClickListener 
{
    private RelativeLayout accountBasicRow;
    private RelativeLayout liveChatRow;
    private RelativeLayout admirerMailRow;
    private RelativeLayout emfMailRow;
    private RelativeLayout virtualGiftRow;
    private RelativeLayout searchFavoritesRow;
    private RelativeLayout costPaymentRow;
    private RelativeLayout onlineSecurityRow;
    private RelativeLayout moreQuestionsRow;
    
	private RelativeLayout aboutRow;
	private RelativeLayout termsOfUseRow;
	private RelativeLayout privacyPolicyRow;
	private RelativeLayout feedbackRow;
    
    /**
     * Turns the title resource id into text, then delegates to openWebPage.
     */
    private void openPage(String strUrl, int strTitle)
	{
		openWebPage(strUrl, getResources().getString(strTitle));
	}
	
	/**
	 * Puts the page data into the extras "url", "title" and "siteTheme"; the host activity must be
	 * a BaseActivity or the cast throws ClassCastException.
	 */
	private void openWebPage(String url, String title)
	{
		Intent intent = new Intent(getActivity(), WebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		// The value is the literal string "siteTheme", not a theme taken from the current site.
		intent.putExtra("siteTheme", "siteTheme");
		((BaseActivity)getActivity()).startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);
	}
    
    
    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // aboutRow was bound in onCreateView, which runs before this, so the label lookup finds
        // the row's TextView.
        TextView textView = (TextView)aboutRow.findViewById(R.id.textView4);
		String appName = app.deviceManager.getCurrentSite().getName();
		// The about label is formatted with the site name, the same text onClick later passes as
		// that page's title.
		textView.setText(getResources().getString(R.string.setting_help_about, appName));
    }
    
    
    @Override
    public final void onClick(View v)
    {
    	String appName;
		// An id with no case does nothing.
		switch(v.getId())
		{
			case R.id.row_account_basic:
			{
				openPage(app.deviceManager.getHelpAccountBasicsUrl(), R.string.setting_account_basics);
			}
			break;
			
			case R.id.row_live_chat:
			{
				openPage(app.deviceManager.getHelpLiveChatUrl(), R.string.title_live_chat);
			}
			break;
			
			case R.id.row_search_and_favorties:
			{
				openPage(app.deviceManager.getHelpSearchFavoritesUrl(), R.string.setting_search_my_favorites);
			}
			break;
			
			case R.id.row_emf_mail:
			{
				openPage(app.deviceManager.getHelpEmfMailsUrl(), R.string.tv_item_emf);
			}
			break;
			
			case R.id.row_admirer_mail:
			{
				openPage(app.deviceManager.getHelpAdmirerMailsUrl(), R.string.setting_admirer_mail);
			}
			break;
			case R.id.row_virtual_gift:
			{
				openPage(app.deviceManager.getHelpVirtualGiftsUrl(), R.string.setting_virtual_gifts);
			}
			break;
			
			case R.id.row_cost_payment:
			{
				openPage(app.deviceManager.getHelpCostsPaymentsUrl(), R.string.setting_cost_payment);
			}
			break;
			
			case R.id.row_online_security:
			{
				openPage(app.deviceManager.getHelpSecurityPrivacyUrl(), R.string.setting_online_security);
			}
			break;
			
			case R.id.row_more_questions:
			{
				openPage(app.deviceManager.getHelpMoreQuestionsUrl(), R.string.setting_more_questions);
			}
			break;
			
			//about
			case R.id.row_about:
			{
				// This row's title needs the site name as a format argument, so it calls
				// openWebPage directly instead of openPage.
				appName = app.deviceManager.getCurrentSite().getName();
				openWebPage(app.deviceManager.getHelpAboutUrl(), getResources().getString(R.string.setting_help_about, appName));
			}
			break;
			
			//Terms of use
			case R.id.row_terms_of_use:
			{
				openPage(app.deviceManager.getHelpTermsUrl(), R.string.setting_help_terms_of_use);
			}
			break;
			
			//Privacy Policy
			case R.id.row_privacy_policy:
			{
				openPage(app.deviceManager.getHelpPrivacyUrl(), R.string.setting_help_Privacy_Policy);
			}
			break;
			
			case R.id.row_feed_back:
			{
				openPage(app.deviceManager.getHelpFeedbackUrl(), R.string.setting_help_feed_back);
			}
			break;
			
		}
    }
    
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with a null parent, so the XML root's layout params are not resolved against a
        // container.
        View v = inflater.inflate(R.layout.fragment_help, null);
        
        this.accountBasicRow = (RelativeLayout)v.findViewById(R.id.row_account_basic);
        this.liveChatRow = (RelativeLayout)v.findViewById(R.id.row_live_chat);
        this.admirerMailRow = (RelativeLayout)v.findViewById(R.id.row_admirer_mail);
        this.emfMailRow = (RelativeLayout)v.findViewById(R.id.row_emf_mail);
        this.virtualGiftRow = (RelativeLayout)v.findViewById(R.id.row_virtual_gift);
        this.searchFavoritesRow = (RelativeLayout)v.findViewById(R.id.row_search_and_favorties);
        this.costPaymentRow = (RelativeLayout)v.findViewById(R.id.row_cost_payment);
        this.onlineSecurityRow = (RelativeLayout)v.findViewById(R.id.row_online_security);
        this.moreQuestionsRow = (RelativeLayout)v.findViewById(R.id.row_more_questions);
        
        this.aboutRow = (RelativeLayout) v.findViewById(R.id.row_about);
        this.termsOfUseRow = (RelativeLayout) v.findViewById(R.id.row_terms_of_use);
        this.privacyPolicyRow = (RelativeLayout) v.findViewById(R.id.row_privacy_policy);
        this.feedbackRow = (RelativeLayout) v.findViewById(R.id.row_feed_back);
        
        TextView moreTitle = (TextView) v.findViewById(R.id.tv_title_more);
        String appName = app.deviceManager.getCurrentSite().getName();
        // help_more is a format string that is filled with the current site's name.
        moreTitle.setText(getResources().getString(R.string.help_more, appName));
        
        // Every bound row uses this fragment as its listener, so each click ends in onClick's
        // switch.
        this.accountBasicRow.setOnClickListener(this);
        this.liveChatRow.setOnClickListener(this);
        this.admirerMailRow.setOnClickListener(this);
        this.emfMailRow.setOnClickListener(this);
        this.virtualGiftRow.setOnClickListener(this);
        this.searchFavoritesRow.setOnClickListener(this);
        this.costPaymentRow.setOnClickListener(this); 
        this.onlineSecurityRow.setOnClickListener(this);
        this.moreQuestionsRow.setOnClickListener(this);
        
        this.aboutRow.setOnClickListener(this);
        this.termsOfUseRow.setOnClickListener(this);
        this.privacyPolicyRow.setOnClickListener(this);
        this.feedbackRow.setOnClickListener(this);
        
       return v;
    }
    @Override
	public final void onDestroy() {
		super.onDestroy();
	}
    
}
