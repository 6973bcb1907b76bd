package com.ralsadex.mhs.phone.chat.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.jalroza.consultantionsdk.core.ConsultationChat;
import com.jalroza.consultantionsdk.im.model.ImMessage;
import com.jalroza.consultantionsdk.im.model.MessageBody;
import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.chat.initiator.ui.BulletinListFragment;
import com.ralsadex.mhs.phone.chat.initiator.ui.ConsultSendFragment;
import com.ralsadex.mhs.phone.chat.initiator.ui.ConversationListFragment;
import com.ralsadex.mhs.phone.chat.initiator.ui.EmrArchiveFragment;
import com.ralsadex.mhs.phone.chat.initiator.ui.InitiatorChatFragment;
import com.ralsadex.mhs.phone.doctor.ui.DoctorAppraiseFragment;
import com.ralsadex.mhs.phone.doctor.ui.PersonalServiceListAct;
import com.ralsadex.mhs.phone.http.bean.casefile.CaseFileBean;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorBean;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.ui.OnlineWebViewer;
import com.ralsadex.mhs.phone.ui.WrapperActivity;

/**
 * Opens the screens of the consultation chat: a new consultation, the inbox, a chat, the
 * bulletins, an archive and the appraisal of a consultation's doctor. Each screen is a fragment in
 * WrapperActivity, reading the intent's extras.
 */
public class ChatLauncher {

