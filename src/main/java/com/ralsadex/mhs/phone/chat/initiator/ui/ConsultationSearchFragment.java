/*
 * Search screen for the user's consultations: the button passes the trimmed input to search, the
 * SDK callback refills results in place, and the adapter, which holds that same list, redraws it.
 * Tapping a row opens that consultation's chat for the current user, read-only when its status is
 * 1.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalroza.consultantionsdk.api.ConsultationManager;
import com.jalroza.consultantionsdk.api.listener.ConversationListener;
import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.initiator.adapter.ConversationAdapter;
import com.ralsadex.mhs.phone.chat.ui.ChatLauncher;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the user's consultations by their text; a result opens its chat (read-only when the
 * consultation is closed).
 */
public class ConsultationSearchFragment extends PhoneFragment implements AdapterView.OnItemClickListener {

	private EditText input;
	private TextView emptyView;
	private ConversationAdapter adapter;
	/**
	 * The adapter is given this very list, so search clears and refills it instead of replacing
	 * it; assigning a new list here would leave the adapter showing the old one.
	 */
	final List<ConsultMessage> results = new ArrayList<ConsultMessage>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_chat_consultation_search, container, false);
		TitleBarHelper.setTitle(view, R.string.chat_search_title);
		TitleBarHelper.setBackListener(view, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		input = (EditText) view.findViewById(R.id.vSearchInput);
		emptyView = (TextView) view.findViewById(R.id.vSearchEmpty);
		ListView list = (ListView) view.findViewById(R.id.vSearchList);
		adapter = new ConversationAdapter(activity);
		adapter.setData(results);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		view.findViewById(R.id.vSearchBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(input.getText().toString().trim());
			}
		});
		return view;
	}

	/** Searches keyword; an empty one is not searched. */
	void search(String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		hideKeyboard();
		ConsultationManager.getInstance(activity).searchConsults(keyword, new ConversationListener() {
			@Override
			public void onConversationsLoaded(int resultCode, ArrayList<ConsultMessage> conversations) {
				// The answer can arrive after the user has left; a detached fragment skips the
				// view updates.
				if (!isAdded()) {
					return;
				}
				results.clear();
				// On a result code other than 1 or a null list, the results stay cleared, so the
				// empty view shows.
				if (resultCode == 1 && conversations != null) {
					results.addAll(conversations);
				}
				adapter.notifyDataSetChanged();
				emptyView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside results are ignored.
		if (position >= 0 && position < results.size()) {
			ConsultMessage c = results.get(position);
			UserInfo user = UserMgr.getCurrentUser(activity);
			// The read-only flag is true exactly when the consultation's status is 1.
			ChatLauncher.startChat(activity, user.userId.longValue(), c, c.status == 1, 0, null);
		}
	}
}
