/*
 * Shows the main symptoms for one body part. onResume reads the SymptomQuery from the activity's
 * intent, loads matching symptoms from the local database by sex, part and age, and refreshes
 * SymptomAdapter, which reads the fragment's symptoms list directly. A tap on a row passes to
 * MainSymptomClickListener, which writes the main symptom into the same query and opens the
 * sub-symptom page.
 */
package com.ralsadex.mhs.phone.bodymap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.db.dao.DrugDao;
import com.ralsadex.mhs.phone.db.bean.SymptomBean;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.List;

// 主症状列表页面
public class SymptomFragment extends PhoneFragment {
	private DrugDao symptomDao;
	private List<SymptomBean> symptoms;
	private ListView listView = null;
	private View bodyView = null;
	private TextView headText = null;
	/**
	 * Package-visible so that MainSymptomClickListener can write the chosen main symptom into it
	 * and read the adapter.
	 */
	SymptomQuery query = null;
	SymptomAdapter adapter;
	// 主症状选择
	private AdapterView.OnItemClickListener itemClickListener = new MainSymptomClickListener(this);
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frg_sd_main_symptom, container, false);
		bindViews(root);
		// symptomDao is created here, before onResume runs and uses it.
		initDb();
		return root;
	}
	
	private void initDb() {
		symptomDao = new DrugDao(getActivity());
	}
	
	private void bindViews(View root) {
		setupHeader(root);
		// 创建症状适配器
		adapter = new SymptomAdapter(getActivity());
		// 绑定相关布局
		LayoutInflater.from(getActivity());
		headText = (TextView) root.findViewById(R.id.vHeadText);
		listView = (ListView) root.findViewById(R.id.vList);
		listView.setOnItemClickListener(itemClickListener);
		listView.setAdapter(adapter);
	}
	
	private void setupHeader(View view) {
		TitleBarHelper.setTitle(view, "主症状");
		TitleBarHelper.setBackClick(view, new BackClickListener(this));
	}
	
	@Override
	public void onResume() {
		Intent startIntent = getActivity().getIntent();
		// With no query in the intent, the one from the previous resume is kept; if it is still
		// null, nothing is loaded and the list stays empty.
		if (startIntent.hasExtra(DiagnosisParams.sdParamKey)) {
			query = (SymptomQuery) startIntent
					.getSerializableExtra(DiagnosisParams.sdParamKey);
		}
		if (query != null) {
			headText.setText(query.part);
			// Symptoms are reloaded on every resume, so the list follows the query's current sex,
			// part and age.
			symptoms = this.symptomDao.findSymptoms(query.sex, query.part, query.age);
		}
		adapter.notifyDataSetChanged();
		super.onResume();
	}
	
	// 症状适配器
	public class SymptomAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		
        public SymptomAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // A null list, as before the first load, shows as an empty list.
            return symptoms == null ? 0 : symptoms.size();
            
        }

        public Object getItem(int position) {
            return symptoms.get(position);
        }

        public long getItemId(int position) {
            // The symptom's sid becomes the row id, which MainSymptomClickListener uses as the
            // main symptom id.
            return symptoms.get(position).sid;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row view is inflated only when no recycled view is given; the tag keeps the
            // holder, so later calls skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_sd_main_symptom, null);
                holder = new ViewHolder();
                holder.body = convertView.findViewById(R.id.vBody);
                holder.symptomText = (TextView)convertView.findViewById(R.id.vSymptom);
                convertView.setTag(holder);
                
                // 显示条目主体
                holder.body.setVisibility(View.VISIBLE);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both branches leave holder set, so the text is bound for new and recycled rows
            // alike.
            final SymptomBean symptom = (SymptomBean)getItem(position);
            holder.symptomText.setText(symptom.symptom);
            return convertView;
        }

        /**
		 * ViewHolder
		 */
		private class ViewHolder {
			public View body;
			public TextView symptomText;
        }
	}
}
