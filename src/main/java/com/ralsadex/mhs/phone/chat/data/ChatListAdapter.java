/*
 * Binds ChatItem rows to one recycled row layout. Each getView first hides every body view, then
 * shows the one the item's type picks (picture, voice length, EMR card or text), mirrors sent rows
 * right-to-left and sets a send-state label. It also binds taps on six parts of the row again, and
 * these report the part's view id and the row position. messages is public, so callers fill or
 * replace it directly. getCount treats a null list as empty, while getItem and getView index it
 * with no check.
 */
package com.ralsadex.mhs.phone.chat.data;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalroza.consultantionsdk.core.model.CardContent;
import com.ralsadex.mhs.phone.chat.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows the rows of a chat: notices centred, received messages on the left, sent ones on the
 * right with their send state; taps and long taps on a part of a row go to the listeners with the
 * part's view id and the row's position.
 */
public class ChatListAdapter extends BaseAdapter {

	/**
	 * actionId is the view id of the tapped part, e.g. R.id.vButton for the button of a type 5, 11
	 * or 12 row.
	 */
	public interface ChatItemClickListener {
		void onChatItemClick(int actionId, int position);
	}

	public interface ChatItemLongClickListener {
		boolean onChatItemLongClick(int actionId, int position);
	}

	public List<ChatItem> messages = new ArrayList<ChatItem>();
	private final Context context;
	private ChatItemClickListener clickListener;
	private ChatItemLongClickListener longClickListener;

	public ChatListAdapter(Context context) {
		this.context = context;
	}

	public void setOnItemClickListener(ChatItemClickListener listener) {
		clickListener = listener;
	}

	public void setOnItemLongClickListener(ChatItemLongClickListener listener) {
		longClickListener = listener;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public ChatItem getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_chat_message, parent, false);
		ChatItem item = messages.get(position);
		TextView time = (TextView) view.findViewById(R.id.vChatTime);
		// A formatter is built on each call, and a time of 0 or less leaves the label blank
		// instead of showing the epoch.
		time.setText(item.time > 0 ? new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(item.time)) : "");
		View head = view.findViewById(R.id.userheadIv);
		// Notices (direction 0) hide the avatar and every other direction shows it; only direction
		// 2 moves the row to the right side.
		head.setVisibility(item.direction == 0 ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.vChatRow).setLayoutDirection(item.direction == 2 ? View.LAYOUT_DIRECTION_RTL
				: View.LAYOUT_DIRECTION_LTR);

		TextView text = (TextView) view.findViewById(R.id.chatContentTv);
		ImageView picture = (ImageView) view.findViewById(R.id.pictureIv);
		View voice = view.findViewById(R.id.vVoiceLayout);
		View button = view.findViewById(R.id.vButton);
		View card = view.findViewById(R.id.vEmrCard);
		// The card is parsed only for type 4. If parsing gives null or a card with no emr, the row
		// falls through to the text branch and shows the raw content.
		CardContent emrCard = item.type == 4 ? CardContent.parse(item.content) : null;
		// Resetting every body first matters for recycled rows; without it a view shown for an
		// earlier item would stay visible next to the new one.
		text.setVisibility(View.GONE);
		picture.setVisibility(View.GONE);
		voice.setVisibility(View.GONE);
		card.setVisibility(View.GONE);
		// The button does not depend on the body chosen below, so a type 11 row shows both the
		// button and its content as text.
		button.setVisibility(item.type == 5 || item.type == 11 || item.type == 12 ? View.VISIBLE : View.GONE);
		if (item.type == 2) {
			picture.setVisibility(View.VISIBLE);
			String path = item.filePath;
			if (!TextUtils.isEmpty(path)) {
				picture.setImageBitmap(BitmapFactory.decodeFile(path));
			} else {
				picture.setImageResource(R.drawable.chat_image_placeholder);
			}
		} else if (item.type == 3) {
			voice.setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.vVoiceLength)).setText(item.voiceDuration + "\"");
		} else if (emrCard != null && emrCard.emr != null) {
			card.setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.vEmrCardName)).setText(emrCard.emr.name);
			((TextView) view.findViewById(R.id.vEmrCardSex)).setText(emrCard.emr.sex == 1 ? R.string.female : R.string.male);
		} else {
			text.setVisibility(View.VISIBLE);
			text.setText(item.content);
		}
		TextView state = (TextView) view.findViewById(R.id.vSendStatus);
		// Failed takes priority over sending. The sending label also needs a messageId other than
		// 0, so a sent row with sendStatus 0 and id 0 shows no label, and sendStatus 1 shows none
		// either.
		if (item.direction == 2 && item.sendStatus == 2) {
			state.setVisibility(View.VISIBLE);
			state.setText(R.string.chat_detail_send_failed);
		} else if (item.direction == 2 && item.sendStatus == 0 && item.messageId != 0) {
			state.setVisibility(View.VISIBLE);
			state.setText(R.string.chat_detail_sending);
		} else {
			state.setVisibility(View.GONE);
		}
		int[] parts = {R.id.userheadIv, R.id.chatContentTv, R.id.pictureIv, R.id.vVoiceLayout, R.id.vTextContentLayout,
				R.id.vButton};
		for (final int id : parts) {
			View part = view.findViewById(id);
			// Re-created on every bind so that a recycled row reports its current position and not
			// the one it was inflated for.
			part.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onChatItemClick(id, position);
					}
				}
			});
			part.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// With no listener this returns false, which leaves the long press unhandled.
					return longClickListener != null && longClickListener.onChatItemLongClick(id, position);
				}
			});
		}
		return view;
	}
}
