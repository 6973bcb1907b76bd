/*
 * Downloads a member's health record from the server as a chain of steps queued as messages on a
 * SyncHandler. runTask queues the portrait step and IdMappingTask the BMI step; each download step
 * sends one EmrQueryService request with the session token held in message and, when currentRecord
 * has a positive serverId, queues the next step without waiting for the reply, from portrait
 * through BMI, glucose, blood pressure, habits, allergies, vaccines, medicines and checkups to
 * diseases. Disease details and attachments fan out one request per item, and MSG_ALL_DONE is
 * queued directly when there is nothing to fetch.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.db.AttachmentDao;
import com.ralsadex.mhs.phone.emr.db.DiseaseDao;
import com.ralsadex.mhs.phone.emr.db.IdMgDao;
import com.ralsadex.mhs.phone.emr.db.MemberDao;
import com.ralsadex.mhs.phone.emr.model.Attachment;
import com.ralsadex.mhs.phone.emr.response.HospitalParser.HospitalRecords;
import com.ralsadex.mhs.phone.network.NetworkTask;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 电子档案服务同步逻辑管理
 * 
 */
public class EmrSync extends NetworkTask {

	
    //==========消息定义
    public static final int MSG_DOWNLOAD_PORTRAIT           = 2;
    /**
     * Message codes queued on handler; each step queues the next code, so the values have to stay
     * distinct.
     */
    public static final int MSG_DOWNLOAD_BMI                = 3;
    public static final int MSG_DOWNLOAD_GLUCOSE            = 4;
    public static final int MSG_DOWNLOAD_BLOOD_PRESSURE     = 5;
    public static final int MSG_DOWNLOAD_HABITS             = 6;
    public static final int MSG_DOWNLOAD_ALLERGIES          = 7;
    public static final int MSG_DOWNLOAD_VACCINES           = 8;
    public static final int MSG_DOWNLOAD_MEDICINES          = 9;
    public static final int MSG_DOWNLOAD_DISEASES           = 10;
    public static final int MSG_DOWNLOAD_DISEASE_DETAILS    = 11;
    public static final int MSG_DISEASE_DETAIL      = 15;
    public static final int MSG_DOWNLOAD_ATTACHMENTS        = 16;
    public static final int MSG_DOWNLOAD_CHECKUPS           = 17;
    public static final int MSG_ALL_DONE            = 20;

    
	/**
	 * Steps are queued here with obtainMessage(...).sendToTarget() rather than called directly, so
	 * each step method returns before the next one starts.
	 */
	Handler handler = new SyncHandler(this);
	
	private EmrQueryService api = null;
	
	IdMgDao dao = null;
	
	/**
	 * Each download step needs this non-null with serverId > 0; otherwise it sends nothing and
	 * queues nothing, which ends the chain at that step.
	 */
	EMR.Member currentRecord = null;
	/**
	 * Passed unchanged as the time argument of every download request.
	 */
	Date lastSyncTime = null;
	long cloudUpdateTime = -1;
	
	private int retryCount = 0; //重试次数
	
	/**
	 * Reset to 0 before each fan-out in syncDiseaseDetails and downloadAttachments.
	 */
	int pendingCount = 0;

	/** The current user's id; 0 when no user is logged in. */
	int userId = 0;
	
	/**
	 * Maps a member's serverId to its local personId.
	 */
	Map<Integer, Integer> memberIds;
    /**
     * Maps a disease's serverId to its local id; cleared by fetchDiseases, filled by IdMappingTask
     * and iterated by syncDiseaseDetails.
     */
    Map<Integer, Integer> diseaseIds;
	 

	public EmrSync() {
		this.tag = EmrSync.class.getSimpleName();
		
		UserInfo userInfo = UserMgr.getCurrentUser(this.context);
		if (userInfo != null) {
			// userId is the current user's id and later passed to downloadUserMembers; the session's access
			// token (UserInfo.accessToken) is sent as access_token. Both stay unset when there is no current user.
			this.userId = userInfo.userId.intValue();
			this.message = userInfo.accessToken;
		}
		
		// Both maps are created here, so later put and clear calls can rely on them existing.
		this.api = new EmrQueryService();
        this.memberIds = new HashMap<Integer, Integer>();
        this.diseaseIds = new HashMap<Integer, Integer>();
	}
	
