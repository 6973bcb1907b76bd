/*
 * Front end for four health HTTP operations: drug recommendation, and uploads of daily walk data,
 * drinking records and medicine reminders. Each public method logs a method name taken from the
 * stack trace. It then packs its callback, followed by the request values, into the matching
 * HealthToolsWorkers worker and hands that worker to BaseService.execute. The worker reports back
 * through the callback with a ResultCode value or with a code from ErrorHandler.
 */
package com.ralsadex.mhs.phone.dailyhealth.receiver;

import com.ralsadex.mhs.android.service.BaseService;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.http.bean.healthapps.Drink;
import com.ralsadex.mhs.phone.http.bean.healthapps.DrugRecommend;
import com.ralsadex.mhs.phone.http.bean.healthapps.MedicineRemind;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;

import java.util.List;

/**
 * @ClassName HealthToolsService
 * @Description 健康APP
 * 
 */
public class HealthToolsService extends BaseService {

    private static final String TAG = "HealthToolsService";
    /**
     * Index into Thread.getStackTrace() that every public method uses to pick the frame whose
     * method name is logged. Which frame it lands on depends on how the runtime fills the trace.
     */
    private static int callerFrameIndex = 2;

    /**
     * 结果Code定义
     */
    public static class ResultCode {
        public static final int CODE_OK = 200;
        public static final int CODE_CREATED = 201;
        public static final int CODE_NOT_FOUND = 404;
        public static final int CODE_SERVER_ERROR = 500;
    }

    /**
     * 获取药物推荐接口请求回调方法。
     */
    public interface RecommendDrugCallback {
        /**
         * 结果回调。
         * 
         * @param code 返回码 {@link ResultCode}
         * @param feedback 返回获取的药物信息
         */
        void onResult(Integer code, List<DrugRecommend> feedback);
    }

    /**
     * The argument order (callback, keys, pageNum, pageSize) must match the indexes
     * RecommendDrugWorker reads. The ints are autoboxed and read back as Integer.
     */
    public void recommendDrug(String keys, int pageNum, int pageSize, RecommendDrugCallback callback) {

        Logger.debug(TAG, Thread.currentThread().getStackTrace()[callerFrameIndex].getMethodName());

        execute(new HealthToolsWorkers.RecommendDrugWorker(callback, keys, pageNum, pageSize));
    }

    /**
     * 上传每日健康数据接口请求回调方法。
     */
    public interface EveryDayHealthCallback {
        /**
         * 结果回调。
         * 
         * @param code 返回码 {@link ResultCode}
         */
        void onResult(Integer code, String feedback);
    }

    /**
     * A null or empty walk list, or an empty token, reaches the callback as CODE_CREATED and no
     * request is sent.
     */
    public void uploadEveryDayHealth(String accessToken, List<Walk> walks,
            EveryDayHealthCallback callback) {

        Logger.debug(TAG, Thread.currentThread().getStackTrace()[callerFrameIndex].getMethodName());

        execute(new HealthToolsWorkers.UploadEveryDayHealthWorker(callback, accessToken, walks));
    }

    /**
     * 饮水数据上传接口请求回调方法。
     */
    public interface DrinkCallback {
        /**
         * 结果回调
         * 
         * @param code 返回码 {@link ResultCode}
         */
        void onResult(Integer code, String feedback);
    }

    public void uploadDrinks(String accessToken, List<Drink> drinks, DrinkCallback callback) {

        Logger.debug(TAG, Thread.currentThread().getStackTrace()[callerFrameIndex].getMethodName());

        execute(new HealthToolsWorkers.UploadDrinkWorker(callback, accessToken, drinks));
    }

    /**
     * 吃药 数据上传接口 请求回调方法。
     */
    public interface MedicineCallback {
        /**
         * 结果回调
         * 
         * @param code 返回码 {@link ResultCode}
         */
        void onResult(Integer code, String feedback);
    }

    /**
     * Besides the JSON, any picture paths on the reminders are zipped and sent with it as a
     * multipart upload.
     */
    public void uploadMedicineReminds(String accessToken, List<MedicineRemind> remains,
            MedicineCallback callback) {

        Logger.debug(TAG, Thread.currentThread().getStackTrace()[callerFrameIndex].getMethodName());

        execute(new HealthToolsWorkers.UploadTakeMedicineWorker(callback, accessToken, remains));
    }
}
