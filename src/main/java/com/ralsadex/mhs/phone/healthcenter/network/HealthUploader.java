/*
 * Uploads a member's unsynced glucose, blood-pressure, temperature, fat, weight and exercise
 * records in that order. Each step runs on UploadHandler and posts the next step's message; the
 * exercise step posts completion, which calls the listener if set. runTask starts the chain with
 * the glucose message, or, for a member id of 0 or below, shows a toast and posts completion. Each
 * step reads unsynced rows through its DAO, keeps those whose memberId is a key of memberIdMap,
 * rewrites that id, and sends a non-empty list with a write-back callback. MemberLoadTask sets the
 * Member whose height weights copy.
 */
package com.ralsadex.mhs.phone.healthcenter.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.healthcenter.bean.BodyFat;
import com.ralsadex.mhs.phone.healthcenter.bean.BodyTemp;
import com.ralsadex.mhs.phone.healthcenter.bean.BpHeart;
import com.ralsadex.mhs.phone.healthcenter.bean.Exercise;
import com.ralsadex.mhs.phone.healthcenter.bean.Glucose;
import com.ralsadex.mhs.phone.healthcenter.bean.Member;
import com.ralsadex.mhs.phone.healthcenter.bean.Weight;
import com.ralsadex.mhs.phone.healthcenter.db.BodyFatDao;
import com.ralsadex.mhs.phone.healthcenter.db.BodyTempDao;
import com.ralsadex.mhs.phone.healthcenter.db.BpHeartDao;
import com.ralsadex.mhs.phone.healthcenter.db.ExerciseDao;
import com.ralsadex.mhs.phone.healthcenter.db.GlucoseDao;
import com.ralsadex.mhs.phone.healthcenter.db.MemberDao;
import com.ralsadex.mhs.phone.healthcenter.db.WeightDao;
import com.ralsadex.mhs.phone.network.NetworkTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 健康数据同步 (上传)。
 */
public class HealthUploader extends NetworkTask {
    /**
     * The codes run from 1 to 9: MSG_LOAD_MEMBER 1, MSG_CODE_2 2, then glucose 3, blood pressure
     * 4, temperature 5, fat 6, weight 7, sport 8 and completed 9. UploadHandler acts on 3 through
     * 9 only.
     */
    public static final int MSG_LOAD_MEMBER = 0x00000001;
    public static final int MSG_CODE_2 = MSG_LOAD_MEMBER + 1;

    /**
     * 上传血糖健康记录。
     */
    public static final int MSG_UPLOAD_GLU = MSG_CODE_2 + 1;

    /**
     * 上传血压健康记录。
     */
    public static final int MSG_UPLOAD_BP = MSG_UPLOAD_GLU + 1;

    /**
     * 上传体温健康记录。
     */
    public static final int MSG_UPLOAD_TEMP = MSG_UPLOAD_BP + 1;

    /**
     * 上传脂肪健康记录。
     */
    public static final int MSG_UPLOAD_FAT = MSG_UPLOAD_TEMP + 1;

    /**
     * 上传体重健康记录。
     */
    public static final int MSG_UPLOAD_WEIGHT = MSG_UPLOAD_FAT + 1;

    /**
     * 上传体育健康记录。
     */
    public static final int MSG_UPLOAD_SPORT = MSG_UPLOAD_WEIGHT + 1;

    /**
     * 上传完成消息。
     */
    public static final int MSG_UPLOAD_COMPLETED = MSG_UPLOAD_SPORT + 1;

    /**
     * Built in a field initializer, so it binds to the Looper of the constructing thread, which
     * must have one. Every step runs there.
     */
    private Handler handler = new UploadHandler(this);

    /**
     * Package-private so UploadHandler can pass it to each step.
     */
    HealthUploadService uploadApi = null;

    /**
     * Shared by MemberLoadTask and GlucoseUploadCallback; each opens and closes it around its own
     * use.
     */
    MemberDao memberDao = null;

