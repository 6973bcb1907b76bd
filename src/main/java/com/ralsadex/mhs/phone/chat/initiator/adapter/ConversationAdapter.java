/*
 * Backs the inbox list with consultations: setData replaces the list, and getView fills a recycled
 * or inflated row with title, latest text, time and unread count. FinishAdapter extends it, so
 * changes here also alter the finished list.
 */
package com.ralsadex.mhs.phone.chat.initiator.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.ralsadex.mhs.phone.chat.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The rows of the inbox: the doctor (or the section while no doctor has taken it), the question,
 * the time of the last message and a red dot with the unread count.
 */
public class ConversationAdapter extends BaseAdapter {

	protected final Context context;
	protected List<ConsultMessage> data = new ArrayList<ConsultMessage>();

	public ConversationAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<ConsultMessage> data) {
		this.data = data == null ? new ArrayList<ConsultMessage>() : data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ConsultMessage getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_chat_conversation, parent, false);
		ConsultMessage c = getItem(position);
		// Title in order of preference: a non-empty doctor name; else, for a negative id, the
		// bulletin title; else the section name; else the waiting text. For example, no doctor, id
		// 5 and a section set gives the section name.
		String title = !TextUtils.isEmpty(c.doctorName) ? c.doctorName
				: c.id < 0 ? context.getString(R.string.chat_init_bulletin_title)
				: !TextUtils.isEmpty(c.sectionName) ? c.sectionName : context.getString(R.string.chat_free_cs_waiting);
		((TextView) view.findViewById(R.id.vConvTitle)).setText(title);
		((TextView) view.findViewById(R.id.vConvContent)).setText(
				!TextUtils.isEmpty(c.recentMessage) ? c.recentMessage : c.description);
		// Falls back to the creation time when there is no latest message time; when both are zero
		// or less, the time field is left empty.
		long time = c.recentMessageTime > 0 ? c.recentMessageTime : c.createTime;
		((TextView) view.findViewById(R.id.vConvTime)).setText(
				time > 0 ? new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time)) : "");
		TextView dot = (TextView) view.findViewById(R.id.vConvUnread);
		// The count shows only when positive, but the text is always set, so a recycled row never
		// keeps an older count.
		dot.setVisibility(c.unReadNum > 0 ? View.VISIBLE : View.GONE);
		dot.setText(String.valueOf(c.unReadNum));
		return view;
	}
}
