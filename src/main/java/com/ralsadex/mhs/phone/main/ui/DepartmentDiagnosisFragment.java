/*
 * Shows symptoms grouped under headings in an expandable list, lets the user tick several of them
 * and hands the ticked set to the consult page. Each onResume re-reads sex, age and an optional
 * comma-separated list of body parts from the hosting intent, asks DrugDao for a map from group
 * name to symptoms, and copies the map's keys into groupNames, which fixes the group order. The
 * adapter, SymptomChildClickListener and SymptomSubmitListener all share selectedSymptoms, keyed
 * by symptom id. The click listener toggles entries, the adapter draws the check marks from it,
 * and the submit listener reads it.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.db.dao.DrugDao;
import com.ralsadex.mhs.phone.db.bean.SymptomBean;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 科室导诊，在线咨询页面
 */
public class DepartmentDiagnosisFragment extends PhoneFragment
{
	/**
	 * Package-visible so SymptomChildClickListener can look up the tapped bean and ask for a
	 * redraw.
	 */
	SymptomListAdapter adapter;

	private ExpandableListView listView;
	private DrugDao dbService;
	/**
	 * Group names in the map's key iteration order. The adapter indexes symptomsByGroup through
	 * this list, so both must be refreshed together.
	 */
	private List<String> groupNames = new ArrayList<String>();
	/**
	 * Null until the first onResume. A null result from the DAO leaves groupNames empty.
	 */
	private Map<String, List<SymptomBean>> symptomsByGroup;

	private Button submitButton;

	/**
	 * Ticked symptoms keyed by sid. The map is not cleared in onResume, so ticks survive a reload.
	 */
	HashMap<Long, SymptomBean> selectedSymptoms = new HashMap<Long, SymptomBean>();

	/**
	 * A null value means the intent carried no such extra. Both values are passed on unchanged to
	 * the consult page, and male also goes to the DAO.
	 */
	Boolean male = null;
	Integer age = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		pageName = AppConfig.PageIds.DEPARTMENT_DIAGNOSIS;

		View contentView = inflater.inflate(R.layout.frg_main_department_diagnosis, container,
				false);

		initViews(contentView);

		// The DAO is created after the views, but nothing uses it before onResume.
		initService();

