/*
 * Backs a list view with bulletin IM messages: setData swaps the list, and getView fills each
 * reused or newly inflated conversation row from one message, so bulletins look like inbox
 * entries.
 */
package com.ralsadex.mhs.phone.chat.initiator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalroza.consultantionsdk.im.model.ImMessage;
import com.jalroza.consultantionsdk.im.model.MessageBody;
import com.ralsadex.mhs.phone.chat.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The rows of the bulletin list: text, time and a dot while unread.
 */
public class BulletinAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Starts empty so getCount is zero before setData runs; setData keeps the caller's list
	 * reference, so later changes to that list show after notifyDataSetChanged.
	 */
	private List<ImMessage> data = new ArrayList<ImMessage>();

	public BulletinAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<ImMessage> data) {
		this.data = data == null ? new ArrayList<ImMessage>() : data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ImMessage getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).messageId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_chat_conversation, parent, false);
		ImMessage m = getItem(position);
		// The content is parsed as a message body; when parse gives null, the raw content is shown
		// instead of the notice text.
		MessageBody body = MessageBody.parse(m.getContent());
		((TextView) view.findViewById(R.id.vConvTitle)).setText(R.string.chat_init_bulletin_title);
		((TextView) view.findViewById(R.id.vConvContent)).setText(body != null ? body.getNoticeText() : m.getContent());
		((TextView) view.findViewById(R.id.vConvTime)).setText(
				new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(m.getSendTime())));
		TextView dot = (TextView) view.findViewById(R.id.vConvUnread);
		// An isRead of 1 hides the dot; any other value shows it with a fixed count of one,
		// because each row stands for a single message.
		dot.setVisibility(m.isRead == 1 ? View.GONE : View.VISIBLE);
		dot.setText("1");
		return view;
	}
}
