package com.a.a.ladydetail;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quatelin.util.CountryCache;
import com.quatelin.util.EmoticonParser;
import com.quatelin.adapter.AbcListAdapter;
import com.quatelin.charmingdate.R;
import com.quatelin.chat.model.UserList;
import com.quatelin.chat.model.UserProfile;
import com.quatelin.chatblock.AbcSearchFragment;
import com.quatelin.framework.emotion.UiUtils;

import java.util.ArrayList;

/**
 * 带字母索引和搜索的国家列表
 * **/
public class ABCFragmentActivty extends BaseActivity {
	
	/**
	 * Country profiles loaded in onCreate. After setup, row 0 is a blank header and "+" codes have
	 * been split off the names.
	 */
	public UserList countries;
	private Handler handler;
	protected ListView listView;
	AbcListAdapter adapter;
	LinearLayout scrollView;
	LinearLayout showContainer;
	ArrayList letterViews;
	protected TextView indexLabel;
	public AbcSearchFragment searchFragment;
	private FrameLayout searchView;
	private FragmentTransaction transaction;
	/**
	 * 索引字母：#和A-Z
	 */
    String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
                        "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * Number of slots in the letter bar. selectLetterAt maps slot i to letters[i - 1], and slot 0
     * is the top entry.
     */
    int letterCount;
	EmoticonParser smallLetterFactory;
	EmoticonParser largeLetterFactory;
	/**
	 * 启动类型，为1时移除OT项
	 */
	int type;
	
	public ABCFragmentActivty () {
		// The handler is built in the constructor, before onCreate, so the message posted at the
		// end of onCreate already has a receiver.
		handler = new ItemListHandler(this);
	}

	/**
	 * 根据在字母条上触摸的位置选中字母并滚动列表
	 */
	static void selectLetterAt(ABCFragmentActivty activity, float y) {
		int selected = 0;
		int height = activity.scrollView.getHeight();
		// This is integer division: a 540 px bar with 27 slots gives 20 px per slot. y is then
		// clamped to the range 0 to height.
		float letterHeight = height / activity.letterCount;
		if (y < 0.0F) {
			y = 0.0F;
		} else if (y > height) {
			y = height;
		}
		// Slot 0 jumps to row 0 and slot 1 to row 1, the first row after the blank header. Higher
		// slots jump to the first row of their letter's group.
		int index = (int) (y / letterHeight);
		if (index <= 0) {
			activity.indexLabel.setText("");
			((TextView) activity.letterViews.get(0)).setText(activity.smallLetterFactory.parse(activity.getResources().getString(
					R.string.abc_name_red)));
			activity.indexLabel.setText(activity.largeLetterFactory.parse(activity.getResources().getString(
					R.string.abc_name_red)));
			activity.listView.setSelection(0);
			activity.updateLetterColors(activity.letterViews, 0);
		} else {
			((TextView) activity.letterViews.get(0)).setText(activity.smallLetterFactory.parse(activity.getResources().getString(
					R.string.abc_name_black)));
			if (index != 1) {
				// A touch at or past the last slot selects the last row and labels it
				// letters[letterCount - 2].
				if (index >= activity.letterCount) {
					selected = activity.letterCount;
					activity.listView.setSelection(activity.adapter.getCount() - 1);
					activity.indexLabel.setText(activity.letters[selected - 2]);
				} else {
					if (activity.adapter != null && activity.adapter.getItems() != null) {
						String letter = activity.letters[index - 1];
						int position = 0;
						// Linear scan for the first row whose group equals the letter. If no row
						// matches, the list keeps its position.
						for (UserProfile country : (ArrayList<UserProfile>) activity.adapter.getItems()) {
							if (country.getUserId().equals(letter)) {
								activity.listView.setSelection(position);
								break;
							}
							position++;
						}
						activity.indexLabel.setBackgroundResource(0);
						activity.indexLabel.setText(activity.letters[index - 1]);
					}
					selected = index;
				}
			} else {
				activity.listView.setSelection(1);
				activity.indexLabel.setBackgroundResource(0);
				activity.indexLabel.setText(activity.letters[index - 1]);
				selected = index;
			}
		}
		// On the top slot selected stays 0, so that slot is painted red again here.
		activity.updateLetterColors(activity.letterViews, selected);
	}

