/*
 * Shows the appraisals of one drug in a list. onCreateView builds the views and the ApiClient, and
 * each onResume reads the drug id and optional name from the hosting activity's intent and asks
 * ApiClient to load appraisals. AppraiseListCallback writes the result into appraises and
 * refreshes adapter, which binds each AppraiseItem into a row. AppraiseClickListener and
 * FinishClickListener hold this fragment, to open the appraise screen for drugId or to close the
 * activity.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ImageUrlUtils;
import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.http.ApiClient;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DoctorAppraiseFragment extends PhoneFragment
{
	private View rootView;
	private View appraiseButton;
	private ListView listView;

	private ApiClient apiClient;
	/**
	 * Package-visible so that AppraiseListCallback can replace appraises and notify this adapter.
	 */
	AppraiseAdapter adapter;
	ApiClient.AppraiseItem[] appraises;

	/**
	 * Null until onResume sees an intent with a drug id extra; AppraiseClickListener treats null
	 * as nothing to appraise.
	 */
	Long drugId = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		pageName = AppConfig.PageIds.appraiseDrugList;
		rootView = inflater.inflate(R.layout.frg_main_appraise_drug_list, container, false);
		// initViews runs before initApi, and both run before the view is returned, so onResume
		// finds rootView and apiClient already set.
		initViews(rootView);
		initApi();
		return rootView;
	}

	private void initApi()
	{
		apiClient = new ApiClient(getActivity());
	}

	private void initViews(View rootView)
	{
		initTitleBar(rootView);

		adapter = new AppraiseAdapter(getActivity());
		listView = (ListView) rootView.findViewById(R.id.vListView);
		listView.setAdapter(adapter);

		appraiseButton = rootView.findViewById(R.id.vAppraise);
		appraiseButton.setOnClickListener(new AppraiseClickListener(this));
	}

	private void initTitleBar(View rootView)
	{
		TitleBarHelper.setTitleRes(rootView, R.string.main_appraise_drug_info);
		TitleBarHelper.setLeftClickListener(rootView, new FinishClickListener(this));
	}

	@Override
	public void onResume()
	{
		Intent intent = getActivity().getIntent();
		if (intent.hasExtra(ExtraKeys.drugIdKey))
		{
			// The 0 fallback applies only after hasExtra is true, so an intent without the extra
			// leaves drugId null. The list is reloaded on every resume.
			drugId = intent.getLongExtra(ExtraKeys.drugIdKey, 0);
			apiClient.loadAppraises(drugId, new AppraiseListCallback(this));

			String drugName = intent.getStringExtra(ExtraKeys.drugNameKey);
			// Without a name extra the title keeps the fixed string set in initTitleBar.
			if (drugName != null)
				TitleBarHelper.setTitleText(rootView, drugName);
		}
		super.onResume();
	}

	class AppraiseAdapter extends BaseAdapter
	{
		LayoutInflater inflater;

		public AppraiseAdapter(Context context)
		{
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			// appraises stays null until the first load returns, so the list shows no rows rather
			// than failing.
			return appraises == null ? 0 : appraises.length;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A holder is built on every call, but for a recycled view it is replaced by the one
			// stored in the tag, so the view lookups and the theme colour run only when a row is
			// first inflated.
			AppraiseHolder h = new AppraiseHolder();
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.item_main_appraise_drug_list, null);

				h.userNameView = (TextView) convertView.findViewById(R.id.vUsername);
                // Falls back to the title_bar_bg colour resource when the theme has no colour of
                // that name.
                int color = ThemeManager.getThemeColor(context, "title_bar_bg",
                        getResources().getColor(R.color.title_bar_bg));
                h.userNameView.setTextColor(color);
				h.dateTimeView = (TextView) convertView.findViewById(R.id.vDateTime);
				h.efficacyBar = (RatingBar) convertView.findViewById(R.id.vRating1);
				// Both bars use a 0 to 10 progress range, so an item with efficacy 7 fills seven
				// tenths of its bar.
				h.efficacyBar.setMax(10);
				h.sideEffectBar = (RatingBar) convertView.findViewById(R.id.vRating2);
				h.sideEffectBar.setMax(10);
				h.remarkView = (TextView) convertView.findViewById(R.id.vComment);
				convertView.setTag(h);
			}
			else
			{
				h = (AppraiseHolder) convertView.getTag();
			}
			h.userNameView.setText(ImageUrlUtils.formatName(appraises[position].userName));
			h.dateTimeView.setText(formatTime(appraises[position].createTime));
			h.efficacyBar.setProgress(appraises[position].efficacy);
			h.sideEffectBar.setProgress(appraises[position].sideEffect);
			h.remarkView.setText(appraises[position].additionalRemark);
			return convertView;
		}

		private String formatTime(long timeInMillis)
		{
			// Uses the default locale and time zone, so the same createTime can show different
			// text on different devices.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return df.format(new Date(timeInMillis));
		}
	}

	private static class AppraiseHolder
	{
		public TextView userNameView;
		public TextView dateTimeView;
		public RatingBar efficacyBar;
		public RatingBar sideEffectBar;
		public TextView remarkView;
	}
}