	/**
	 * Same setup as the default constructor, with minNetworkType passed on to NetworkTask.
	 */
	public EmrSync(int minNetworkType) {
        super(minNetworkType);
		this.tag = EmrSync.class.getSimpleName();
		
		UserInfo userInfo = UserMgr.getCurrentUser(this.context);
        if (userInfo != null) {
            this.userId = userInfo.userId.intValue();
            this.message = userInfo.accessToken;
        }
        
        this.api = new EmrQueryService();
        this.memberIds = new HashMap<Integer, Integer>();
        this.diseaseIds = new HashMap<Integer, Integer>();
    }
	
	@Override
    protected void runTask(Object... params) {
        // params[0] has to be an EMR.Member; a null member ends the task without queuing any step.
        this.currentRecord = (EMR.Member) params[0];
        if (this.currentRecord != null) {
        	// Seeds the member mapping before MSG_DOWNLOAD_PORTRAIT starts the sync chain.
        	this.memberIds.put(this.currentRecord.serverId, this.currentRecord.personId);
        	this.handler.obtainMessage(MSG_DOWNLOAD_PORTRAIT).sendToTarget();
        }
    }    
	
    /*----------------------------------------------------------------------*/
    /*--------------- Entry Point                                                                             ---------------*/
    /*----------------------------------------------------------------------*/
	
	/**
	 * <p>载入档案同步</p>
	 */
	public void loadRecord(EMR.Member record) {
		    // The record becomes currentRecord even when its serverId is not positive; the
		    // update-time query with UpdateTimeCallback is only sent for records that have a
		    // server id.
		    this.currentRecord = record;
		
			if (record.serverId > 0) {
				api.getLatestUpdateTime(this.message, 
						record.serverId,
						new UpdateTimeCallback(this, record));
			}
	}
	
    /*----------------------------------------------------------------------*/
    /*--------------- Entry Point                                                                             ---------------*/
    /*----------------------------------------------------------------------*/
	
	/**
	 * <p>档案同步管理启动入口</p>
	 */
    public void refreshMembers() {
        // Nothing happens when checkNetwork fails; otherwise memberIds is emptied before all
        // members of userId are requested through MemberCallback.
        if (this.checkNetwork()) {
        	this.memberIds.clear();
        	api.downloadUserMembers(this.message, 
        			Integer.valueOf(this.userId), 
        			new MemberCallback(this));
        }
    }
	
    /*----------------------------------------------------------------------*/
    /*--------------- UI Interface                                                                           ---------------*/
    /*----------------------------------------------------------------------*/
    
    public void downloadBmi() {
        // Every step method has this form: skip unless currentRecord has a positive serverId, send
        // one request with its own callback, then queue the next message at once.
        if (this.currentRecord != null && this.currentRecord.serverId > 0) {
        	api.downloadHealthBmi(this.message, 
        			currentRecord.serverId,
        			this.lastSyncTime,
        			new ItemInsertCallback(this));
        	// Queued right after the request is sent, without waiting for ItemInsertCallback.
        	this.handler.obtainMessage(MSG_DOWNLOAD_GLUCOSE).sendToTarget();
        }
    }
    
    public void downloadGlucose() {
        if (this.currentRecord != null && this.currentRecord.serverId > 0) {
        	api.downloadHealthGlu(this.message, 
        			currentRecord.serverId,
        			this.lastSyncTime,
        			new RecordSaveTask(this));
        	// Posts MSG_DOWNLOAD_BLOOD_PRESSURE straight away, so the next step runs alongside this
        	// request.
        	this.handler.obtainMessage(MSG_DOWNLOAD_BLOOD_PRESSURE).sendToTarget();
        }
    }
    
    public void downloadBloodPressure() {
        if (this.currentRecord != null && this.currentRecord.serverId > 0) {
        	api.downloadHealthBp(this.message, 
        			currentRecord.serverId,
        			this.lastSyncTime,
        			new ItemInsertTask(this));
        	// Posts MSG_DOWNLOAD_HABITS straight away, without waiting for ItemInsertTask.
        	this.handler.obtainMessage(MSG_DOWNLOAD_HABITS).sendToTarget();
        }
    }
    
