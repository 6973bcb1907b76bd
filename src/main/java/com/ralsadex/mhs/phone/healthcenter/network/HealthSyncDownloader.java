/*
 * Downloads a member's glucose and blood-pressure records and saves them locally, moving step by
 * step through messages to its own DownloadHandler. runTask stores the member and its
 * server-to-local id pair, then posts the glucose message. downloadGlucose starts its request and
 * posts the blood-pressure message; downloadBloodPressure starts its request and posts MSG_CODE_6.
 * The save callbacks read memberIdMap and context from this object. MemberMappingTask can add a
 * mapping for a local id from the database, then post MSG_CODE_3.
 */
package com.ralsadex.mhs.phone.healthcenter.network;

import android.os.AsyncTask;
import android.os.Handler;

import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.healthcenter.bean.Member;
import com.ralsadex.mhs.phone.healthcenter.db.MemberDao;
import com.ralsadex.mhs.phone.network.NetworkTask;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 健康数据下载任务。
 */
public class HealthSyncDownloader extends NetworkTask {
    /**
     * The codes count up from 1. MSG_CODE_3 is 3, the glucose and blood-pressure codes are 4 and
     * 5, MSG_CODE_6 to MSG_CODE_11 are 6 to 11, MSG_CODE_15 to MSG_CODE_17 are 15 to 17, and the
     * completed code is 20. DownloadHandler acts only on 4, 5 and 20.
     */
    public final static int MSG_CODE_1 = 0x0000001;
    public final static int MSG_CODE_2 = 0x0000002;
    public final static int MSG_CODE_3 = MSG_CODE_2 + 1;

    /**
     * 下载血糖健康记录。
     */
    public static final int MSG_DOWNLOAD_GLU = MSG_CODE_3 + 1;
    /**
     * 下载血压健康记录。
     */
    public static final int MSG_DOWNLOAD_BP = MSG_DOWNLOAD_GLU + 1;
    public static final int MSG_CODE_6 = MSG_DOWNLOAD_BP + 1;
    public static final int MSG_CODE_7 = MSG_CODE_6 + 1;
    public static final int MSG_CODE_8 = MSG_CODE_7 + 1;
    public static final int MSG_CODE_9 = MSG_CODE_8 + 1;
    public static final int MSG_CODE_10 = MSG_CODE_9 + 1;
    public static final int MSG_CODE_11 = MSG_CODE_10 + 1;
    public static final int MSG_CODE_15 = MSG_CODE_11 + 4;
    public static final int MSG_CODE_16 = MSG_CODE_15 + 1;
    public static final int MSG_CODE_17 = MSG_CODE_16 + 1;

    /**
     * 下载完成消息。
     */
    public static final int MSG_DOWNLOAD_COMPLETED = MSG_CODE_17 + 3;



    /**
     * The handler is built in a field initializer, so it binds to the Looper of the thread
     * constructing the downloader. That thread must have a Looper, and every step then runs on it.
     */
    private Handler handler = new DownloadHandler(this);

    private HealthRecordService downloadApi = null;

    /**
     * Stays null until runTask. While it is null, or its serverId is 0 or below, the download
     * steps do nothing.
     */
    private Member member = null;

    /**
     * Passed unchanged to both download requests.
     */
    private Date syncDate = null;

    private long lastSyncTime = -1;

    private int retryCount = 0;
    private int errorCount = 0;
    /**
     * Package-private so BpSaveCallback and GlucoseSaveCallback can read it. It maps server member
     * id to local _id.
     */
    Map<Long, Long> memberIdMap;

    public HealthSyncDownloader(){
        super();
        tag = HealthSyncDownloader.class.getSimpleName();
        UserInfo user = UserMgr.getCurrentUser(context);
        if (user != null) {
            // The current user's id, narrowed to int, goes into errorCode. With no current user,
            // errorCode keeps the value it inherits.
            errorCode = user.userId.intValue();
        }

        downloadApi = new HealthRecordService();
        memberIdMap = new HashMap<Long, Long>();

    }

    /**
     * Same setup as the no-argument constructor, passing minNetworkType up to NetworkTask.
     */
    public HealthSyncDownloader(int minNetworkType) {
        super(minNetworkType);
        tag = HealthSyncDownloader.class.getSimpleName();
        UserInfo user = UserMgr.getCurrentUser(context);
        if (user != null) {
            errorCode = user.userId.intValue();
        }
        downloadApi = new HealthRecordService();
        memberIdMap = new HashMap<Long, Long>();
    }

    @Override
    protected void runTask(Object... args) {
        // args[0] is cast to Member, so callers must pass a Member or null first. A null member
        // ends the run without posting anything, so the listener is never called.
        member = (Member) args[0];
        // The downloads send it as the access token.
        message = AppInfo.accessToken;
        if (member != null) {
            // The key is the server id because downloaded records carry server member ids, which
            // the save callbacks turn into the local _id.
            memberIdMap.put(member.serverId, member._id);
            // Each step is posted rather than called, so it runs as its own message on the
            // handler's looper.
            handler.obtainMessage(MSG_DOWNLOAD_GLU).sendToTarget();
        }
    }

    /**
     * 下载血糖记录。
     */
    public void downloadGlucose() {

        // A positive server id is required. Otherwise the chain stops here and no later message is
        // posted.
        if (member != null && member.serverId > 0) {
            downloadApi.downloadHealthData(message, member.serverId, syncDate,
                    new GlucoseSaveCallback(this));
            // Posted right after the request call returns, not from GlucoseSaveCallback.
            handler.obtainMessage(HealthSyncDownloader.MSG_DOWNLOAD_BP).sendToTarget();
        }
    }

    /**
     * 下载血压记录。
     */
    public void downloadBloodPressure() {
           if (member != null && member.serverId > 0) {
            // Uses the by-date request with the same token, server id and syncDate, and stores the
            // results through BpSaveCallback.
            downloadApi.downloadHealthDataByDate(message, member.serverId, syncDate,
                    new BpSaveCallback(this));
            // MSG_CODE_6 lands in DownloadHandler's default branch.
            handler.obtainMessage(HealthSyncDownloader.MSG_CODE_6).sendToTarget();
        }
    }

    /**
     * Runs loadMember for a local member id on a background thread, then posts MSG_CODE_3 with
     * that id from onPostExecute on the main thread.
     */
    class MemberMappingTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            return loadMember(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            notifyMember(result);
        }

        /**
         * Adds a serverId to _id entry for the member with the given local id. A missing member or
         * a database error leaves the map unchanged, and the same id is returned either way.
         */
        protected Integer loadMember(Integer... params) {
            Integer memberId = params[0];
            MemberDao memberDao = new MemberDao(context);
            memberDao.open();
            try {
                Member member = memberDao.findById(memberId.longValue());
                if (member != null) {
                    memberIdMap.put(member.serverId, member._id);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                memberDao.close();
            }
            Logger.d(tag, "memberIdsMapping=" + String.valueOf(memberIdMap));
            return memberId;
        }

        protected void notifyMember(Integer memberId) {
            // The member id travels in the message's obj field.
            handler.obtainMessage(HealthSyncDownloader.MSG_CODE_3, memberId).sendToTarget();
        }
    }


    }