		return contentView;
	}

	private void initService()
	{
		dbService = new DrugDao(getActivity());
	}

	/**
	 * 初始化ViewGroup
	 * 
	 * @param contentView
	 */
	private void initViews(View contentView)
	{
		initTitleBar(contentView);

		this.adapter = new SymptomListAdapter(getActivity());
		this.listView = (ExpandableListView) contentView.findViewById(R.id.vList);
		// Null removes the default expand arrow; group rows draw their own header part instead.
		this.listView.setGroupIndicator(null);
		this.listView.setAdapter(adapter);
		this.listView.setOnChildClickListener(childClickListener);
		// Opaque light-gray divider, two pixels high, between all rows.
		this.listView.setDivider(new ColorDrawable(0xFFE6E6E6));
		this.listView.setDividerHeight(2);

		this.submitButton = (Button) contentView.findViewById(R.id.vButton);
		this.submitButton.setOnClickListener(submitListener);
	}

	private void initTitleBar(View contentView)
	{
		TitleBarHelper.setTitleRes(contentView, R.string.main_sd_body_part_symptom);
		TitleBarHelper.setBackClickListener(contentView, new DepartmentFinishListener(this));
	}

	/**
	 * Field initializers run when the fragment is constructed, so both listeners exist before
	 * initViews attaches them.
	 */
	private View.OnClickListener submitListener = new SymptomSubmitListener(this);

	private ExpandableListView.OnChildClickListener childClickListener = new SymptomChildClickListener(
			this);

	@Override
	public void onResume()
	{
		Intent localIntent = getActivity().getIntent();
		String bodyParts = localIntent.getStringExtra(ExtraKeys.partsKey);

		// Each extra is read only when present, so a missing one leaves male or age null instead
		// of taking the getter defaults false and -1.
		if (localIntent.hasExtra(ExtraKeys.sexKey))
		{
			male = localIntent.getBooleanExtra(ExtraKeys.sexKey, false);
		}
		if (localIntent.hasExtra(ExtraKeys.ageKey))
		{
			age = localIntent.getIntExtra(ExtraKeys.ageKey, -1);
		}

		// 按逗号分隔的条件过滤症状分组
		if (bodyParts == null)
		{
			symptomsByGroup = dbService.getSymptomsByGroup(male);
		} else
		{
			// For example "head,chest" becomes {"head", "chest"}. No trimming is done, so "head,
			// chest" yields " chest".
			String[] parts = bodyParts.split(",");
			symptomsByGroup = dbService.getSymptomsByGroup(male, parts);
		}

		// Cleared before refilling so repeated resumes do not duplicate groups.
		groupNames.clear();
		if (symptomsByGroup != null)
		{
			for (String name : symptomsByGroup.keySet())
			{
				groupNames.add(name);
			}
		}
		Logger.debug("--------", "mNameList=" + groupNames.size());
		// The adapter reads the fragment's fields directly, so it must be told to redraw once
		// groupNames has changed.
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * Adapter that holds no data of its own and reads groupNames, symptomsByGroup and
	 * selectedSymptoms straight from the fragment.
	 */
	public class SymptomListAdapter extends BaseExpandableListAdapter
	{
		private LayoutInflater inflater;

		private Context context;

		public SymptomListAdapter(Context context)
		{
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * 子元素视图获取
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent)
		{

			// Group rows and child rows inflate the same layout. A child row hides the header part
			// and shows the body part. That visibility is set only at inflation, so a recycled row
			// keeps whatever it had.
			SymptomViewHolder holder = null;
			if (convertView == null)
			{
				convertView = this.inflater.inflate(R.layout.item_main_department_diagnosis, null);
				holder = new SymptomViewHolder();
				holder.headView = convertView.findViewById(R.id.vHead);
				holder.bodyView = convertView.findViewById(R.id.vBody);
				holder.symptomText = (TextView) convertView.findViewById(R.id.vSymptom);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.vCheck);
				convertView.setTag(holder);

				holder.headView.setVisibility(View.GONE);
				holder.bodyView.setVisibility(View.VISIBLE);
			} else
			{
				holder = (SymptomViewHolder) convertView.getTag();
			}

			// getChild returns null only for a group with no list, and such a group reports zero
			// children, so this line is not reached for it.
			SymptomBean bean = (SymptomBean) getChild(groupPosition, childPosition);

			holder.symptomText.setText(bean.symptom);
			// The tick is set from selectedSymptoms on every bind, so a recycled row does not
			// carry over another symptom's state.
			if (selectedSymptoms.containsKey(bean.sid))
			{
				holder.checkBox.setChecked(true);
			} else
			{
				holder.checkBox.setChecked(false);
			}

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			// The position picks a name from groupNames, and that name keys symptomsByGroup.
			String key = groupNames.get(groupPosition);
			List<SymptomBean> list = symptomsByGroup.get(key);
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{

			String key = groupNames.get(groupPosition);
			List<SymptomBean> list = symptomsByGroup.get(key);

			return (list == null) ? null : list.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			// Every id is 0 and hasStableIds is false, so the list tracks rows by position only.
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return groupNames.get(groupPosition);
		}

		@Override
		public int getGroupCount()
		{
			// groupNames is assigned once at construction, so the count is its size, which is 0
			// until the first onResume.
			return groupNames == null ? 0 : groupNames.size();
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return 0;
		}

		/**
		 * 父元素视图获取
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent)
		{

			String group = (String) getGroup(groupPosition);

			SymptomViewHolder holder = null;
			if (convertView == null)
			{
				// A group row shows the header part with its text and hides the body, so it never
				// touches the symptom text or the check box.
				convertView = this.inflater.inflate(R.layout.item_main_department_diagnosis, null);
				holder = new SymptomViewHolder();
				holder.headView = convertView.findViewById(R.id.vHead);
				holder.headText = (TextView) convertView.findViewById(R.id.vHeadText);
				holder.bodyView = convertView.findViewById(R.id.vBody);
				convertView.setTag(holder);

				holder.headView.setVisibility(View.VISIBLE);
				holder.bodyView.setVisibility(View.GONE);
			} else
			{
				holder = (SymptomViewHolder) convertView.getTag();
			}

			holder.headText.setText(group);

			return convertView;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			// Children must be selectable, because the list only delivers taps on enabled rows to
			// the child-click listener.
			return true;
		}

		/**
		 * Holder used by both row kinds: group rows fill headView, headText and bodyView, and
		 * child rows fill all of them except headText.
		 */
		private class SymptomViewHolder
		{
			public View headView;
			public TextView headText;
			public View bodyView;
			public TextView symptomText;
			public CheckBox checkBox;
		}
	}
}