	/**
	 * A position of -2 means reset: slot 0 gets its black resource text back and every other slot
	 * turns black. Any other value paints that slot red and the rest black. A null or empty list
	 * is left alone.
	 */
	private void updateLetterColors(ArrayList listViews, int position)
    {
    	if (listViews != null && listViews.size() != 0) {
    		if (position != -2) {
    			for (int i = 0; i < listViews.size(); i++) {
    				if (i == position) {
    					((TextView) letterViews.get(i)).setTextColor(Color.RED);
    				}
    				else {
    					((TextView) letterViews.get(i)).setTextColor(Color.BLACK);
    				}
    			}
    		} else {
    			for (int i = 0; i < listViews.size(); i++) {
    				if (i == 0) {
    					((TextView) letterViews.get(0)).setText(smallLetterFactory.parse(getResources().getString(
    							R.string.abc_name_black)));
    				} else {
    					((TextView) letterViews.get(i)).setTextColor(Color.BLACK);
    				}
    			}
    		}
    	}
	}

	static void resetLetterColors(ABCFragmentActivty activity, ArrayList listViews) {
		activity.updateLetterColors(listViews, -2);
	}
	
	private View.OnTouchListener touchListener = new ActivityBarTouchListener(this);
	
	/**
	 * The transaction is begun once in onCreate and can be committed only once. The commit runs
	 * only on the first call, while searchFragment is still null; later calls just reshow the
	 * panel and focus the edit box.
	 */
	public final void showSearch(){
		if(searchFragment == null) {
			searchView.setVisibility(View.VISIBLE);
			searchFragment = new AbcSearchFragment();
			transaction.replace(R.id.abcSearchView,searchFragment);
			transaction.commit();
		}
		else{
			searchView.setVisibility(View.VISIBLE);
			((EditText)searchView.findViewById(R.id.edtAbc)).requestFocus();
			((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).showSoftInput((EditText)searchView.findViewById(R.id.edtAbc), 0);
		}
	}
	
	public final void hideSearch(){
		searchView.setVisibility(View.GONE);
	}
	
	public final DisplayMetrics getDisplayMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		return dm;
	}
	 
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abcmain);
        getCustomActionBar().hideWithContainer();
        listView = (ListView) findViewById(R.id.abcListView);
        indexLabel = (TextView) findViewById(R.id.abcShow);
        scrollView = (LinearLayout) findViewById(R.id.abcScrollView);
        showContainer = (LinearLayout) findViewById(R.id.abcShowCon);
        searchView = (FrameLayout) findViewById(R.id.abcSearchView);
        scrollView.setClickable(true);
        scrollView.setOnTouchListener(touchListener);
        transaction = this.getSupportFragmentManager().beginTransaction();
        // A type of 1 drops countries in group "OT".
        type = this.getIntent().getIntExtra("type", 0);
        countries = CountryCache.getCountry(this, "countries");
        smallLetterFactory = new EmoticonParser(this, UiUtils.dpToPx(this, 15F), UiUtils.dpToPx(this, 15f));	
        largeLetterFactory = new EmoticonParser(this, UiUtils.dpToPx(this, 20f), UiUtils.dpToPx(this, 20f));	
        String name;
        int p;
        for(int i = 0; i < countries.size(); i++){
        	UserProfile country = (UserProfile)countries.get(i);
        	name = country.getNickname();
        	// Splits "Name+86" into name "Name" and code "+86". A "+" at index 0 is not split.
        	p = name.indexOf("+");
        	if(p > 0){
        		country.setAvatar(name.substring(p,name.length()));
        		country.setNickname(name.substring(0, p));
        		
        		continue;
        	}
        	else {
        		// Only entries that had no code split off can be removed here.
        		if (country.getUserId().equals("OT") && type == 1) {
        			countries.remove(i--);
        		}
        	}
        }
        // Needs a non-empty list. A blank profile goes in at row 0 unless the first row already
        // has an empty name or group, so row 1 is the first real row the letter bar jumps to.
        UserProfile n = (UserProfile)countries.get(0);
        if(!n.getNickname().equals("") && !n.getUserId().equals("")){
        	n = new UserProfile("");
        	n.setNickname("");
        	countries.add(0, n);
        }
        
        // Message 2013 reaches ItemListHandler after 100 ms, once this method has returned.
        Message msg = new Message();
        msg.what = 2013;
        handler.sendMessageDelayed(msg, 100);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back with the search panel open clears the matches and the query, then hides the panel.
        // Super is skipped, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchView.getVisibility() == View.VISIBLE && searchFragment != null) {
        	searchFragment.matches.clear();
        	((EditText)searchView.findViewById(R.id.edtAbc)).setText("");
        	searchView.setVisibility(View.GONE);
            return false;
        }
        else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
