/*
 * An activity laid out as a two-button error dialog with a reconnect message. createIntent carries
 * a user id and password to it. OK logs in again with them and lets the login manager dispatch its
 * pending work, while Cancel exits the app to its home; both buttons finish this activity. While
 * visible it registers itself as the application's current activity.
 */
package com.a.a.ladydetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galbeto.app.core.QpidApplication;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.UiUtils;

public class ServerLostDialogActivity extends Activity implements View.OnClickListener {

    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    
    /**
     * Both extras are read back in onClick only when OK is pressed.
     */
    public static Intent createIntent(Context context, String userId, String password) {
    	Intent intent = new Intent(context, ServerLostDialogActivity.class);
    	intent.putExtra("userId", userId);
    	intent.putExtra("password", password);
    	return intent;
    }

	@Override
	public void onClick(View v) {
		QpidApplication application = (QpidApplication)getApplicationContext();
		// Buttons are matched by reference to the fields set in onCreate; any other view simply
		// finishes the activity.
		if (v == positiveButton) {
			Intent intent = getIntent();
			String userId = intent.getStringExtra("userId");
			String password = intent.getStringExtra("password");
			application.accountManager.setCredentialsAndLogin(userId, password);
			application.loginManager.dispatchPending();
		}else if (v == negativeButton) {
			application.exitToHome();
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.global_dialog);
		
		// adjust the width of dialog_container according to the display width
		DisplayMetrics metrics = UiUtils.getDisplayMetrics2(this);
		// The dialog width is 80 percent of the screen, so a 1080-pixel-wide display gives 864.
		// The container's existing LayoutParams object is edited in place before the first layout
		// pass.
		int width = (int) (metrics.widthPixels * 0.8);
		ViewGroup.LayoutParams params = ((ViewGroup) findViewById(R.id.dialog_container)).getLayoutParams();
		params.width = width;

		titleView = (TextView)findViewById(R.id.dialog1_title);
		titleView.setText(R.string.dialog_title_error);
		
		messageView = (TextView)findViewById(R.id.message);
		messageView.setText(R.string.msg_login_other_and_reconnect);
		 
    	positiveButton = (Button)findViewById(R.id.positiveButton);
    	negativeButton = (Button)findViewById(R.id.negativeButton);
    	
    	positiveButton.setText(R.string.btn_ok);
    	negativeButton.setText(R.string.btn_cancel);
    	
    	positiveButton.setOnClickListener(this);
    	negativeButton.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The current activity is cleared on pause and set again on resume, so the application
		// points at this screen only while it is in the foreground.
		QpidApplication application = (QpidApplication) getApplication();
		// clear current activity
		application.setCurrentActivity(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		QpidApplication application = (QpidApplication) getApplication();
		// set current activity
		application.setCurrentActivity(this);
	}
}
