/*
 * Lists symptoms grouped by body part in an expandable list. onCreateView inflates the layout,
 * wires the adapter and the child-click listener, and creates the DrugDao. Each onResume reloads
 * the part-to-symptoms map from that DAO, rebuilds groupNames from its keys and refreshes the
 * adapter. The inner adapter reads both fields directly: a group position indexes groupNames, and
 * a child position indexes the list stored under that name.
 */
package com.ralsadex.mhs.phone.bodymap;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.db.bean.SymptomBean;
import com.ralsadex.mhs.phone.db.dao.DrugDao;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelfCheckFragment extends PhoneFragment {

	private ExpandableListView listView;
	/**
	 * Package-private so SelfCheckChildClickListener can read rows through it; drugDao is shared
	 * with that listener the same way.
	 */
	SelfCheckAdapter adapter;

	/**
	 * Null until the first onResume; groupNames stays empty until then, so the adapter reports no
	 * groups and never looks this map up.
	 */
	private Map<String, List<SymptomBean>> symptomsByPart;
	/**
	 * Groups appear in the iteration order of the map's key set, whatever map type the DAO
	 * returns.
	 */
	private List<String> groupNames = new ArrayList<String>();
	private ExpandableListView.OnChildClickListener childClickListener = new SelfCheckChildClickListener(this);
	DrugDao drugDao;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
		View root = inflater.inflate(R.layout.frg_sd_text_self_check, parent, false);
		bindViews(root);
		// drugDao must exist before onResume queries it; onCreateView runs before onResume in the
		// fragment lifecycle, so creating it here is enough.
		initDb();
		return root;
	}

	/**
	 * DB 初始化
	 */
	private void initDb() {
		drugDao = new DrugDao(getActivity());
	}

	private void bindViews(View root) {
		setupHeader(root);
		adapter = new SelfCheckAdapter(getActivity());
		listView = (ExpandableListView) root.findViewById(R.id.vList);
		// Drops the built-in indicator; getGroupView shows its own up or down icon instead.
		listView.setGroupIndicator(null);
		listView.setOnChildClickListener(childClickListener);
		listView.setAdapter(adapter);
	}

	private void setupHeader(View root) {
		TitleBarHelper.setTitle(root, "主要症状");
		TitleBarHelper.setBackListener(root, new SelfCheckBackListener(this));
	}

	@Override
	public void onResume() {
		symptomsByPart = drugDao.querySymptomsByPart(null);
		// Cleared first so keys from the previous load are not listed twice; a null map leaves
		// zero groups.
		groupNames.clear();
		if (symptomsByPart != null) {
			for (String key : symptomsByPart.keySet()) {
				groupNames.add(key);
			}
		}
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	public class SelfCheckAdapter extends BaseExpandableListAdapter {
		private Context context;
		private LayoutInflater inflater;

		public SelfCheckAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			String part = groupNames.get(groupPosition);
			List<SymptomBean> list = symptomsByPart.get(part);
			// A part without a list yields null; getChildrenCount reports 0 for that part, so no
			// child row is requested.
			return list == null ? null : list.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Groups and children share one layout. head or body visibility is set only when the
			// view is inflated, so a reused view keeps the mode it was created with.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_sd_text_self_check, null);
				holder = new ViewHolder();
				holder.head = convertView.findViewById(R.id.vHead);
				holder.body = convertView.findViewById(R.id.vBody);
				// Child holders leave headText and expandIcon unset; only group views fill them.
				holder.symptomText = (TextView) convertView.findViewById(R.id.vSymptom);

				convertView.setTag(holder);
				holder.head.setVisibility(View.GONE);
				holder.body.setVisibility(View.VISIBLE);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SymptomBean item = (SymptomBean) getChild(groupPosition, childPosition);
			holder.symptomText.setText(item.symptom);
			return convertView;
		}

		@Override
		public int getChildrenCount(int index) {
			String part = groupNames.get(index);
			List<SymptomBean> list = symptomsByPart.get(part);
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getGroup(int index) {
			return groupNames.get(index);
		}

		@Override
		public int getGroupCount() {
			return groupNames == null ? 0 : groupNames.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int index, boolean isExpanded, View convertView, ViewGroup parent) {
			String part = (String) getGroup(index);
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_sd_text_self_check, null);
				holder = new ViewHolder();
				holder.head = convertView.findViewById(R.id.vHead);
				holder.headText = (TextView) convertView.findViewById(R.id.vHeadText);
				holder.expandIcon = (ImageView) convertView.findViewById(R.id.vExpand);
				holder.body = convertView.findViewById(R.id.vBody);
				convertView.setTag(holder);
				holder.head.setVisibility(View.VISIBLE);
				holder.body.setVisibility(View.GONE);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.headText.setText(part);
			// The icon is set on every bind because a reused group view still shows the previous
			// group's state.
			if (isExpanded) {
				holder.expandIcon.setImageResource(R.drawable.icon_up);
			} else {
				holder.expandIcon.setImageResource(R.drawable.icon_down);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Every id is 0, so the adapter declares no stable ids.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		private class ViewHolder {
			public View head;
			public TextView headText;
			public ImageView expandIcon;

			public View body;
			public TextView symptomText;
		}
	}

}
