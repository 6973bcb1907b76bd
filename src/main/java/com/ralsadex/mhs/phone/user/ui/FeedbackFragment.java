/*
 * Shows the user's feedback conversation from the local message store as a list, drawing the
 * user's own entries and system replies differently. The list loads in onCreate and reloads in
 * onResume and whenever the local feedback-changed broadcast arrives. The adapter reads the shared
 * messages field directly, so replacing that field and calling notifyDataSetChanged is how updates
 * reach the screen. On resume it also asks the feedback manager to fetch server messages, passing
 * the time of the latest system reply. With no stored messages, the editor opens instead of this
 * screen.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.db.MessageDao;
import com.ralsadex.mhs.phone.db.bean.FeedbackMessage;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.utilities.R;
import com.ralsadex.mhs.phone.view.ImageGridAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 用户反馈信息
 */
public class FeedbackFragment extends PhoneFragment{
	private static final String TAG = "UserCenterFeedback";
    /**
     * Shared with the adapter and FeedbackReceiver. Each reload replaces the list rather than
     * changing it, and the field becomes null if loadAll returns null.
     */
    List<FeedbackMessage> messages = new ArrayList<FeedbackMessage>();
    ListView listView = null;
    FeedbackAdapter adapter = null;
	private View rootView;
	
	
	private BroadcastReceiver receiver = new FeedbackReceiver(this);
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        MessageDao dao = MessageDao.getInstance(getActivity());
		messages = dao.loadAll();
		Logger.debug(TAG, "FeedbackFragment mFeedbackMessageList=" + messages);
		// An empty history opens the feedback editor with a tag asking it to come back to the
		// list, then finishes this activity.
		if(messages == null || messages.size() == 0) {
			OrderNavigator.openFeedbackEditWithTag(getActivity(),"back_to_list");
			getActivity().finish();
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageName = AppConfig.PageIds.FEEDBACK;
		rootView = inflater.inflate(R.layout.frg_user_feedback, container, false);
		initHeader();
		initList();
		return rootView;
	}
	
	private void initHeader() {
		TitleBarHelper.setTitle(rootView, R.string.feedback_title);
		TitleBarHelper.setBackClickListener(rootView, new BackClickListener(this));
	}
	
	private void initList() {
		Logger.debug(TAG, "initBodyLayout() ");
		listView = (ListView) rootView.findViewById(R.id.feedback_listview);
		adapter = new FeedbackAdapter(getActivity());
		listView.setAdapter(adapter);
		// Scrolls to the last entry so the newest message is visible.
		if (messages != null) listView.setSelection(messages.size() - 1);

		rootView.findViewById(R.id.foot_layout).setOnClickListener(new FooterClickListener(this));
	}
	
