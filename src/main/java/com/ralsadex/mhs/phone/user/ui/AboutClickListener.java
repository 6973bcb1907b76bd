/*
 * Routes taps on the About page by view id: back closes the host activity, feedback and license
 * open through UserCenterNavigator, version info opens OnlineWebViewer with a title and URL extra,
 * and check-version shows a toast and then asks UpdateHelper to check. AboutFragment shares one
 * instance across all its clickable views, and the instance reaches the page through owner.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.Intent;
import android.view.View;

import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.OnlineWebViewer;
import com.ralsadex.mhs.phone.update.UpdateHelper;

class AboutClickListener implements View.OnClickListener {

	final AboutFragment owner;
	AboutClickListener(AboutFragment owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_bar_back) {
			owner.getActivity().finish();
		} else if (id == R.id.vPassword || id == R.id.vPhone) {

		} else if (R.id.feedback == id) {
			UserCenterNavigator.openFeedback(owner.getActivity());
		} else if (R.id.version_info == id) {
			// OnlineWebViewer takes its title and page address from these two extras.
			Intent intent = new Intent(owner.context, OnlineWebViewer.class);
			intent.putExtra(OnlineWebViewer.EXTRA_TITLE, owner.context.getText(R.string.user_center_about_version_info));
			intent.putExtra(OnlineWebViewer.EXTRA_URL, "http://api.service.example:80/version_introduction");
			owner.startActivity(intent);
		} else if (R.id.product_license == id) {
			UserCenterNavigator.openLicense(owner.getActivity());
		} else if (R.id.help == id) {

		} else if (R.id.vCheckVersion == id) {
			owner.showToast("正在检测新版本");
			UpdateHelper.checkUpdate(owner.getActivity(), true, true);
		}
	}

}
