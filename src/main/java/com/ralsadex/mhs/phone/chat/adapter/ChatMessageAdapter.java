/*
 * Binds a list of IM ChatMessage rows to one row layout. For each row, getView sets the time text
 * and the side: a sent message (direction 2) mirrors the row right-to-left. It then fills a
 * picture or text body and a send-state label, and wires taps on four parts of the row to the
 * listeners set from outside. messageList and readOnly are public and are read on each getView
 * call, so a change to them shows only on rows drawn after it.
 */
package com.ralsadex.mhs.phone.chat.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalroza.im.ChatMessage;
import com.ralsadex.mhs.phone.chat.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The rows of a doctor's chat: the other side's messages on the left, this side's on the right,
 * with their send state; a read-only list (a finished consultation) takes no taps.
 */
public class ChatMessageAdapter extends BaseAdapter {

	private final Context context;
	public List<ChatMessage> messageList = new ArrayList<ChatMessage>();
	public boolean readOnly = false;
	private ChatItemListeners.ItemClickListener clickListener;
	private ChatItemListeners.ItemLongClickListener longClickListener;

	public ChatMessageAdapter(Context context) {
		this.context = context;
	}

	public void setItemClickListener(ChatItemListeners.ItemClickListener listener) {
		this.clickListener = listener;
	}

	public void setItemLongClickListener(ChatItemListeners.ItemLongClickListener listener) {
		this.longClickListener = listener;
	}

	/** The row at position, or null past the end. */
	public ChatMessage getMessage(int position) {
		// getItem goes through this check, so an out-of-range position gives null instead of an
		// exception; getView reads messageList directly.
		return position >= 0 && position < messageList.size() ? messageList.get(position) : null;
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, so every view below must be set on each call, or it
		// keeps what it showed for an earlier message.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_clinic_chat_msg, parent, false);
		ChatMessage msg = messageList.get(position);
		((TextView) view.findViewById(R.id.vChatTime)).setText(msg.time > 0
				? new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(msg.time)) : "");
		((LinearLayout) view.findViewById(R.id.vChatRow)).setLayoutDirection(msg.direction == 2
				? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
		TextView text = (TextView) view.findViewById(R.id.chatContentTv);
		ImageView picture = (ImageView) view.findViewById(R.id.pictureIv);
		// Type 2 shows only the picture and every other type shows only the text. For a voice row
		// (type 3) the text is the duration followed by a double quote, e.g. a duration of 12
		// shows as 12".
		text.setVisibility(msg.type == 2 ? View.GONE : View.VISIBLE);
		picture.setVisibility(msg.type == 2 ? View.VISIBLE : View.GONE);
		if (msg.type == 2) {
			if (!TextUtils.isEmpty(msg.imagePath)) {
				picture.setImageBitmap(BitmapFactory.decodeFile(msg.imagePath));
			} else {
				// Without a local path a fixed placeholder image is shown, so a recycled row never
				// keeps another message's picture.
				picture.setImageResource(R.drawable.chat_image_placeholder);
			}
		} else if (msg.type == 3) {
			text.setText(msg.duration + "\"");
		} else {
			text.setText(msg.content);
		}
		TextView state = (TextView) view.findViewById(R.id.msg_status);
		// The label shows only on own messages (direction 2) whose status is not 0. Status 2 reads
		// as failed and any other non-zero status as sending, e.g. status 1 shows sending.
		state.setVisibility(msg.direction == 2 && msg.status != 0 ? View.VISIBLE : View.GONE);
		state.setText(msg.status == 2 ? R.string.chat_detail_send_failed : R.string.chat_detail_sending);
		// Handlers are created again on every bind, so a recycled row reports the position and
		// part id it shows now, not those it was first made for.
		for (final int id : new int[] {R.id.userheadIv, R.id.chatContentTv, R.id.pictureIv, R.id.msg_status}) {
			View part = view.findViewById(id);
			// In read-only mode the handlers are set to null, so a reused row drops any handler it
			// got while the list took taps.
			part.setOnClickListener(readOnly ? null : new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onItemClick(id, position);
					}
				}
			});
			part.setOnLongClickListener(readOnly ? null : new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Returning false when no listener is set leaves the long press unhandled, so
					// the view's default handling goes on.
					return longClickListener != null && longClickListener.onItemLongClick(id, position);
				}
			});
		}
		return view;
	}
}
