/*
 * Shows one disease's attributes as an expandable list, with one group per attribute and a single
 * child holding its text. onResume takes the disease id from the intent. On the first resume only,
 * it tries the local DrugDao map; if bindData rejects that map, it shows a progress view and asks
 * ApiClient for the data with a LoadResultCallback. bindData sets the title, the header name and
 * attrItems, then expands the sections. The adapter reads attrItems and labelMap straight from the
 * fragment, and the header's suggest view leads to drug suggestions once a name has been bound.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.db.dao.DrugDao;
import com.ralsadex.mhs.phone.http.ApiClient;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 疾病显示页面
 */
public class DiseaseInfoFragment extends PhoneFragment
{

	/**
	 * 疾病ID
	 */
	long diseaseId;

	private DrugDao dbService;
	private ApiClient httpService;

	private View rootView;
	private ExpandableListView attrList;
	private View headerView;

	private View suggestView;

	private TextView nameText;

	private String[] attrKeys = null;

	private List<DiseaseAttrItem> attrItems = null;

	private DiseaseAttrAdapter adapter = null;

	/**
	 * Maps attribute keys to the Chinese section titles shown in group headers; keys not in the
	 * map are shown as they are.
	 */
	HashMap<String, String> labelMap = buildLabelMap();

	/**
	 * Guards the one-time load in onResume, so returning to the page neither reloads nor resets
	 * the list.
	 */
	boolean loaded = false;

	/**
	 * Value of the first configured attribute key, used as both the title and the header name.
	 * Once it is non-null, the suggest view becomes active.
	 */
	String suggestion = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		pageName = AppConfig.PageIds.DISEASE_INFO;

		this.rootView = inflater.inflate(R.layout.frg_main_disease_info, container, false);

		// The header is inflated without a parent so initViews can attach it to the list.
		this.headerView = inflater.inflate(R.layout.item_main_disease_info_header, null);

		initViews(this.rootView);

		initServices();

