/*
 * Page for rating one drug with two scores and a text comment. onCreateView builds the views and
 * an ApiClient. AppraiseSubmitListener reads rating1Bar, rating2Bar, commentInput, drugId and
 * appraiseService directly from this fragment, which is why they are package-visible. drugId comes
 * from the hosting intent in onResume and stays 0 when the intent has none, which blocks
 * submission.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.http.ApiClient;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

/**
 * 详细的药物评论
 */
public class SpecificDrugAppraiseFragment extends PhoneFragment
{

	ApiClient appraiseService;

	RatingBar rating1Bar;
	RatingBar rating2Bar;
	EditText commentInput;

	/**
	 * 0 means no drug yet; onResume fills it only while it is still 0.
	 */
	long drugId = 0;

	private View submitButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		pageName = AppConfig.PageIds.APPRAISE_SPECIFIC_DRUG;

		View contentView = inflater.inflate(
				R.layout.frg_main_appraise_specific_drug, container, false);

		initViews(contentView);

		initService();

		return contentView;
	}

	private void initService()
	{
		appraiseService = new ApiClient(getActivity());
	}

	@Override
	public void bindView2()
	{
		// Themes the comment box and submit button, so it relies on initViews having already set
		// both.
		ThemeManager.applyTheme(context, commentInput);
		ThemeManager.applyViewTheme(context, submitButton);
		super.bindView2();
	}

	private void initViews(View contentView)
	{
		initTitleBar(contentView);

		// 提交按钮
		submitButton = contentView.findViewById(R.id.vSubmit);
		submitButton.setOnClickListener(submitListener);

		// 服药满意度
		rating1Bar = (RatingBar) contentView.findViewById(R.id.vRating1);
		// With max 10, the progress sent as a score runs from 0 to 10. The first bar starts at 8,
		// and the second keeps its default.
		rating1Bar.setMax(10);
		rating1Bar.setProgress(8);

		// 效果满意度
		rating2Bar = (RatingBar) contentView.findViewById(R.id.vRating2);
		rating2Bar.setMax(10);

		this.commentInput = (EditText) contentView.findViewById(R.id.vComment);
	}

	private void initTitleBar(View contentView)
	{
		TitleBarHelper.setTitleRes(contentView, R.string.main_app_appraise_drug);
		TitleBarHelper.setBackClickListener(contentView, new AppraiseFinishListener(this));
	}

	/**
	 * Created when the fragment is constructed, before initViews attaches it.
	 */
	private View.OnClickListener submitListener = new AppraiseSubmitListener(this);

	@Override
	public void onResume()
	{

		Intent localIntent = getActivity().getIntent();

		// Once set, drugId is kept across resumes even if the intent changes.
		if (this.drugId == 0 && localIntent.hasExtra(ExtraKeys.drugIdKey))
		{
			this.drugId = localIntent.getLongExtra(ExtraKeys.drugIdKey, 0);
		}

		super.onResume();

	}
}
