package com.ralsadex.mhs.phone.chat.initiator.adapter;

import android.content.Context;

import com.jalroza.consultantionsdk.api.model.ConsultMessage;

import java.util.List;

/**
 * The rows of the finished consultations, shown like the inbox's.
 */
public class FinishAdapter extends ConversationAdapter {

	/** keyword: the search the list shows (not used for display). */
	public FinishAdapter(Context context, List<ConsultMessage> data, String keyword) {
		super(context);
		setData(data);
	}
}
