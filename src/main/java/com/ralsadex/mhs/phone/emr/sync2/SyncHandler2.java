/*
 * Drives the EMR upload as a chain of handler messages. Each case reacts to one step's "done"
 * message by starting the next upload on the manager, and that upload's callback later posts the
 * next message. The order runs member, portrait, habits, BMI, glucose, blood pressure, allergies,
 * vaccines, medicines, measurements, then diseases. After that, per-item steps carry arg1 through
 * symptoms, diagnoses, treatments and attachments by subtype. Messages are handled one at a time
 * on the Looper thread this Handler is bound to, so the callbacks' shared counters and maps are
 * read here in posting order. MSG_UPLOAD_DONE ends the chain by notifying the manager's listener.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import android.os.Handler;
import android.os.Message;
import com.ralsadex.mhs.android.tools.Logger;

/**
 * 消息处理器
 */
class SyncHandler2 extends Handler {

  final EmrSyncManager manager;

  /**
   * The arg1 of the latest per-item message, or -1 before any arrives. Each case sets it and then
   * passes it straight on.
   */
  int lastArg = -1;

  SyncHandler2(final EmrSyncManager manager) {
    this.manager = manager;
  }

  @Override
  public void handleMessage(final Message message) {
    // There is no default case, so any other what value is dropped and no further step starts.
    switch (message.what) {
      case EmrSyncManager.MSG_ID_MAPPING_DONE:
        // Each log text names the step being started, not the message that arrived.
        Logger.d(manager.tag, "MSG_SYNC_UPLOAD_MEMBER_INFO"); //$NON-NLS-1$
        manager.uploadMember(manager.context, manager.apiClient, manager.token, manager.memberId);
        break;
      case EmrSyncManager.MSG_UPLOAD_MEMBER_DONE:
        Logger.d(manager.tag, "MSG_SYNC_UPLOAD_MEMBER_PORTRAIT"); //$NON-NLS-1$
        manager.uploadPortrait(manager.context, manager.apiClient, manager.token, manager.memberId);
        break;
      case EmrSyncManager.MSG_UPLOAD_PORTRAIT_DONE:
        Logger.d(manager.tag, "MSG_SYNC_UPLOAD_HEALTH_HABITS"); //$NON-NLS-1$
        manager.uploadHabits(manager.context, manager.apiClient, manager.token, manager.memberId);
        break;
      case EmrSyncManager.MSG_UPLOAD_HABITS_DONE:
        Logger.d(manager.tag, "MSG_SYNC_UPLOAD_HEALTH_BMI"); //$NON-NLS-1$
        manager.uploadBmi(manager.context, manager.apiClient, manager.token, manager.memberId);
        break;
      case EmrSyncManager.MSG_UPLOAD_BMI_DONE:
        Logger.d(manager.tag, "MSG_SYNC_UPLOAD_HEALTH_GLU"); //$NON-NLS-1$
        manager.uploadGlucose(manager.context, manager.apiClient, manager.token, manager.memberId);
        break;
      case EmrSyncManager.MSG_UPLOAD_GLUCOSE_DONE:
        Logger.d(manager.tag, "MSG_SYNC_UPLOAD_HEALTH_BP"); //$NON-NLS-1$
        manager.uploadBloodPressures(manager.context, manager.apiClient, manager.token, manager.memberId);
        break;
      case EmrSyncManager.MSG_UPLOAD_BLOOD_PRESSURE_DONE:
        Logger.d(manager.tag, "MSG_SYNC_UPLOAD_HISTORY_ALLERGY"); //$NON-NLS-1$
        manager.uploadAllergies(manager.context, manager.apiClient, manager.token, manager.memberId);
        break;
      case EmrSyncManager.MSG_UPLOAD_ALLERGY_DONE:
        Logger.d(manager.tag, "MSG_SYNC_UPLOAD_HISTORY_VACCINE"); //$NON-NLS-1$
        manager.uploadVaccines(manager.context, manager.apiClient, manager.token, manager.memberId);
        break;
      case EmrSyncManager.MSG_UPLOAD_VACCINE_DONE:
        Logger.d(manager.tag, "MSG_SYNC_UPLOAD_HISTORY_MEDICINE"); //$NON-NLS-1$
        manager.uploadMedicines(manager.context, manager.apiClient, manager.token, manager.memberId);
        break;
      // MSG_UPLOAD_MEASUREMENT_DONE is posted by DiseaseInfoListCallback once its list reply is
      // handled, and it leads into the disease uploads.
      case EmrSyncManager.MSG_UPLOAD_MEASUREMENT_DONE:
        Logger.d(manager.tag, "MSG_SYNC_UPLOAD_DISEASE_INFO"); //$NON-NLS-1$
        manager.uploadDiseases(manager.context, manager.apiClient, manager.token, manager.memberId);
        break;
      case EmrSyncManager.MSG_UPLOAD_DISEASE_DONE:
        Logger.d(manager.tag, "MSG_SYNC_UPLOAD_DISEASE_SYMPTOM"); //$NON-NLS-1$
        // arg1 is the category that SymptomCallback sent once every disease reply was counted.
        lastArg = message.arg1;
        manager.uploadSymptoms(manager.context, manager.apiClient, manager.token, manager.memberId, lastArg);
        break;
      case EmrSyncManager.MSG_UPLOAD_SYMPTOM_ATTACHMENTS_DONE:
        Logger.d(manager.tag, "MSG_SYNC_UPLOAD_DISEASE_DIAGNOSE"); //$NON-NLS-1$
        lastArg = message.arg1;
        manager.uploadDiagnoses(manager.context, manager.apiClient, manager.token, manager.memberId, lastArg);
        break;
      case EmrSyncManager.MSG_UPLOAD_DIAGNOSE_ATTACHMENTS_DONE:
        Logger.d(manager.tag, "MSG_SYNC_UPLOAD_DISEASE_TREATMENT"); //$NON-NLS-1$
        lastArg = message.arg1;
        manager.uploadTreatments(manager.context, manager.apiClient, manager.token, manager.memberId, lastArg);
        break;
      case EmrSyncManager.MSG_UPLOAD_COURSE_RECORDS_DONE:
        Logger.d(manager.tag, "MSG_SYNC_UPLOAD_DISEASE_ATTACHMENT"); //$NON-NLS-1$
        // arg1 is the item id and arg2 the subtype from the attachment callbacks. For example,
        // ThirdAttachmentCallback sending (itemId, 3) leads to uploadAttachmentsByType(...,
        // itemId, 3). Unlike the other steps, no memberId is passed here.
        lastArg = message.arg1;
        final int subType = message.arg2;
        manager.uploadAttachmentsByType(manager.context, manager.apiClient, manager.token, lastArg, subType);
        break;
      // AbnormalityListCallback posts MSG_UPLOAD_MEDICINE_DONE, so measurements follow the
      // medicine list reply.
      case EmrSyncManager.MSG_UPLOAD_MEDICINE_DONE:
        Logger.d(manager.tag, "MSG_SYNC_UPLOAD_CHECKUP_ABNORMALITY"); //$NON-NLS-1$
        manager.uploadMeasurements(manager.context, manager.apiClient, manager.token, manager.memberId);
        break;
      case EmrSyncManager.MSG_UPLOAD_DONE:
        // 同步结束，通知监听者
        if (manager.listener != null) {
          // When no listener is set, the sync finishes silently.
          manager.listener.onResult();
        }
        break;
    }
  }
}