	@Override
	public void onStart() {
		super.onStart();		
		// Registered in onStart and unregistered in onStop, so broadcasts are handled only while
		// the fragment is started.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,new IntentFilter("com.ralsadex.mhs.phone.ACTION_FEEDBACK_DATA_CHANGED"));
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		MessageDao dao = MessageDao.getInstance(getActivity());
		messages = dao.loadAll();
		// The null check covers the case where the adapter has not been created yet.
		if(adapter != null) adapter.notifyDataSetChanged();
		
		// Scans from the end for the newest creation time among system replies (status 1). Replies
		// at times 100 and 250 give 250; with no replies the value stays -1.
		long lastTime = -1;
		if(messages != null && messages.size() > 0) {
			for (int i = 0; i < messages.size(); i++) {  
				FeedbackMessage msg = messages.get(messages.size()-1-i);
				if (msg.getStatus()==1&&msg.getCreateTime() > lastTime) {  
					lastTime = msg.getCreateTime(); 
				}  
			}  
		}
		
		// The time is passed to the manager as a decimal string, for example "-1" when there are
		// no replies.
		FeedbackManager.getInstance(getActivity()).fetchServerMessages(""+lastTime);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if(receiver != null)
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	/**
	 * Binds each message to a row. Status 0 is treated as the user's own entry and status 1 as a
	 * system reply; the status controls the name, avatar, image grid, status label and text
	 * colour.
	 */
	class FeedbackAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public FeedbackAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return messages != null ? messages.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return messages.get(position).getId();
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			FeedbackMessage item = messages.get(position);
			Logger.debug(TAG, "getView() position=" + position + ", item=" + item);
			if (item == null) {
				Logger.debug(TAG, "getView() item == null");
				return null;
			}

			Logger.debug(TAG, "getView() position=" + position + ",type=" + item.getStatus());
			ViewHolder holder;
			// Rows are recycled. A newly inflated row caches its child views in a ViewHolder tag
			// and gets its own ImageGridAdapter, which is refilled for each item.
			if (view == null) {
				holder = new ViewHolder();
				view = this.inflater.inflate(R.layout.item_list_user_feedback, null);
				holder.date = (TextView) view.findViewById(R.id.date);
				holder.contact = (TextView) view.findViewById(R.id.send_contact);
				holder.avatar = (ImageView) view.findViewById(R.id.contact_head);
				holder.content = (TextView) view.findViewById(R.id.send_comment);
				holder.imageGrid = (GridView) view.findViewById(R.id.sent_image_gridview);
				holder.imageGrid.setAdapter(new ImageGridAdapter(context, false));
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			String contact = item.getContact();
			// Own entries show the current user's name and system replies show a fixed label; any
			// other status keeps the contact stored on the message.
			if (item.getStatus() == 0) {
				contact = UserMgr.getCurrentUser( context).name;
			} else if (item.getStatus() == 1) {
				contact = getString(R.string.feedback_contact_system);
			}
			holder.contact.setText(contact);

			int avatarResId = R.drawable.me_head;
			if (item.getStatus() == 0) {
				avatarResId = R.drawable.me_head;
			} else if (item.getStatus() == 1) {
				avatarResId = R.drawable.system_head;
			}
			holder.avatar.setImageResource(avatarResId);

			// The grid is hidden first because a recycled row may still show images from a
			// previous item. It is shown again only for own entries with at least one image.
			holder.imageGrid.setVisibility(View.GONE);
			if(item.getStatus() == 0){
				List<String> images = item.getImageList();
				if (images!=null && images.size() > 0) {
					holder.imageGrid.setVisibility(View.VISIBLE);
					ImageGridAdapter imageGridAdapter = (ImageGridAdapter) holder.imageGrid.getAdapter();
					imageGridAdapter.setImages(images);
					imageGridAdapter.notifyDataSetChanged();
				}
			} 
			
			// The status view is looked up on every bind. It is shown only for own entries of type
			// 2.
			holder.status = (TextView) view.findViewById(R.id.send_status);
			if (item.getStatus() == 0 && item.getType() == 2) {
				holder.status.setVisibility(View.VISIBLE);
			} else {
				holder.status.setVisibility(View.GONE);
			}
	
			// The title field holds a millisecond timestamp as text; Long.parseLong throws if that
			// text is not numeric.
			holder.date.setText(formatDate(Long.parseLong(item.getTitle())));
			if (item.getStatus() == 0) {
				holder.content.setTextColor(getResources().getColor(R.color.font_body_blank));
			} else {
				holder.content.setTextColor(getResources().getColor(R.color.font_body_green));
			}
			holder.content.setText(item.getName());

			return view;
		}
		
		/**
		 * Splits the millisecond time into local calendar fields and fills the date_str resource.
		 * The month is made 1-based, so index 2 becomes 3, and the minute is padded to two digits,
		 * so 5 becomes "05".
		 */
		private String formatDate(long d) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(d);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			String strMinute = minute + "";
			strMinute = minute < 10 ? "0" + strMinute : strMinute;
			return String.format(getString(R.string.date_str), year, month, day, hour, strMinute);
		}
	};

	/**
	 * Caches a row's child views in the row tag so most of them are looked up only when the row is
	 * first inflated.
	 */
	public final class ViewHolder {
		public TextView date;
		public TextView contact;
		public ImageView avatar;
		public TextView content;
		public GridView imageGrid;
		public TextView status;
	}
}
