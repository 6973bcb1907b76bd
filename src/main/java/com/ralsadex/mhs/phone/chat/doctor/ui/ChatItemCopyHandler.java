/*
 * Copies a long-pressed text message (type 1) to the system clipboard after calling vibrate2(50),
 * and shows a toast for every other type, which is not copied.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.jalroza.im.ChatMessage;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.adapter.ChatItemListeners;

class ChatItemCopyHandler implements ChatItemListeners.ItemLongClickListener
{

	final GroupChatFragment2 fragment;

	ChatItemCopyHandler(GroupChatFragment2 fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(int resId, int index)
	{
		// Returns true only when text was copied. Avatar presses, missing messages and non-text
		// types return false, so the long press is left unconsumed.
		boolean consumed = false;
		if (resId != R.id.userheadIv){
			ChatMessage item = fragment.adapter.getMessage(index);
			if (item == null){
				return consumed;
			}

			fragment.vibrate2(50);
			ClipboardManager clipboard = (ClipboardManager)fragment.context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			switch (item.type){
				case 1:
					clipboard.setPrimaryClip(ClipData.newPlainText(null, item.content));


					fragment.showToast("已经复制到剪贴板");
					consumed = true;
					break;
				default:
					fragment.showToast("不能复制该项目");

			}

		}
		return consumed;
	}

}
