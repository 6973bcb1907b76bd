/*
 * Handles taps inside chat rows. It looks up the tapped message in GroupChatFragment2's adapter
 * and acts on the message type and on which row view was hit. Image messages open the photo viewer
 * and voice messages play. Record cards and web-backed messages open through ChatNavigator. A tap
 * on the status icon of a message in status 2 resends it with its own type. Taps on the avatar,
 * and indexes the adapter has no message for, are ignored.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.content.Intent;

import com.jalroza.im.ChatMessage;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.adapter.ChatItemListeners;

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
		if (resId == R.id.userheadIv){
			return;
		}

		ChatMessage message = fragment.adapter.getMessage(index);
		if (message == null){
			return;
		}

		// The extra condition lets a tap on the status icon of a status-2 image or voice message
		// fall through to the resend branch below instead of being handled here.
		if (message.type == 2 && !(resId == R.id.msg_status && message.status == 2)){
			// Only viewFlag 0 opens the viewer. It receives a one-element paths array, and
			// deletion is turned off.
			if (message.viewFlag == 0){
				Intent intent = new Intent(ActionResolver.getAction(fragment.context,
						".ACTION_PHOTO_VIEWER"));
				intent.putExtra("allow_delete", false);
				intent.putExtra("paths",
						new String[] { message.imagePath });
				fragment.context.startActivity(intent);
			}
		} else if (message.type == 3 && !(resId == R.id.msg_status && message.status == 2)){
			fragment.playVoice(message);
		} else if (message.type == 4){
			Logger.d("GroupChatFragment1", "档案=" + message.content);
			// Both ids are passed as int, so patientId is cast and recordId is converted from a
			// long.
			ChatNavigator.openRecordCard(fragment.context, (int)fragment.consult.patientId,
					Long.valueOf(message.recordId).intValue());
		} else if (message.type == 9){
			if (message.contentUrl != null){
				ChatNavigator.openWebPage(fragment, "患教资料", message.contentUrl);
			} else{
				fragment.showToast("URL地址错误");
			}
		} else if (message.type == 8){
			// A null url shows an error toast instead of opening a page. The same rule holds for
			// types 9, 11 and 12.
			if (message.url != null){
				// The suffix begins with "&", so url must already carry a query string.
				// Example: "s?id=5" with doctorId 42 gives "s?id=5&divce=android&sug=42".
				String url = message.url + "&divce=android&sug=" + fragment.currentDoctorId;
				ChatNavigator.openWebPage(fragment, "调查问卷", url);
			} else{
				fragment.showToast("URL地址错误");
			}
		} else if (message.type == 11){
			if (message.url != null){
				String url = message.url + "&divce=android&sug=" + fragment.currentDoctorId;
				// Type 11 builds the same URL as type 8 but opens the page for a result with code
				// 23.
				ChatNavigator.openWebPageForResult(fragment, 23, "调查问卷", url);
			} else{
				fragment.showToast("URL地址错误");
			}
		} else if (message.type == 12){
			if (message.url != null){
				String url = message.url + "&divce=android&sug=" + fragment.currentDoctorId;
				ChatNavigator.openWebPage(fragment, "调查问卷", url);
			} else{
				fragment.showToast("URL地址错误");
			}
		}
		// Tapping the status icon of a failed message sends it again
		else if (resId == R.id.msg_status && message.status == 2){
			// Text is resent from content, while images and voice are resent from filePath. Other
			// types in status 2 are not resent.
			if (message.type == 1){
				fragment.sendMessage(message.type, message.content);
			} else if (message.type == 2){
				fragment.sendMessage(message.type, message.filePath);
			} else if (message.type == 3){
				fragment.sendMessage(message.type, message.filePath);
			}
		}
	}

}