    /**
     * Set only by MemberLoadTask.notifyMember. While it is null, uploaded weights keep their
     * stored height.
     */
    private Member member = null;


    private int syncCount = 0;

    /**
     * Stays -1 until runTask sets it. UploadHandler reads it again for every step.
     */
    long memberId = -1;
    /**
     * Maps a local member id to the id written into uploaded records. runTask maps the id to
     * itself, and MemberLoadTask maps _id to serverId. So if runTask gets 7 and MemberLoadTask
     * then finds serverId 120 for member 7, records for 7 upload as 120.
     */
    private Map<Long, Long> memberIdMap;

    public HealthUploader(){
        super();
        tag = HealthUploader.class.getSimpleName();
        UserInfo user = UserMgr.getCurrentUser(context);
        if (user != null) {
            // The current user's id, narrowed to int, goes into errorCode. With no current user,
            // the inherited value stays.
            errorCode = user.userId.intValue();
        }
        uploadApi = new HealthUploadService();
        memberDao = new MemberDao(context);
        memberIdMap = new HashMap<Long, Long>();
    }

    @Override
    protected void runTask(Object... args) {
        if (args != null && args.length > 0) {
            // args[0] is cast to Long, so it must be a Long. With no args, memberId keeps its old
            // value, -1 on a new uploader.
            memberId = (Long) args[0];
        }
        if (memberId > 0) {
            // The identity entry lets each step's filter accept this member's rows with the id
            // unchanged.
            memberIdMap.put(memberId, memberId);
            handler.obtainMessage(HealthUploader.MSG_UPLOAD_GLU).sendToTarget();
        }
        else {
            toast = Toast.makeText(context, "The member id is invalid. Sync failed!",
                    Toast.LENGTH_SHORT);
            toast.show();
            // Completion is posted here too, so the listener hears back even when nothing was
            // uploaded.
            handler.sendEmptyMessage(HealthUploader.MSG_UPLOAD_COMPLETED);
        }
    }

    /**
     * 上传所有已经创建，但还未同步的血糖记录到服务器。
     *
     * @param context 当前的上下文对象
     * @param uploadService 到服务器端同步数据的服务接口
     */
    public void uploadGlucose(Context context, HealthUploadService uploadService, Long memberId) {

        // The DAO is queried and closed here, then handed to GlucoseUploadCallback still closed;
        // the callback reopens it for each result.
        GlucoseDao glucoseDao = new GlucoseDao(context);
        glucoseDao.open();
        List<Glucose> glucoses = null;
        try {
            // A database error leaves glucoses null. Nothing is sent, but the chain still moves on
            // to blood pressure.
            glucoses = glucoseDao.listUnsynced(memberId.longValue());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            glucoseDao.close();
        }
        List<Glucose> list = new ArrayList<Glucose>();
        if (glucoses != null) {
            for (Glucose glu : glucoses) {

                // A row is kept only if its memberId is a key. The id is replaced on the row
                // object itself, before the upload sees it.
                if (memberIdMap.containsKey(glu.memberId)) {
                    glu.memberId = memberIdMap.get(glu.memberId);
                    list.add(glu);
                }
            }
            if (list.size() > 0) {
                // Only a non-empty list is sent.
                uploadService.uploadGlucoseList(list, new GlucoseUploadCallback(this, glucoseDao,
                        memberId));
            }
        }
        // Posted whether or not anything was sent, and without waiting for the upload callback.
        handler.obtainMessage(HealthUploader.MSG_UPLOAD_BP).sendToTarget();
    }