    public void downloadHabits() {
        if (this.currentRecord != null && this.currentRecord.serverId > 0) {
        	api.downloadMemberProfile(this.message, 
        			currentRecord.serverId,
        			this.lastSyncTime,
        			new LabSyncTask(this));
        	// Posts MSG_DOWNLOAD_ALLERGIES straight away, without waiting for LabSyncTask.
        	this.handler.obtainMessage(MSG_DOWNLOAD_ALLERGIES).sendToTarget();
        }
    }
    
    public void downloadAllergies() {
        if (this.currentRecord != null && this.currentRecord.serverId > 0) {
        	api.downloadMemberDetails(this.message, 
        			currentRecord.serverId,
        			this.lastSyncTime,
        			new VisitSyncTask(this));
        	// Posts MSG_DOWNLOAD_VACCINES straight away, without waiting for VisitSyncTask.
        	this.handler.obtainMessage(MSG_DOWNLOAD_VACCINES).sendToTarget();
        }
    }
    
    public void downloadVaccines() {
        if (this.currentRecord != null && this.currentRecord.serverId > 0) {
        	api.downloadHistVaccines(this.message, 
        			currentRecord.serverId,
        			this.lastSyncTime,
        			new ReportSyncTask(this));
        	// Posts MSG_DOWNLOAD_MEDICINES straight away, without waiting for ReportSyncTask.
        	this.handler.obtainMessage(MSG_DOWNLOAD_MEDICINES).sendToTarget();
        }
    }
    
    public void downloadMedicines() {
        if (this.currentRecord != null && this.currentRecord.serverId > 0) {
        	api.downloadHistMedicine(this.message, 
        			currentRecord.serverId,
        			this.lastSyncTime,
        			new ItemUpdateCallback(this));
        	// Posts MSG_DOWNLOAD_CHECKUPS straight away, without waiting for ItemUpdateCallback.
        	this.handler.obtainMessage(MSG_DOWNLOAD_CHECKUPS).sendToTarget();
        }
    }
    
    public void downloadCheckups() {
        if (this.currentRecord != null && this.currentRecord.serverId > 0) {
        	api.downloadCheckupInfo(this.message, 
        			currentRecord.serverId,
        			this.lastSyncTime,
        			new RecordSaveCallback(this));
        	// Posts MSG_DOWNLOAD_DISEASES straight away, without waiting for RecordSaveCallback.
        	this.handler.obtainMessage(MSG_DOWNLOAD_DISEASES).sendToTarget();
        }
    }
    
    public void fetchDiseases() {
        if (this.currentRecord != null && this.currentRecord.serverId > 0) {
        	// Emptied before the request so syncDiseaseDetails only sees mappings made after this
        	// point. Unlike the earlier steps, no next message is queued here.
        	this.diseaseIds.clear();
        	api.downloadDiseaseInfo(this.message, 
        			currentRecord.serverId,
        			this.lastSyncTime,
        			new DiseaseCallback(this));
        }
    }
    
    public void syncDiseaseDetails() {
        if (this.currentRecord != null && this.currentRecord.serverId > 0) {
        	// One request per mapped disease server id, each DetailCallback built with the total:
        	// three mapped diseases give three requests, each callback given total 3.
        	Set<Integer> keys = this.diseaseIds.keySet();
            int total = keys.size();
            if (total > 0) {
                this.pendingCount = 0;
                for (Integer key : keys) {
                	api.downloadAllDiseaseInfo(this.message, 
                			currentRecord.serverId,
                			key,
                			this.lastSyncTime,
                			new DetailCallback(this, total));
                }
            } else {
            	// With no disease mapped, MSG_ALL_DONE is queued at once so the chain still ends.
            	this.handler.obtainMessage(EmrSync.MSG_ALL_DONE).sendToTarget();
            }
        } else {
        	// A missing record or one without a server id also ends the chain here.
        	this.handler.obtainMessage(EmrSync.MSG_ALL_DONE).sendToTarget();
        }
    }
    
