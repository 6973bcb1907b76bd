/*
 * Shows every disease in an A-Z indexed list. onCreateView wires the views, creates the DAO and
 * starts LoadDiseaseNamesTask. That task fills diseases from the DAO on a background thread, then
 * hands names and index letters to sortListView and hides the progress view. A tap on a row goes
 * to DiseaseBaikeItemClickListener, which looks the tapped name up again through dbService.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.db.dao.DrugDao;
import com.ralsadex.mhs.phone.db.bean.DrugIndexBean;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.sortlistview.SortListView;

import java.util.List;

public class DiseaseBaikeFragment extends PhoneFragment
{
	/**
	 * Package-visible because both the load task and the item click listener query it.
	 */
	DrugDao dbService;

	/**
	 * 获取一部拼音A-Z列表查询
	 */
	SortListView sortListView;

	/**
	 * Filled by LoadDiseaseNamesTask on its background thread; null until then.
	 */
	List<DrugIndexBean> diseases = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		this.pageName = AppConfig.PageIds.DISEASE_BAIKE;

		View contentView = inflater.inflate(R.layout.frg_main_disease_baike, container, false);

		initViews(contentView);
		// The DAO must exist before loadDiseases starts the task, because the task reads dbService
		// at once.
		initService();
		loadDiseases();

		return contentView;
	}

	private void initService()
	{
		dbService = new DrugDao(getActivity());
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	private void initViews(View contentView)
	{
		TitleBarHelper.setTitleRes(contentView, R.string.main_sd_hot_diseases);
		TitleBarHelper.setBackClickListener(contentView, new DiseaseBaikeFinishListener(this));

		this.sortListView = (SortListView) contentView.findViewById(R.id.sortListView1);
		this.sortListView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * 加载疾病列表
	 */
	private void loadDiseases()
	{
		// The progress view covers the content body until the task's showResult hides it.
		showProgress(getActivity(), R.id.vContentBodyView, true);
		new LoadDiseaseNamesTask(this).execute();
	}

	private AdapterView.OnItemClickListener itemClickListener = new DiseaseBaikeItemClickListener(
			this);

}
