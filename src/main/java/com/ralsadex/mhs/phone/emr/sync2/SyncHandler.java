/*
 * Runs the sync steps of an EmrSync one message at a time on the handler's looper. Each message
 * code starts one download on the owner, so callbacks advance the sequence by posting the next
 * code. MSG_ALL_DONE ends a run by saving the cloud update time for the current member when one is
 * kept, then notifying the listener; unknown codes are ignored.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import android.os.Handler;
import android.os.Message;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.emr.db.MemberDao;

class SyncHandler extends Handler {

	final EmrSync owner;

	/**
	 * The owner supplies the tag, context, current record, listener and each download step.
	 */
	SyncHandler(EmrSync parent) {
		owner = parent;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Each case only logs and calls one owner method; what runs next depends on the callback
		// that method uses.
		case EmrSync.MSG_DOWNLOAD_PORTRAIT: {
			Logger.d(owner.tag, "MSG_SYNC_DNLOAD_MEMBER_PORTRAIT");
			owner.downloadPortrait();
			break;
		}
		case EmrSync.MSG_DOWNLOAD_BMI: {
			Logger.d(owner.tag, "MSG_SYNC_DNLOAD_HEALTH_BMI");
			owner.downloadBmi();
			break;
		}
		case EmrSync.MSG_DOWNLOAD_GLUCOSE: {
			Logger.d(owner.tag, "MSG_SYNC_DNLOAD_HEALTH_GLU");
			owner.downloadGlucose();
			break;
		}
		case EmrSync.MSG_DOWNLOAD_BLOOD_PRESSURE: {
			Logger.d(owner.tag, "MSG_SYNC_DNLOAD_HEALTH_BP");
			owner.downloadBloodPressure();
			break;
		}
		case EmrSync.MSG_DOWNLOAD_HABITS: {
			Logger.d(owner.tag, "MSG_SYNC_DNLOAD_HEALTH_HABITS");
			owner.downloadHabits();
			break;
		}
		case EmrSync.MSG_DOWNLOAD_ALLERGIES: {
			Logger.d(owner.tag, "MSG_SYNC_DNLOAD_HISTORY_ALLERGY");
			owner.downloadAllergies();
			break;
		}
		case EmrSync.MSG_DOWNLOAD_VACCINES: {
			Logger.d(owner.tag, "MSG_SYNC_DNLOAD_HISTORY_VACCINE");
			owner.downloadVaccines();
			break;
		}
		case EmrSync.MSG_DOWNLOAD_MEDICINES: {
			Logger.d(owner.tag, "MSG_SYNC_DNLOAD_HISTORY_MEDICINE");
			owner.downloadMedicines();
			break;
		}
		case EmrSync.MSG_DOWNLOAD_DISEASES: {
			Logger.d(owner.tag, "MSG_SYNC_DNLOAD_DISEASE_INFO");
			owner.fetchDiseases();
			break;
		}
		case EmrSync.MSG_DOWNLOAD_DISEASE_DETAILS: {
			Logger.d(owner.tag, "MSG_SYNC_DNLOAD_DISEASE_DETAILS");
			owner.syncDiseaseDetails();
			break;
		}
		case EmrSync.MSG_DOWNLOAD_ATTACHMENTS: {
			Logger.d(owner.tag, "MSG_SYNC_DNLOAD_DISEASE_ATTACHMENT");
			owner.downloadAttachments();
			break;
		}
		case EmrSync.MSG_DOWNLOAD_CHECKUPS: {
			Logger.d(owner.tag, "MSG_SYNC_DNLOAD_CHECKUP_ABNORMALITY");
			owner.downloadCheckups();
			break;
		}
		case EmrSync.MSG_ALL_DONE: {
			Logger.d(owner.tag, "MSG_SYNC_DNLOAD_COMPLETED");
			// The cloud timestamp is stored only when a member is current and a positive time was
			// kept. Resetting it to -1 afterwards stops a later completion from writing it again.
			if (null != owner.currentRecord && owner.cloudUpdateTime > 0) {
				// A failure to store the time is printed, the DAO is still closed, and the time is
				// cleared anyway.
				MemberDao dao = new MemberDao(owner.context);
				dao.open();
				try {
					dao.updateEmrUpdateTime(owner.currentRecord.personId,
							owner.cloudUpdateTime);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					dao.close();
				}
				owner.cloudUpdateTime = -1;
			}
			// The listener hears about completion whether or not a time was stored; with no
			// listener the run ends silently.
			if (null != owner.listener) {
				owner.listener.onResult();
			}
			break;
		}
		default:
			break;
		}
	}
}
