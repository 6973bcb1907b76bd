/*
 * Builds the diagnosis home screen: a search bar and four tiles, each wired to a click listener in
 * this package that calls ActivityLauncher. Each tile gets a press-zoom touch listener and a
 * press-zoom click wrapper naming the same image view, with the tile's own handler passed into the
 * wrapper. bindView2 reapplies the themed search-icon background before the base class binds the
 * rest.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig.PageIds;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.view.pressedzoom.PressedZoomClickListener;
import com.ralsadex.mhs.phone.view.pressedzoom.PressedZoomTouchListener;

/**
 * 问诊Fragment
 */
public class SelfDiagnosisFragment extends PhoneFragment {

	private TextView linkView;
	private View searchButton;
	private View searchIcon;
	private View hotDiseasesButton;
	private View medicinePediaButton;
	private View departmentsButton;
	private View selfCheckButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.pageName = PageIds.SELF_DIAGNOSIS;
		View v = inflater.inflate(R.layout.frg_main_self_diagnosis, container, false);
		initViews(v);

		return v;
	}

	private void initViews(View contentView) {
		initTitleBar(contentView);

		linkView = (TextView) contentView.findViewById(R.id.textView4);
		// setFlags replaces all of the paint's flags, leaving only the underline flag set.
		linkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 加下划线

		searchButton = contentView.findViewById(R.id.searchBtn);
		searchButton.setOnClickListener(new SearchClickListener2(this));

		// Kept so bindView2 can set its themed background.
		searchIcon = (ViewGroup) contentView.findViewById(R.id.vSearchIcon);

		hotDiseasesButton = contentView.findViewById(R.id.hotDiseasesBtn);
		// Both listeners get this tile's image id, and the click wrapper is handed the tile's
		// actual handler.
		hotDiseasesButton.setOnTouchListener(new PressedZoomTouchListener(contentView, R.id.ImageView01));
		hotDiseasesButton.setOnClickListener(new PressedZoomClickListener(contentView, R.id.ImageView01, new HotDiseasesClickListener(this)));

		medicinePediaButton = contentView.findViewById(R.id.medicinePediaBtn);
		medicinePediaButton.setOnTouchListener(new PressedZoomTouchListener(contentView, R.id.imageView1));
		medicinePediaButton.setOnClickListener(new PressedZoomClickListener(contentView, R.id.imageView1, new MedicinePediaClickListener(this)));

		departmentsButton = contentView.findViewById(R.id.departmentsDiseaseBtn);
		departmentsButton.setOnTouchListener(new PressedZoomTouchListener(contentView, R.id.ImageView03));
		departmentsButton.setOnClickListener(new PressedZoomClickListener(contentView, R.id.ImageView03, new DepartmentsClickListener(this)));

		// This tile opens the body-map self-check.
		selfCheckButton = contentView.findViewById(R.id.selfCheckBtn);
		// Same pattern as the other tiles, with SelfCheckClickListener as the handler.
		selfCheckButton.setOnTouchListener(new PressedZoomTouchListener(contentView, R.id.ImageView02));
		selfCheckButton.setOnClickListener(new PressedZoomClickListener(contentView, R.id.ImageView02, new SelfCheckClickListener(this)));
	}

	/**
	 * 初始化标题栏
	 * 
	 * @param contentView
	 */
	private void initTitleBar(View contentView) {
		com.ralsadex.mhs.phone.ui.TitleBarHelper.setTitle(contentView, R.string.main_app_self_diagnosis);
		com.ralsadex.mhs.phone.ui.TitleBarHelper.setBackListener(contentView, new CloseClickListener(this));
	}

	@Override
	public void bindView2() {
		// Looks up the themed drawable by name, passing the bundled shape's resource id alongside
		// it.
		searchIcon.setBackgroundDrawable(ThemeManager.getDrawable(context, "shape_genic_search_icon", R.drawable.shape_genic_search_icon));
		super.bindView2();
	}

}