    /**
     * 上传所有已经创建，但还未同步的血压记录到服务器。
     *
     * @param context 当前的上下文对象
     * @param uploadService 到服务器端同步数据的服务接口
     */
    public void uploadBloodPressure(Context context, HealthUploadService uploadService, Long memberId) {

        BpHeartDao bpHeartDao = new BpHeartDao(context);
        bpHeartDao.open();
        List<BpHeart> bpHearts = null;
        try {
            // Same pattern as glucose: query, close, filter and rewrite by memberIdMap, then send.
            bpHearts = bpHeartDao.listUnsynced(memberId.longValue());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            bpHeartDao.close();
        }
        List<BpHeart> list = new ArrayList<BpHeart>();
        if (bpHearts != null) {
            for (BpHeart bpHeart : bpHearts) {

                if (memberIdMap.containsKey(bpHeart.memberId)) {
                    bpHeart.memberId = memberIdMap.get(bpHeart.memberId);
                    list.add(bpHeart);
                }
            }
            if (list.size() > 0) {
                // Results go to ItemDbSyncCallback with the closed DAO and the local member id.
                uploadService.uploadBpHeartList(list, new ItemDbSyncCallback(this, bpHeartDao,
                        memberId));
            }
        }
        // Always moves on to temperature next.
        handler.obtainMessage(HealthUploader.MSG_UPLOAD_TEMP).sendToTarget();
    }



    /**
     * 上传所有已经创建，但还未同步的体温记录到服务器。
     *
     * @param context 当前的上下文对象
     * @param uploadService 到服务器端同步数据的服务接口
     */
    public void uploadTemperature(Context context, HealthUploadService uploadService, Long memberId) {

        BodyTempDao bodyTempDao = new BodyTempDao(context);
        bodyTempDao.open();
        List<BodyTemp> temps = null;
        try {
            // A query failure leaves temps null, so the step sends nothing and continues.
            temps = bodyTempDao.listUnsynced(memberId.longValue());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            bodyTempDao.close();
        }
        List<BodyTemp> list = new ArrayList<BodyTemp>();
        if (temps != null) {
            for (BodyTemp bodyTemp : temps) {

                if (memberIdMap.containsKey(bodyTemp.memberId)) {
                    bodyTemp.memberId = memberIdMap.get(bodyTemp.memberId);
                    list.add(bodyTemp);
                }
            }
            if (list.size() > 0) {
                // Temperature results go to ItemRecordSyncCallback.
                uploadService.uploadBodyTempList(list, new ItemRecordSyncCallback(this, bodyTempDao,
                        memberId));
            }
        }
        // Always moves on to fat next.
        handler.obtainMessage(HealthUploader.MSG_UPLOAD_FAT).sendToTarget();
    }

    /**
     * 上传所有已经创建，但还未同步的脂肪记录到服务器。
     *
     * @param context 当前的上下文对象
     * @param uploadService 到服务器端同步数据的服务接口
     */
    public void uploadFat(Context context, HealthUploadService uploadService, Long memberId) {
        BodyFatDao bodyFatDao = new BodyFatDao(context);
        bodyFatDao.open();
        List<BodyFat> fats = null;
        try {
            // Fat rows are read with findUnsyncedByMember, unlike the listUnsynced used by the
            // other steps.
            fats = bodyFatDao.findUnsyncedByMember(memberId.longValue());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            bodyFatDao.close();
        }
        List<BodyFat> list = new ArrayList<BodyFat>();
        if (fats != null) {
            for (BodyFat bodyFat : fats) {

                if (memberIdMap.containsKey(bodyFat.memberId)) {
                    bodyFat.memberId = memberIdMap.get(bodyFat.memberId);
                    list.add(bodyFat);
                }
            }
            if (list.size() > 0) {
                // Fat results go to ItemSyncCallback with the closed DAO.
                uploadService.uploadBodyFatList(list, new ItemSyncCallback(this, bodyFatDao,
                        memberId));
            }
        }
        // Always moves on to weight next.
        handler.obtainMessage(HealthUploader.MSG_UPLOAD_WEIGHT).sendToTarget();
    }

