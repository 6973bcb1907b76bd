/*
 * Shows one message whose sender name, timestamp and text come from the starting intent. onCreate
 * sets up the views, the title bar and a MessageDao. onResume reads the extras again each time and
 * fills the views, with formatTime choosing a short or long date form relative to today. One
 * MessageDetailClickListener serves both buttons and the back action, and the type, id and cid
 * fields are package-visible.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.db.MessageDao;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserCenterMessageDetail extends BaseModulesActivity {
	
	private TextView nameView;
	private TextView timeView;
	private TextView messageView;
	private Button cancelButton;
	private Button okButton;
	private String name;
	private long time;
	private String message;
	
	int type;
	long id;
	long cid;
	
	MessageDao messageDb = null;
	
	private View.OnClickListener clickListener = new MessageDetailClickListener(this);
	
	/**
	 * These patterns are used for today, for another day this year, and for other years; all use
	 * the default locale and time zone.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
	private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frg_user_center_message_detail);
		initViews();
	}

	private void initViews() {
		nameView = (TextView) findViewById(R.id.vName);
		timeView = (TextView) findViewById(R.id.vTime);
		messageView = (TextView) findViewById(R.id.vMsg);
		cancelButton = (Button) findViewById(R.id.vBtnCancel);
		cancelButton.setOnClickListener(clickListener);
		okButton = (Button) findViewById(R.id.vBtnOk);
		okButton.setOnClickListener(clickListener);
		
		TitleBarHelper.setTitle(this, R.string.user_center_message_detail);
		TitleBarHelper.setBackClickListener(this, clickListener);

		messageDb = new MessageDao(this);
	}
	
	
	@Override
	public void onResume() {
		
		Intent intent = getIntent();
		name = intent.getStringExtra("NAME");
		// Missing numeric extras default to -1, and missing strings are null, which the
		// concatenations below show as the text null.
		time = intent.getLongExtra("TIME", -1);
		message = intent.getStringExtra("MSG");
		type = intent.getIntExtra("TYPE", -1);
		id = intent.getLongExtra("ID", -1);
		cid = intent.getLongExtra("CID", -1);
		
		
		nameView.setText(""+name);
		timeView.setText("" + formatTime(time));
		messageView.setText(""+message);
		
		super.onResume();
	}

	/**
	 * Compares the year, month and day of the message with those of now in the device's local time
	 * zone. A message from today prints as hours and minutes, one from another day this year as
	 * month and day, and any other with the year as well. A missing TIME of -1 is one millisecond
	 * before the epoch, so its year differs from now and it takes the full form.
	 */
	private String formatTime(Long origin) {
		
		String ret = "";
		if (origin != null) {
			Date msgDate = new Date(origin.longValue());
			@SuppressWarnings("deprecation")
			int msgY = msgDate.getYear();
			@SuppressWarnings("deprecation")
			int msgM = msgDate.getMonth();
			@SuppressWarnings("deprecation")
			int msgD = msgDate.getDate();
	
			Date nowDate = new Date();
			@SuppressWarnings("deprecation")
			int nowY = nowDate.getYear();
			@SuppressWarnings("deprecation")
			int nowM = nowDate.getMonth();
			@SuppressWarnings("deprecation")
			int nowD = nowDate.getDate();
			
			// 同一天
			if (msgY == nowY && msgM == nowM && msgD == nowD) {
				ret = timeFormat.format(msgDate);
			}
			// 同一年
			else if (msgY == nowY) {
				ret = dateFormat.format(msgDate);
			}
			else {
				ret = fullDateFormat.format(msgDate);
			}
		}
		
		return ret;
	}
	
	@Override
	public void applyTheme() {
		super.applyTheme();
		ThemeManager.applyButtonTheme(this, cancelButton);
		ThemeManager.applyButtonTheme(this, okButton);
	}
}
