/*
 * Searches a contact list held by the host ABCFragmentActivty and lists the entries whose nickname
 * starts with the typed text. onCreateView binds the views, registers this fragment for the delete
 * row and cancel button, and attaches a SearchTextWatcher to the search box. onActivityCreated
 * takes the contact list from the activity and builds the adapter over the shared matches list.
 * filterContacts appends hits to that list and refreshes the adapter. Cancel empties matches,
 * hides the search and closes the soft keyboard, and onResume posts a delayed message to
 * SearchFocusHandler.
 */
package com.quatelin.chatblock;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.a.a.ladydetail.ABCFragmentActivty;
import com.quatelin.charmingdate.R;
import com.quatelin.adapter.AbcListAdapter2;
import com.quatelin.chat.model.UserList;
import com.quatelin.chat.model.UserProfile;
import com.quatelin.framework.fragment.BaseFragment;

import java.util.ArrayList;

public final class AbcSearchFragment extends BaseFragment implements OnClickListener {
	
	private ABCFragmentActivty activity;
	private UserList contacts;
	/**
	 * Backing list of the adapter, which is built over this same object, so additions show after
	 * notifyDataSetChanged; only the cancel button clears it.
	 */
	public ArrayList matches = new ArrayList();

	Handler handler = new SearchFocusHandler(this);
	
	/**
	 * Section header entries: a contact whose nickname equals one of these 27 strings is never
	 * added to the results.
	 */
	private String[] indexLetters = new String[]{ "#",
            "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", 
            "U", "V", "W", "X", "Y", "Z" };
    EditText searchBox;
    LinearLayout deleteView;
    private Button cancelButton;
    ListView resultList;
    AbcListAdapter2 adapter;
    
    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
    	super.onActivityCreated(savedInstanceState);
    	activity = (ABCFragmentActivty) getActivity();
    	// Must run before any filterContacts call, which reads contacts; resultList was already
    	// bound in onCreateView, so the adapter can be attached here.
    	contacts = activity.countries;
    	this.adapter = new AbcListAdapter2(this.getActivity(), this.matches);
    	this.resultList.setAdapter(this.adapter);
    }
    
    @Override
	public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.abcsearch, container, false);
		
        this.searchBox = (EditText)v.findViewById(R.id.edtAbc);
        this.deleteView = (LinearLayout)v.findViewById(R.id.abcDelete);
        this.cancelButton = (Button)v.findViewById(R.id.btnAbcCancel);
        this.resultList = (ListView)v.findViewById(R.id.abcSearchList);

		this.cancelButton.setOnClickListener(this);
		this.deleteView.setOnClickListener(this);
		
		 // Text already in the box when the view is built, handed to the watcher as its starting
		 // value.
		 String str = searchBox.getText().toString();
		this.searchBox.addTextChangedListener(new SearchTextWatcher(this, str));
		 

		return v;
	}
    
   
    
    /**
     * Upper-cases the first character of str and appends every contact whose nickname starts with
     * the result, skipping index letters and nicknames already in matches. str must have at least
     * one character for substring(0, 1). Example: "an" becomes "An"; "Anna" and "Andy" are added,
     * and a later "Anna" is skipped as a duplicate.
     */
    public final void filterContacts(String str)
    {
        // nicknames start with an upper case letter
        String str1 = (new StringBuilder(String.valueOf(str.substring(0, 1).toUpperCase()))).append(str.substring(1, str.length())).toString();
        boolean alreadyMatched = false;
        boolean isIndexLetter = false;
        for (int i = 0; i < contacts.size(); i++)
        {
            if (!((UserProfile)contacts.get(i)).getNickname().startsWith(str1))
                continue;
            // index letter entries are not search results
            for (int k = 0; k < indexLetters.length; k++)
            {
                if (((UserProfile)contacts.get(i)).getNickname().equals(indexLetters[k]))
                {
                    isIndexLetter = true;
                    break;
                }
            }
            if (!isIndexLetter)
            {
                for (int j = 0; j < this.matches.size(); j++)
                {
                    if (((UserProfile)contacts.get(i)).getNickname().equals(((UserProfile)matches.get(j)).getNickname()))
                    {
                        alreadyMatched = true;
                        break;
                    }
                }
                if (!alreadyMatched)
                {
                    this.matches.add(this.contacts.get(i));
                    continue;
                }
                // Reset so the next contact starts unmatched; a contact that was just added leaves
                // through continue with the flag still false.
                alreadyMatched = false;
            }
            else
            {
                // Reset here because the index-letter branch skips the duplicate check.
                isIndexLetter = false;
            }
        }
        this.adapter.notifyDataSetChanged();
    }
    
    
    @Override
    public final void onClick(View v)
    {
    	switch (v.getId())
    	{
        case R.id.abcDelete:
        	searchBox.setText("");
            return;
            
        case R.id.btnAbcCancel:
	        // Results are emptied before the text is cleared, so the hidden search does not keep
	        // old matches.
	        matches.clear();
	        searchBox.setText("");
	        this.activity.hideSearch();
	        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
			imm.hideSoftInputFromWindow(searchBox.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            return;
            default:
            break;
    	}
    }
    
    @Override
	public final void onResume() 
	{
		super.onResume();
		// Message 2013 reaches SearchFocusHandler 100 ms after the fragment resumes.
		Message msg = new Message();
        msg.what = 2013;
        handler.sendMessageDelayed(msg, 100);

	}
}