    /**
     * 上传所有已经创建，但还未同步的体重记录到服务器。
     *
     * @param context 当前的上下文对象
     * @param uploadService 到服务器端同步数据的服务接口
     */
    public void uploadWeight(Context context, HealthUploadService uploadService, Long memberId) {

        WeightDao weightDao = new WeightDao(context);
        weightDao.open();
        List<Weight> weights = null;
        try {
            // Unsynced weights come from listUnsyncedWeights for the local member id.
            weights = weightDao.listUnsyncedWeights(memberId.longValue());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            weightDao.close();
        }
        List<Weight> list = new ArrayList<Weight>();
        if (weights != null) {
            for (Weight weight : weights) {

                if (memberIdMap.containsKey(weight.memberId)) {
                    weight.memberId = memberIdMap.get(weight.memberId);
                    // Height is copied from the Member loaded by MemberLoadTask. Without that
                    // Member, each weight keeps the height it already had.
                    if( member!=null ){
                        weight.height = member.height;
                    }
                    list.add(weight);
                }
            }
            if (list.size() > 0) {
                // Weight results go to ItemCheckSyncCallback.
                uploadService.uploadWeightList(list, new ItemCheckSyncCallback(this, weightDao,
                        memberId));
            }
        }
        // Always moves on to sport next.
        handler.obtainMessage(HealthUploader.MSG_UPLOAD_SPORT).sendToTarget();
    }

    /**
     * 上传所有已经创建，但还未同步的运动记录到服务器。
     *
     * @param context 当前的上下文对象
     * @param uploadService 到服务器端同步数据的服务接口
     */
    public void uploadSport(Context context, HealthUploadService uploadService, Long memberId) {

        ExerciseDao exerciseDao = new ExerciseDao(context);
        exerciseDao.open();
        List<Exercise> exercises = null;
        try {
            // Here the member id is narrowed to int, while the other steps use long. An id above
            // Integer.MAX_VALUE would wrap.
            exercises = exerciseDao.listUnsynced(memberId.intValue());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            exerciseDao.close();
        }
        List<Exercise> list = new ArrayList<Exercise>();
        if (exercises != null) {
            for (Exercise exercise : exercises) {

                if (memberIdMap.containsKey(exercise.memberId)) {
                    exercise.memberId = memberIdMap.get(exercise.memberId);
                    list.add(exercise);
                }
            }
            if (list.size() > 0) {
                // Exercise results go to GlucoseSyncCallback with the closed ExerciseDao.
                uploadService.uploadExerciseList(list, new GlucoseSyncCallback(this, exerciseDao,
                        memberId));
            }
        }
        // The final step posts completion, which UploadHandler turns into the listener call.
        handler.obtainMessage(HealthUploader.MSG_UPLOAD_COMPLETED).sendToTarget();
    }

    /**
     * Loads the Member for a local id off the main thread and maps its _id to its serverId. Then,
     * on the main thread, it stores the Member and posts MSG_LOAD_MEMBER with its _id.
     */
    class MemberLoadTask extends AsyncTask<Long, Void, Member> {

        @Override
        protected Member doInBackground(Long... params) {
            return loadMember(params);
        }

        @Override
        protected void onPostExecute(Member result) {
            notifyMember(result);
        }

        protected Member loadMember(Long... params) {
            Long memberId = params[0];
            // Uses the uploader's shared memberDao and closes it in finally, even if the lookup
            // fails.
            memberDao.open();
            Member member = null;
            try {
                member = memberDao.findById(memberId.longValue());
                if (member != null) {
                    // This replaces runTask's identity entry for the same id, so steps that run
                    // afterwards upload under the server id.
                    memberIdMap.put(member._id, member.serverId);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                memberDao.close();
            }
            Logger.d(tag, "memberIdsMapping=" + String.valueOf(memberIdMap));
            // Returns null when the member is missing or the lookup throws.
            return member;
        }

        protected void notifyMember(Member member) {
            // member is set even when the result is null, which clears any Member set earlier.
            HealthUploader.this.member = member;
            if (member == null) {
                return;
            }
            // MSG_LOAD_MEMBER lands in UploadHandler's default branch.
            handler.obtainMessage(HealthUploader.MSG_LOAD_MEMBER, member._id)
                    .sendToTarget();
        }
    }
}
