/*
 * Shows a purchase-complete screen and decides what its single button does, using extras read from
 * the hosting activity's intent. A click runs onActionClick. Service type 0 starts a consultation
 * chat; every other service type just finishes the activity. When doctor type is 1, a locally
 * stored consultation record opens a single chat at once. Any other doctor type starts an
 * asynchronous query, and ConsultationQueryCallback opens a group chat. consultationId is
 * package-visible so that callback can read it.
 */
package com.ralsadex.mhs.phone.chat.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalroza.consultantionsdk.api.ConsultationManager;
import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.jalroza.consultantionsdk.db.ConsultationDb;
import com.ralsadex.mhs.android.BaseFragment;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.ui.ChatLauncher;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBar;
import com.ralsadex.mhs.phone.view.dialog.LoadingDialog;

public class BusinessFinishFragment extends BaseFragment {

	private View rootView;
	/**
	 * Only the value 1 takes the synchronous single-chat path in startConsultation; any other
	 * value goes through the asynchronous group query.
	 */
	private int doctorType = 0;
	/**
	 * Starts at 0 here, but applyIntentArgs uses 1 when the "stype" extra is absent. Only 0 leads
	 * to a consultation being started.
	 */
	private int serviceType = 0;
	/**
	 * -1 marks a missing id, and onActionClick refuses any negative value.
	 */
	long consultationId = -1;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because bindView2 looks up views in it later.
		rootView = inflater.inflate(R.layout.frg_chat_business_finish_pay, container, false);
		initViews(rootView);
		applyIntentArgs(rootView);
		return rootView;
	}

	private void applyIntentArgs(View rootView) {
		// If the intent is null, the fields keep their defaults, so consultationId stays -1 and a
		// click only shows the error toast.
		Intent intent = getActivity().getIntent();
		if (intent == null)
			return;
		doctorType = intent.getIntExtra("dcotor_type", 0);
		serviceType = intent.getIntExtra("stype", 1);
		consultationId = intent.getLongExtra("id", -1);
		Button btn = (Button) rootView.findViewById(R.id.vStartConsu);
		// This label choice mirrors onActionClick, where only service type 0 opens a chat.
		switch (serviceType) {
			case 0:
				btn.setText("开始咨询");
				break;
			default:
				btn.setText("知道了");
				break;
		}
	}

	private void initViews(View rootView) {
		TitleBar.setTitle(rootView, "购买完成");
		TitleBar.setBackListener(rootView, new BackClickListener(this));
		// A click goes through FinishClickListener to onActionClick.
		rootView.findViewById(R.id.vStartConsu).setOnClickListener(new FinishClickListener(this));
	}

	/**
	 * For example, launching without an "id" extra gives -1, which shows a toast and leaves the
	 * screen open. Cases 1 and 2 behave the same as the default.
	 */
	protected void onActionClick() {
		if (consultationId < 0) {
			Toast.makeText(context, "出错了", Toast.LENGTH_LONG).show();
			return;
		}
		switch (serviceType) {
			case 0:
				startConsultation();
				break;
			case 1:
			case 2:
				getActivity().finish();
				break;
			default:
				getActivity().finish();
				break;
		}
	}

	/**
	 * The loading dialog is hidden here on the doctor-type-1 path. On the other path it is passed
	 * to ConsultationQueryCallback, which hides it and finishes the activity.
	 */
	private void startConsultation() {
		LoadingDialog dlg = new LoadingDialog(context);
		dlg.showLoading();
		// 跳转聊天详情
		if (1 == doctorType) {
			UserInfo user = UserMgr.getCurrentUser(context);
			// The long id is turned into the string key the database expects, for example 42
			// becomes "42".
			ConsultMessage consultation = ConsultationDb.getInstance().getConsultation(user.userId, consultationId + "");
			dlg.hideLoading();
			if (consultation != null) {
				// If a local record is found, the chat opens from it; otherwise it opens by id
				// alone.
				ChatLauncher.startSingleChat(context, user.userId, consultation, false, 0, null);
			} else {
				ChatLauncher.startSingleChatById(context, user.userId, consultationId, false, 0, null);
			}
			getActivity().finish();
		} else {
			/**
			 * 查询咨询list
			 */
			ConsultationManager.getInstance(context).queryConsultations(consultationId, new ConsultationQueryCallback(this, dlg));
		}
	}


	@Override
	public void bindView2() {
		super.bindView2();
		View startButton = rootView.findViewById(R.id.vStartConsu);
		ThemeManager.applyTheme(context, startButton);
		ImageView img = (ImageView) rootView.findViewById(R.id.vFinishIcon);
		img.setImageDrawable(ThemeManager.getDrawable(context, "ic_business_purchase_fin", R.drawable
				.ic_business_purchase_fin));
	}

}