		return rootView;
	}

	private HashMap<String, String> buildLabelMap()
	{
		HashMap<String, String> labels = new HashMap<String, String>();

		labels.put("name", "疾病名称");
		labels.put("aliasName", "疾病别称");
		labels.put("brief", "疾病简介");
		labels.put("symptom", "症状(临床表现)");
		labels.put("etiology", "病理病因");
		labels.put("diagnose", "疾病诊断");
		labels.put("cure", "用药治疗");
		labels.put("nurse", "预防护理");
		labels.put("healthCare", "饮食保健");
		labels.put("complication", "并发症");
		labels.put("untowardEffect", "不良反应");

		return labels;
	}

	private void initViews(View contentView)
	{
		// Uses rootView, which onCreateView sets before calling initViews, so it is the same view
		// as contentView here.
		initTitleBar(this.rootView);

		// The order of disease_attr sets the section order, and element 0 is the key whose value
		// becomes the title.
		this.attrKeys = this.getResources().getStringArray(R.array.disease_attr);

		this.adapter = new DiseaseAttrAdapter(getActivity());

		this.nameText = (TextView) headerView.findViewById(R.id.vName);

		this.suggestView = headerView.findViewById(R.id.vSuggest);
		this.suggestView.setOnClickListener(new DiseaseSuggestClickListener(this));

		this.attrList = (ExpandableListView) contentView.findViewById(R.id.vAttrList);
		// The header is added before setAdapter, because ListView on older platforms rejects
		// headers added after an adapter is set.
		this.attrList.addHeaderView(headerView);
		this.attrList.setAdapter(adapter);
		this.attrList.setGroupIndicator(null);
		this.attrList.setDivider(null);
	}

	private void initTitleBar(View contentView)
	{
		TitleBarHelper.setBackClickListener(contentView, new FinishOnClickListener(this));
	}

	private void initServices()
	{
		this.dbService = new DrugDao(getActivity());
		this.httpService = new ApiClient(getActivity());
	}

	@Override
	public void onResume()
	{
		Intent localIntent = getActivity().getIntent();

		// A missing extra gives 0. The id is re-read on every resume but used for loading only on
		// the first.
		this.diseaseId = localIntent.getLongExtra(ExtraKeys.diseaseIdKey, 0);

		if (!loaded)
		{
			// Set before loading, so a remote load that fails is not retried on a later resume.
			loaded = true;
			// 填充数据
			if (!bindData(dbService.getDiseaseMap(diseaseId)))
			{
				// 显示等待画面
				showProgress(getActivity(), R.id.vContentBodyView, false);

				// 调用HTTP接口，获取数据
				httpService.loadDiseaseInfo(this.diseaseId, new LoadResultCallback(this));
			}
		}

		super.onResume();
	}

	boolean bindData(Map<String, String> dataMap)
	{
		// A null or empty map returns false, which tells onResume to fall back to the remote load.
		if (dataMap != null && dataMap.size() > 0)
		{
			// If the map lacks attrKeys[0], suggestion stays null and the suggest view stays
			// inactive.
			this.suggestion = dataMap.get(this.attrKeys[0]);
			TitleBarHelper.setTitle(rootView, this.suggestion);
			this.nameText.setText(this.suggestion);
			// 填充数据
			this.attrItems = buildItems(dataMap);
			// 填充数据
			adapter.notifyDataSetChanged();
			// 展开项目
			int count = this.attrList.getCount();
			// getCount includes the header row, so while all groups are collapsed count - 1 equals
			// the number of groups. For example, 5 attributes plus the header give 6 rows, and
			// groups 0 to 4 are expanded. count is taken once, so the rows that expanding adds do
			// not move the bound.
			for (int i = 0; i < count - 1; i++)
			{
				this.attrList.expandGroup(i);
			}
			return true;
		}

		return false;
	}

	private String cleanText(String src)
	{
		// Turns escape sequences in stored text into real characters: backslash-quote becomes a
		// quote, a literal backslash-n becomes a newline, and tabs are dropped. For example, a\nb
		// stored as text prints as two lines.
		return src.replace("\\'", "'").replace("\t", "").replace("\\n", "\n");
	}

	/**
	 * Changes the caller's map by removing keys from it. Known keys come first in attrKeys order,
	 * then the remaining keys in the map's own iteration order.
	 */
	private List<DiseaseAttrItem> buildItems(Map<String, String> data)
	{
		List<DiseaseAttrItem> items = new ArrayList<DiseaseAttrItem>();

		for (int i = 0; i < this.attrKeys.length; i++)
		{
			String key = this.attrKeys[i];
			// remove rather than get, so the second pass only sees keys that are not in attrKeys.
			String value = data.remove(key);

			if (value != null)
			{
				DiseaseAttrItem item = new DiseaseAttrItem();
				item.key = key;
				item.value = cleanText(value);

				Logger.info("疾病", key + " : " + value);
				items.add(item);
			}
		}

		// 将数据中剩余的属性全部放入列表
		if (!data.isEmpty())
		{
			Iterator<String> iter = data.keySet().iterator();
			while (iter.hasNext())
			{
				String key = iter.next();
				String value = data.get(key);

				// Null values are skipped in both passes, so a key with no value gets no section.
				if (value != null)
				{
					DiseaseAttrItem item = new DiseaseAttrItem();
					item.key = key;
					item.value = cleanText(value);

					items.add(item);
				}
			}
		}

		return items;
	}

	/**
	 * 疾病详细页面列表适配器
	 */
	private class DiseaseAttrAdapter extends BaseExpandableListAdapter
	{
		private LayoutInflater inflater = null;

		public DiseaseAttrAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Each group has exactly one child, so childPosition is ignored.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			return attrItems.get(groupPosition).value;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent)
		{

			// Group and child rows share one layout. A child row hides the head part when it is
			// inflated and afterwards only sets the value text.
			DiseaseAttrViewHolder holder = null;
			if (convertView == null)
			{
				holder = new DiseaseAttrViewHolder();

				convertView = inflater.inflate(R.layout.item_main_drug_info, null);

				holder.headView = convertView.findViewById(R.id.vHead);
				holder.keyText = (TextView) convertView.findViewById(R.id.vKey);
				holder.expandIcon = (ImageView) convertView.findViewById(R.id.vExpand);
				holder.bodyView = convertView.findViewById(R.id.vBody);
				holder.valueText = (TextView) convertView.findViewById(R.id.vValue);
				holder.dividerLine = convertView.findViewById(R.id.vLine123);

				holder.headView.setVisibility(View.GONE);

				convertView.setTag(holder);
			} else
			{

				holder = (DiseaseAttrViewHolder) convertView.getTag();
			}

			// 数据绑定
			DiseaseAttrItem item = attrItems.get(groupPosition);

			holder.valueText.setText(item.value);

			return convertView;

		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			// One child per attribute: the text body under its header.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return attrItems.get(groupPosition);
		}

		@Override
		public int getGroupCount()
		{
			// attrItems is null until bindData runs, so the list is empty in the meantime.
			return attrItems != null ? attrItems.size() : 0;
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent)
		{

			DiseaseAttrViewHolder holder = null;
			if (convertView == null)
			{

				holder = new DiseaseAttrViewHolder();

				convertView = inflater.inflate(R.layout.item_main_drug_info, null);
				holder.headView = convertView.findViewById(R.id.vHead);
				holder.keyText = (TextView) convertView.findViewById(R.id.vKey);
				holder.expandIcon = (ImageView) convertView.findViewById(R.id.vExpand);
				holder.bodyView = convertView.findViewById(R.id.vBody);
				holder.valueText = (TextView) convertView.findViewById(R.id.vValue);
				holder.dividerLine = convertView.findViewById(R.id.vLine123);

				holder.bodyView.setVisibility(View.GONE);

				convertView.setTag(holder);
			} else
			{
				holder = (DiseaseAttrViewHolder) convertView.getTag();
			}

			DiseaseAttrItem item = attrItems.get(groupPosition);

			// 关键字
			if (labelMap.containsKey(item.key))
			{
				holder.keyText.setText(labelMap.get(item.key));
			} else
			{
				holder.keyText.setText(item.key);
			}

			// 指示箭头
			if (isExpanded)
			{
				holder.expandIcon.setImageResource(R.drawable.icon_up);
				holder.dividerLine.setVisibility(View.GONE);
			} else
			{
				holder.expandIcon.setImageResource(R.drawable.icon_down);
				holder.dividerLine.setVisibility(View.VISIBLE);
			}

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
			// Body text rows do not react to taps.
			return false;
		}

	}

	/**
	 * Holder shared by both row kinds. Each row kind finds every view but only changes the views
	 * it uses.
	 */
	private static class DiseaseAttrViewHolder
	{
		public View headView;
		public TextView keyText;
		public ImageView expandIcon;
		public View bodyView;
		public TextView valueText;
		public View dividerLine;
	}

	private static class DiseaseAttrItem
	{
		public String key;
		public String value;
	}

}
