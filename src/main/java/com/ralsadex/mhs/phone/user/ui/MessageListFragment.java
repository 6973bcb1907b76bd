/*
 * Lists the current user's stored messages from MessageDao, showing an empty notice when there are
 * none. The list is re-queried on every resume and after a deletion, so status changes made on
 * other screens appear on return. Separate listener classes read the adapter and messageDb fields
 * here to handle taps, long presses and back.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.db.MessageDao;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 消息界面
 *
 */
public class MessageListFragment extends PhoneFragment {

	private ListView messageList;
	/**
	 * Package-private so MessageItemClickListener can read the tapped row; replaced on every
	 * reload.
	 */
	MessageCursorAdapter adapter = null;
	MessageDao messageDb = null;
	private UserInfo currentUser = null;
	private View.OnClickListener clickListener = new MessageListClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new MessageItemClickListener(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new MessageItemLongClickListener(this);
	
	
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日");
	private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.frg_user_center_message, container, false);
		initViews(v);
		return v;
	}

	private void initViews(View v) {
		messageList = (ListView) v.findViewById(R.id.vMsgList);
		messageList.setOnItemClickListener(itemClickListener);
		messageList.setOnItemLongClickListener(itemLongClickListener);
		TitleBarHelper.setTitle(v, R.string.user_center_mymessage);
		TitleBarHelper.setBackClickListener(v, clickListener);
		// currentUser and messageDb are only set here, from onCreateView, so reloadMessages relies
		// on onResume coming after onCreateView in the fragment lifecycle.
		currentUser = UserMgr.getCurrentUser(getActivity());
		messageDb = new MessageDao(getActivity());
	}

	@Override
	public void onResume() {
		reloadMessages();
		super.onResume();
	}

	final void reloadMessages() {
		Cursor c;
		c = messageDb.queryByUser(currentUser.userId);
		// With no rows an overlay covers the content layout, but the adapter is still replaced so
		// old rows disappear.
		if (c.getCount() > 0) {// 显示信息列表
			dismissProgressOverlay();
		} else {
			showProgressOverlay(R.id.vContentLayout, R.string.user_center_message_enpty);
		}

		// The new adapter is attached before the old one is released; changeCursor(null) closes
		// the old cursor, so the list is never bound to a closed cursor.
		MessageCursorAdapter oldAdapter = adapter;
		adapter = new MessageCursorAdapter(getActivity(), c);
		messageList.setAdapter(adapter);
		if (oldAdapter != null) {
			oldAdapter.changeCursor(null);
		}
	}

	/**
	 * Compares local year, month and day with now: a message sent today at 09:05 shows "09:05", an
	 * earlier one this year shows MM月dd日, and one from another year the full date. A null time
	 * yields an empty string.
	 */
	private String formatTime(Long time) {
		String ts = "";
		if (time != null) {
			Date msgDate = new Date(time);
			int msgYear = msgDate.getYear();
			int msgMonth = msgDate.getMonth();
			int msgDay = msgDate.getDate();
			
			Date nowDate = new Date();
			int nowYear = nowDate.getYear();
			int nowMonth = nowDate.getMonth();
			int nowDay = nowDate.getDate();
			
			if (msgYear == nowYear && msgMonth == nowMonth && msgDay == nowDay) {
				// TODAY
				ts = timeFormat.format(msgDate);
			} else if (msgYear == nowYear) {
				// this year
				ts = monthDayFormat.format(msgDate);
			} else {
				ts = fullDateFormat.format(msgDate);
			} 
			
		} 
		return ts;
	}
	
	/**
	 * Rows are inflated once in newView with their TextViews cached in a ViewHolder tag; bindView
	 * refills those views from the cursor's current row whenever a row is reused.
	 */
	class MessageCursorAdapter extends CursorAdapter{
		LayoutInflater inflater = null;
		public MessageCursorAdapter(Context context, Cursor c) {
			super(context, c);
			inflater = LayoutInflater.from(context);
		}

		private class ViewHolder {
			public TextView nameView;
			public TextView timeView;
			public TextView detailView;
		}
		
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			final View message = inflater.inflate(R.layout.item_user_center_message, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.nameView = (TextView)message.findViewById(R.id.vName);
			holder.timeView = (TextView)message.findViewById(R.id.vTime);
			holder.detailView = (TextView)message.findViewById(R.id.vDetail);
			message.setTag(holder);
			return message;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.nameView.setText("系统消息");
			//加载时间
			long time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
			holder.timeView.setText(formatTime(time));
			//加载信息
			String msg = cursor.getString(cursor.getColumnIndexOrThrow("msg"));
			holder.detailView.setText(msg);
		}
	}
}
