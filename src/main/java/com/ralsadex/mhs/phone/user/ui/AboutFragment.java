/*
 * Builds the About page from frg_user_center_about. The feedback, version info, license, help and
 * update-check rows and the title-bar back button all share one AboutClickListener. The page shows
 * the installed version name. On every resume it shows or hides a new-version dot, depending on
 * whether UpdateHelper has recorded an update notice.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.storage.DebugFlags;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.update.UpdateHelper;

/**
 * 关于。
 */
public class AboutFragment extends PhoneFragment {
	private View feedbackItem;
	private View versionItem;
	private View licenseItem;
	private View helpItem;
	private TextView versionText;
	private View checkVersionItem;
	private View newVersionRedPoint;

	/**
	 * Created with this fragment as owner when the fragment is constructed, so it exists before
	 * initViews registers it; it reads owner.context and getActivity() only when a tap arrives.
	 */
	private View.OnClickListener clickListener = new AboutClickListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		pageName = AppConfig.PageIds.ABOUT;

		View view = inflater.inflate(R.layout.frg_user_center_about, container, false);
		initViews(view);

		return view;
	}

	private void initViews(View root) {
		feedbackItem = root.findViewById(R.id.feedback);
		feedbackItem.setOnClickListener(clickListener);
		versionItem = root.findViewById(R.id.version_info);
		versionItem.setOnClickListener(clickListener);
		licenseItem = root.findViewById(R.id.product_license);
		licenseItem.setOnClickListener(clickListener);
		helpItem = root.findViewById(R.id.help);
		helpItem.setOnClickListener(clickListener);
		// The help row keeps its listener but is hidden with GONE, so it takes no space and gets
		// no taps.
		helpItem.setVisibility(View.GONE);
		checkVersionItem = root.findViewById(R.id.vCheckVersion);
		checkVersionItem.setOnClickListener(clickListener);
		newVersionRedPoint = root.findViewById(R.id.vNewLayout);
		versionText = (TextView) root.findViewById(R.id.vVersion);
		// Prefixes the version name with V, so a version name of 2.3 shows as V2.3.
		versionText.setText("V" + DebugFlags.getVersionName(getActivity()));

		TitleBarHelper.setTitle(root, R.string.user_center_about);
		TitleBarHelper.setOnBackListener(root, clickListener);
	}

	@Override
	public void onResume() {

		// INVISIBLE rather than GONE keeps the dot's space, so the row does not shift when the dot
		// toggles.
		if (UpdateHelper.isUpdateNotified(getActivity())) {
			newVersionRedPoint.setVisibility(View.VISIBLE);
		} else {
			newVersionRedPoint.setVisibility(View.INVISIBLE);
		}

		super.onResume();
	}
}