	private static Intent page(Context context, Class<?> fragment) {
		Intent intent = new Intent(context, WrapperActivity.class);
		intent.putExtra(ExtraKeys.classKey, fragment);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/** The inbox of the user's consultations. */
	public static void launch(Context context) {
		openChatList(context);
	}

	public static void openChatList(Context context) {
		context.startActivity(page(context, ConversationListFragment.class));
	}

	/** A new consultation. */
	public static void startFreeConsultation(Context context) {
		context.startActivity(page(context, ConsultSendFragment.class));
	}

	/** A new consultation with the section (department) id chosen. */
	public static void startChat(Context context, long sectionId) {
		context.startActivity(page(context, ConsultSendFragment.class).putExtra("id", sectionId));
	}

	/**
	 * The chat of a consultation. isHistory shows it read-only; panel 1 adds the appraise panel, 2
	 * the purchase panel of doctor.
	 */
	public static void startChat(Context context, long userId, ConsultMessage conversation, boolean isHistory, int panel,
			DoctorInfo doctor) {
		context.startActivity(chatIntent(context, userId, isHistory, panel, doctor).putExtra("conversation", conversation));
	}

	/** The chat of the consultation with this id, loaded when it opens. */
	public static void startChatById(Context context, long userId, long consultationId, boolean isHistory, int panel,
			DoctorInfo doctor) {
		context.startActivity(chatIntent(context, userId, isHistory, panel, doctor).putExtra("consu_id", consultationId));
	}

	public static void startSingleChat(Context context, long userId, ConsultMessage conversation, boolean isHistory,
			int panel, DoctorInfo doctor) {
		startChat(context, userId, conversation, isHistory, panel, doctor);
	}

	public static void startSingleChatById(Context context, long userId, long consultationId, boolean isHistory,
			int panel, DoctorInfo doctor) {
		startChatById(context, userId, consultationId, isHistory, panel, doctor);
	}

	public static void startGroupChat(Context context, long userId, ConsultMessage conversation, boolean isHistory,
			int panel, DoctorInfo doctor) {
		startChat(context, userId, conversation, isHistory, panel, doctor);
	}

	public static void startGroupChatById(Context context, long userId, long consultationId, boolean isHistory,
			int panel, DoctorInfo doctor) {
		startChatById(context, userId, consultationId, isHistory, panel, doctor);
	}

	/** The chat of a consultation with a family doctor (type 1). */
	public static void openSimpleChat(Context context, long userId, long consultationId, boolean isHistory, int panel,
			DoctorInfo doctor) {
		startSingleChatById(context, userId, consultationId, isHistory, panel, doctor);
	}

	public static void openDoctorChat(Context context, long userId, long consultationId, boolean isHistory, int panel,
			DoctorInfo doctor) {
		startSingleChatById(context, userId, consultationId, isHistory, panel, doctor);
	}

	/** The chat of a consultation with any other doctor. */
	public static void openChat(Context context, long userId, long consultationId, boolean isHistory, int panel,
			DoctorInfo doctor) {
		startGroupChatById(context, userId, consultationId, isHistory, panel, doctor);
	}

	public static void openPatientChat(Context context, long userId, long consultationId, boolean isHistory, int panel,
			DoctorInfo doctor) {
		startGroupChatById(context, userId, consultationId, isHistory, panel, doctor);
	}

	/**
	 * The chat of the consultation, opened from fragment for requestCode: RESULT_OK comes back when
	 * its status changed while it was open.
	 */
	public static void openChatForResult(Context context, long userId, boolean isHistory, long consultationId, int panel,
			DoctorInfo doctor, Fragment fragment, int requestCode) {
		fragment.startActivityForResult(
				chatIntent(context, userId, isHistory, panel, doctor).putExtra("consu_id", consultationId), requestCode);
	}

	public static void openDoctorChat(Context context, long userId, boolean isHistory, long consultationId, int panel,
			DoctorInfo doctor, Fragment fragment, int requestCode) {
		openChatForResult(context, userId, isHistory, consultationId, panel, doctor, fragment, requestCode);
	}

	public static void openPatientChat(Context context, long userId, boolean isHistory, long consultationId, int panel,
			DoctorInfo doctor, Fragment fragment, int requestCode) {
		openChatForResult(context, userId, isHistory, consultationId, panel, doctor, fragment, requestCode);
	}

	/** The chat of an order's consultation, opened from fragment for requestCode. */
	public static void openChat(Context context, long consultationId, long doctorUserId, Fragment fragment,
			int requestCode) {
		openConsultForResult(context, consultationId, doctorUserId, fragment, requestCode);
	}

	public static void openConsultForResult(Context context, long consultationId, long doctorUserId, Fragment fragment,
			int requestCode) {
		Intent intent = page(context, InitiatorChatFragment.class).putExtra("consu_id", consultationId);
		fragment.startActivityForResult(intent, requestCode);
	}

	/** After a purchase the open chats' state is stale: they are let go and load it anew. */
	public static void clearChatState(Context context) {
		ConsultationChat.releaseAll();
	}

	/** The chat of a consultation just submitted. */
	public static void openChat(Context context, long consultationId, String content) {
		context.startActivity(page(context, InitiatorChatFragment.class).putExtra("consu_id", consultationId));
	}

	private static Intent chatIntent(Context context, long userId, boolean isHistory, int panel, DoctorInfo doctor) {
		Intent intent = page(context, InitiatorChatFragment.class);
		intent.putExtra("applicantid", userId);
		intent.putExtra("ishistory", isHistory);
		intent.putExtra("panel", panel);
		if (doctor != null) {
			intent.putExtra("doctor", doctor);
		}
		return intent;
	}

	/** The bulletins. */
	public static void showBulletin(Context context) {
		context.startActivity(page(context, BulletinListFragment.class));
	}

	/** One bulletin: its link in the web viewer, else its text. */
	public static void launch(Context context, ImMessage bulletin) {
		MessageBody body = MessageBody.parse(bulletin.getContent());
		String url = body == null ? null : body.msg;
		if (url != null && url.startsWith("http")) {
			Intent intent = new Intent(context, OnlineWebViewer.class);
			intent.putExtra(OnlineWebViewer.EXTRA_URL, url);
			context.startActivity(intent);
		} else {
			new AlertDialog.Builder(context).setMessage(body != null ? body.getNoticeText() : bulletin.getContent())
					.setPositiveButton(android.R.string.ok, null).show();
		}
	}

	/** The archive with this id, titled title. */
	public static void launch(Context context, long archiveId, String title) {
		openArchive(context, page(context, EmrArchiveFragment.class).putExtra(EmrArchiveFragment.EMR_ARCHIVE_ID_EXTRA,
				archiveId), title);
	}

	/** An archive at hand. */
	public static void launch(Context context, CaseFileBean caseFile, String title) {
		openArchive(context, page(context, EmrArchiveFragment.class).putExtra(EmrArchiveFragment.CASE_FILE_EXTRA,
				caseFile), title);
	}

	private static void openArchive(Context context, Intent intent, String title) {
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra(EmrArchiveFragment.TITLE_EXTRA, title);
		}
		context.startActivity(intent);
	}

	/** The appraisal of the consultation's doctor; the fragment gets the result under requestCode. */
	public static void startAppraise(Context context, long consultationId, long doctorId, Fragment fragment,
			int requestCode) {
		DoctorBean doctor = new DoctorBean();
		doctor.id = doctorId;
		Intent intent = page(context, DoctorAppraiseFragment.class);
		intent.putExtra("doctor", doctor);
		intent.putExtra("consultId", consultationId);
		fragment.startActivityForResult(intent, requestCode);
	}

	/** The user's bought services. */
	public static void startServiceList(Context context) {
		context.startActivity(new Intent(context, PersonalServiceListAct.class));
	}
}
