/*
 * Shows the exam-booking entry page, with an enterprise section and a personal section. The
 * fragment inflates its layout, wires the title bar back button to BackClickListener and listens
 * to clicks on both sections itself. The enterprise section shows a loading dialog and requests
 * the booking URL, and ExamBookCallback finishes that flow. The personal section only shows a
 * placeholder toast.
 */
package com.ralsadex.mhs.phone.ikang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.http.HttpDoctorApi;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

public class IKangExamFragment extends PhoneFragment implements View.OnClickListener {
	View rootView;
	View enterpriseLayout;
	View personLayout;

	// 页面初始化
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frg_ikang_meal_entra, container, false);
		// initViews needs rootView to be set already, because every view lookup runs against it.
		initViews();
		return rootView;
	}

	// 页面控件初始化。
	private void initViews() {
		TitleBarHelper.setTitle(rootView, R.string.ikang_examination_book);
		TitleBarHelper.setOnBackClickListener(rootView, new BackClickListener(this));
		enterpriseLayout = rootView.findViewById(R.id.vEnterpriseLayout);
		enterpriseLayout.setOnClickListener(this);
		personLayout = rootView.findViewById(R.id.vPersonLayout);
		personLayout.setOnClickListener(this);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// Clicks are matched by object identity against the views saved in initViews.
		if (v == enterpriseLayout) {// 企业专区
			showLoadingDialog();
			new HttpDoctorApi().getIKangUrl(new ExamBookCallback(this));
		} else if (v == personLayout) {// 个人预约
			showToast("敬请期待");
		}
	}
}