    /**
     * <p>同步上传逻辑的入口调用</p>
     */
    public void downloadAttachments() {
        // Works from the local database alone and does not check currentRecord.
        AttachmentDao dao = new AttachmentDao(this.context);
        dao.open();
        List<Attachment> pendingRecords = null;
        try {
			// If the query throws, pendingRecords stays null and counts as an empty list below.
			pendingRecords = dao.findPendingSync();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
        int total = pendingRecords == null ? 0 : pendingRecords.size();
        this.pendingCount = 0;
        if (total > 0) {
            for (Attachment item : pendingRecords) {
            	api.downloadAttachment(this.message, 
            			item,
            			new CountCallback(this, total));
            }
        } else {
        	// No pending attachments, or a failed query, queues MSG_ALL_DONE directly.
        	this.handler.obtainMessage(EmrSync.MSG_ALL_DONE).sendToTarget();
        }
    }
    
    public void downloadPortrait() {
        if (this.currentRecord != null && this.currentRecord.serverId > 0) {
        	// Unlike the other steps, the whole record is passed rather than its serverId.
        	api.downloadPortrait(this.message,
        			this.currentRecord,
        			new EmptyCallback(this));
        	// Posts MSG_DOWNLOAD_BMI straight away, without waiting for EmptyCallback.
        	this.handler.obtainMessage(EmrSync.MSG_DOWNLOAD_BMI).sendToTarget();
        }
    }
    
    public static void searchDoctor(Context context, 
    		String sessionId, 
    		Long parentId, 
    		String name,
    		ResponseCallback<HospitalRecords> jsonHandler) {
    	// Uses its own EmrQueryService and touches no state of an EmrSync instance; context is not
    	// used.
    	EmrQueryService document = new EmrQueryService();
    	document.searchDoctor(sessionId, parentId, name, jsonHandler);
    }
	
    /*----------------------------------------------------------------------*/
    /*--------------- Sync Actions                                                                           ---------------*/
    /*----------------------------------------------------------------------*/
    
	/**
	 * <p>Description: 建立成员及疾病的serverId与本地id映射 (异步调用)</p>
	 */
	class IdMappingTask extends AsyncTask<Integer, Void, Integer> {

        /**
         * Runs resolveIds on AsyncTask's background thread; params[0] is the local member id given
         * to execute.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            return this.resolveIds(params);
        }
        
        @Override
        protected void onPostExecute(Integer memberId) {
        	// Runs on the UI thread after doInBackground and continues the chain with
        	// MSG_DOWNLOAD_BMI.
        	this.notifyIdsResolved(memberId);
        }
        
        /**
         * <p>更新内存Map</p>
         * <p>更新疾病清单</p>
         * 
         * @param params
         */
        protected Integer resolveIds(Integer... params) {
            // The same value serves as personId for the member lookup and as memberId for the
            // disease lookup, and is returned unchanged.
            Integer memberId = params[0];
            MemberDao memberDao = new MemberDao(context);
            memberDao.open();
            try {
                EMR.Member member = memberDao.queryByPersonId(memberId);
                // A member not found in the database adds no mapping.
                if (member != null) {
                	memberIds.put(member.serverId, member.personId);
                }
            } catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				memberDao.close();
			}
            Logger.d(tag, "memberIdsMapping=" + String.valueOf(memberIds));

            // Opened in its own try after the member DAO is closed, so a failed member lookup does
            // not stop the disease mapping.
            DiseaseDao dao = new DiseaseDao(context);
            dao.open();
            try {
                List<EMR.Disease> list = dao.findByMemberId(memberId);
                for (EMR.Disease item : list) {
                	// Only diseases with a positive serverId are mapped, since the map is keyed by
                	// server id.
                	if (item.serverId > 0) {
                	    diseaseIds.put(item.serverId, item.id);
                	}
                }
            } catch (Exception ex) {
				ex.printStackTrace();
			} finally {
                dao.close();
            }
            Logger.d(tag, "diseaseIdsMapping=" + String.valueOf(diseaseIds));
            
            return memberId;
        }
        
        protected void notifyIdsResolved(Integer memberId) {
        	// memberId travels as the message's obj.
        	handler.obtainMessage(EmrSync.MSG_DOWNLOAD_BMI, memberId).sendToTarget();
        }

    }
}
