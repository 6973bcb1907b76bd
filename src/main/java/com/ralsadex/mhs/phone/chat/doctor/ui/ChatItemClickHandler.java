package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.content.Intent;

import com.jalroza.im.ChatMessage;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.adapter.ChatItemListeners;

/**
 * Handles taps on chat items according to message type.
 */
class ChatItemClickHandler implements ChatItemListeners.ItemClickListener
{

	final GroupChatFragment2 fragment;

	ChatItemClickHandler(GroupChatFragment2 fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(int resId, int index)
	{
		// Taps on the avatar are ignored.
		if (resId == R.id.userheadIv){
			return;
		}

		ChatMessage holder = fragment.adapter.getMessage(index);
		if (holder == null){
			return;
		}

		if (holder.type == 2 && !(resId == R.id.msg_status && holder.status == 2)){
			// Only owner 0 images open the viewer. It receives a single path, and deleting is
			// disabled.
			if (holder.viewFlag == 0){
				Intent intent = new Intent(ActionResolver.getAction(fragment.context,
						".ACTION_PHOTO_VIEWER"));
				intent.putExtra("allow_delete", false);
				intent.putExtra("paths",
						new String[] { holder.imagePath });
				fragment.context.startActivity(intent);
			}
		} else if (holder.type == 3 && !(resId == R.id.msg_status && holder.status == 2)){
			fragment.playVoice(holder);
		} else if (holder.type == 4){
			Logger.d("GroupChatFragment1", "档案=" + holder.content);
			// Both ids are narrowed to int, so only values up to Integer.MAX_VALUE pass through
			// unchanged.
			ChatNavigator.openRecordCard(fragment.context, (int)fragment.consult.patientId,
					Long.valueOf(holder.recordId).intValue());
		} else if (holder.type == 9){
			if (holder.contentUrl != null){
				ChatNavigator.openWebPage(fragment, "患教资料", holder.contentUrl);
			} else{
				fragment.showToast("URL地址错误");
			}
		} else if (holder.type == 8){
			if (holder.url != null){
				// The suffix begins with "&", so url must already carry a query string.
				// Example: "s?id=5" with doctorId 42 gives "s?id=5&divce=android&sug=42".
				String url = holder.url + "&divce=android&sug=" + fragment.currentDoctorId;
				ChatNavigator.openWebPage(fragment, "调查问卷", url);
			} else{
				fragment.showToast("URL地址错误");
			}
		} else if (holder.type == 11){
			if (holder.url != null){
				String url = holder.url + "&divce=android&sug=" + fragment.currentDoctorId;
				// Request code 23 is not handled in GroupChatFragment2, so its result goes to the
				// base class.
				ChatNavigator.openWebPageForResult(fragment, 23, "调查问卷", url);
			} else{
				fragment.showToast("URL地址错误");
			}
		} else if (holder.type == 12){
			if (holder.url != null){
				String url = holder.url + "&divce=android&sug=" + fragment.currentDoctorId;
				ChatNavigator.openWebPage(fragment, "调查问卷", url);
			} else{
				fragment.showToast("URL地址错误");
			}
		}
		// Tapping the status icon of a failed message sends it again
		else if (resId == R.id.msg_status && holder.status == 2){
			if (holder.type == 1){
				fragment.sendMessage(holder.type, holder.content);
			} else if (holder.type == 2){
				fragment.sendMessage(holder.type, holder.filePath);
			} else if (holder.type == 3){
				fragment.sendMessage(holder.type, holder.filePath);
			}
		}
	}

}
