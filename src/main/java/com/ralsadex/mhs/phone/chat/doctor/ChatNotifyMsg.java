/*
 * Carries one pending chat notice as a Parcelable, so it can travel in Intents and bundles. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, and the
 * platform uses CREATOR to rebuild instances, including arrays of them.
 */
package com.ralsadex.mhs.phone.chat.doctor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One pending chat notice: its title and text, the time, the kind (0 consultation, 1 group
 * consultation, 2 circle, 3 person, 4 circle group) and what opens it.
 */
public class ChatNotifyMsg implements Parcelable {
	public String title;
	public String content;
	public long time;
	public int type;
	public long consultationId;
	public String sessionId;
	public String groupName;
	public String headPortrait;
	public String userName;
	public String voipId;
	public String userId;

	public ChatNotifyMsg() {
	}

	/**
	 * Must stay in step with writeToParcel. Adding, removing or reordering a field on one side
	 * only makes every later field read from the wrong slot.
	 */
	ChatNotifyMsg(Parcel in) {
		title = in.readString();
		content = in.readString();
		time = in.readLong();
		type = in.readInt();
		consultationId = in.readLong();
		sessionId = in.readString();
		groupName = in.readString();
		headPortrait = in.readString();
		userName = in.readString();
		voipId = in.readString();
		userId = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(title);
		out.writeString(content);
		out.writeLong(time);
		out.writeInt(type);
		out.writeLong(consultationId);
		out.writeString(sessionId);
		out.writeString(groupName);
		out.writeString(headPortrait);
		out.writeString(userName);
		out.writeString(voipId);
		out.writeString(userId);
	}

	@Override
	public int describeContents() {
		// 0 means none of the written fields is a file descriptor.
		return 0;
	}

	public static final Creator<ChatNotifyMsg> CREATOR = new Creator<ChatNotifyMsg>() {
		@Override
		public ChatNotifyMsg createFromParcel(Parcel in) {
			return new ChatNotifyMsg(in);
		}

		@Override
		public ChatNotifyMsg[] newArray(int size) {
			return new ChatNotifyMsg[size];
		}
	};
}
