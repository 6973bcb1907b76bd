package com.ralsadex.mhs.phone.chat.adapter;

/**
 * Taps on the parts of a doctor chat row: id is the view tapped (R.id.userheadIv, R.id.msg_status,
 * the content), position the row.
 */
public final class ChatItemListeners {

	private ChatItemListeners() {
	}

	public interface ItemClickListener {
		void onItemClick(int id, int position);
	}

	public interface ItemLongClickListener {
		boolean onItemLongClick(int id, int position);
	}
}
