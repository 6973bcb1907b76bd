/*
 * Shows a case file's summary, medical and description text, taken either from a serialized bean
 * in the launching intent or loaded by archive id through CaseFileApi.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.http.CaseFileApi;
import com.ralsadex.mhs.phone.http.bean.casefile.CaseFileBean;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

/**
 * The intent is read again on every onResume, so an archive given by id is requested again each
 * time the screen returns.
 */
public class EmrArchiveFragment extends PhoneFragment {

	private TextView						summaryView;
	private TextView						medicalView;
	private TextView						descView;
	private View							rootView;
	
	/**
	 * Optional title that replaces the default title-bar text when non-empty.
	 */
	public static final String TITLE_EXTRA = "title";
	/**
	 * A serialized CaseFileBean; when present it is shown directly and the id extra is ignored.
	 */
	public static final String CASE_FILE_EXTRA = "casefile";
	/**
	 * Archive id to load when no bean is given; 0, also the default, means nothing is loaded.
	 */
	public static final String EMR_ARCHIVE_ID_EXTRA = "emrarchive_id";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field so that onResume and bindView2 can find views after creation.
		rootView = inflater.inflate(R.layout.frg_conversation_emrarchive, container, false);
		initViews(rootView);
		return rootView;
	}

	private void initViews(View container) {
		TitleBarHelper.setTitleRes(container, R.string.chat_con_emrarc_title);
		TitleBarHelper.setBackClickListener(container,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
		
		summaryView = (TextView) container.findViewById(R.id.vEMRArcSummary);
		medicalView = (TextView) container.findViewById(R.id.vEMRArcMedicel);
		descView = (TextView) container.findViewById(R.id.vEMRArcDesc);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Intent intent = getActivity().getIntent();
		if(intent != null) {
			// The bean takes precedence, so a screen given both extras never makes the network
			// request.
			CaseFileBean caseFileBean = (CaseFileBean) intent.getSerializableExtra(CASE_FILE_EXTRA);
			if(caseFileBean != null) {
				showCaseFile(caseFileBean);
			}
			else {
				long id = intent.getLongExtra(EMR_ARCHIVE_ID_EXTRA, 0);
				if(0 != id) {
					loadArchive(id);
				}
			}
			
			String title = intent.getStringExtra(TITLE_EXTRA);
			if(!TextUtils.isEmpty(title)) {
				TitleBarHelper.setTitleText(rootView, title);
			}
		}
	}
	
	/**
	 * The result arrives in EmrArchiveLoadCallback, which calls showCaseFile on success.
	 */
	private void loadArchive(long id) {
		new CaseFileApi(activity).requestArchive(id, new EmrArchiveLoadCallback(this));
	}
	
	/**
	 * A null or empty field is set to "" rather than skipped, so text left from an earlier display
	 * is cleared.
	 */
	protected void showCaseFile(CaseFileBean caseFileBean) {
		if(!TextUtils.isEmpty(caseFileBean.getSummary())){
			summaryView.setText(caseFileBean.getSummary());
		}
		else {
			summaryView.setText("");
		}
		
		if(!TextUtils.isEmpty(caseFileBean.getMedical())){
			medicalView.setText(caseFileBean.getMedical());
		}
		else {
			medicalView.setText("");
		}
		
		if(!TextUtils.isEmpty(caseFileBean.getDescription())){
			descView.setText(caseFileBean.getDescription());
		}
		else {
			descView.setText("");
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ralsadex.mhs.phone.PhoneFragment#bindView2()
	 */
	@Override
	public void bindView2() {
		// Labels take the title-bar colour, read from ThemeManager with the resource colour as
		// fallback, and the three icons take themed drawables.
		super.bindView2();
		int textColor = ThemeManager.getColor(activity, 
										"title_bar_bg",
										getResources().getColor(R.color.title_bar_bg));
		((TextView) rootView.findViewById(R.id.vTv1)).setTextColor(textColor);
		((TextView) rootView.findViewById(R.id.vTv2)).setTextColor(textColor);
		((TextView) rootView.findViewById(R.id.vTv3)).setTextColor(textColor);
		((ImageView) rootView.findViewById(R.id.vIV1)).setImageDrawable(ThemeManager.getDrawable(activity, 
										"ic_chat_con_emrarc_summary",
										R.drawable.ic_chat_con_emrarc_summary));
		((ImageView) rootView.findViewById(R.id.vIV2)).setImageDrawable(ThemeManager.getDrawable(activity, 
										"ic_chat_con_emrarc_medical",
										R.drawable.ic_chat_con_emrarc_medical));
		((ImageView) rootView.findViewById(R.id.vIV3)).setImageDrawable(ThemeManager.getDrawable(activity, 
										"ic_chat_con_emrarc_describe",
										R.drawable.ic_chat_con_emrarc_describe));
	}
	
}
