/*
 * Background workers for the health endpoints, plus helpers that turn local records into JSON for
 * them. Each doWork reads its arguments by fixed index, with 0 as the callback and the request
 * values after it. It builds a parameter map, calls AppInfo.request, post or upload, and returns a
 * ResultRunner bound to the callback interface with a code and a payload. An upload counts as a
 * success only when the status is 200 and the body is exactly "success". A 200 with any other body
 * maps through ErrorHandler, a non-200 status or a missing token or JSON gives CODE_CREATED, and
 * any exception gives CODE_NOT_FOUND. The JSON builders return null for null or empty input, which
 * the workers treat as nothing to send.
 */
package com.ralsadex.mhs.phone.dailyhealth.receiver;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.service.BaseWorker;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.android.tools.ZipUtils;
import com.ralsadex.mhs.phone.dailyhealth.common.CommonUtils;
import com.ralsadex.mhs.phone.dailyhealth.common.Span;
import com.ralsadex.mhs.phone.dailyhealth.common.WalkStatistics;
import com.ralsadex.mhs.phone.dailyhealth.receiver.HealthToolsService.ResultCode;
import com.ralsadex.mhs.phone.http.bean.healthapps.DailyHealthData;
import com.ralsadex.mhs.phone.http.bean.healthapps.Drink;
import com.ralsadex.mhs.phone.http.bean.healthapps.DrinkData;
import com.ralsadex.mhs.phone.http.bean.healthapps.DrugRecommend;
import com.ralsadex.mhs.phone.http.bean.healthapps.MedicineRemind;
import com.ralsadex.mhs.phone.http.bean.healthapps.TakeMedicineData;
import com.ralsadex.mhs.phone.http.bean.healthapps.TimeSegment;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;
import com.ralsadex.mhs.phone.util.StepUtil;

import org.apache.http.HttpStatus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName HealthToolsWorkers
 * @Description 健康APP
 * 
 */
public class HealthToolsWorkers {

    // 日志Tag
    private static final String TAG = "HealthToolsServiceWorker";

    /**
     * Plain HTTP endpoints on port 80, one per worker.
     */
    private static String RECOMMEND_DRUG_URL = "http://api.health.example:80/1/drugs/recommend_drug";
    private static String DAILY_HEALTH_URL = "http://api.health.example:80/1/health_app/daily_health_datas";
    private static String DRINKING_URL = "http://api.health.example:80/1/health_app/drinking_datas";
    private static String DRUG_USE_URL = "http://api.health.example:80/1/health_app/drug_use_datas";

    /**
     * 构造每日健康Json
     */
    private static String buildDailyHealthJson(List<Walk> walks) {
        // Turns each Walk into a DailyHealthData with its hourly sitting segments and one sleep
        // segment. Null or empty input returns null so that the worker skips the request.
        String jsonData = null;

        if (walks == null || walks.size() == 0) {
            return jsonData;
        }

        List<DailyHealthData> resultList = new ArrayList<DailyHealthData>();

        for (Walk walk : walks) {
            DailyHealthData dailyHealth = new DailyHealthData();
            dailyHealth.id = walk.getId();
            // The stored date is one second after walk.getDate(). The sitting and sleep times
            // below are still computed from the unshifted date.
            dailyHealth.date = walk.getDate() + 1000;
            dailyHealth.mobile_acceleration = walk.getMobileAcceleration();
            // The step count is derived from the raw step data rather than read from a stored
            // total.
            dailyHealth.step_count = StepUtil.countSteps(walk.getStepData());

            // 静坐
            List<TimeSegment> sitDataList = new ArrayList<TimeSegment>();
            // Each entry is an hour index h, which becomes the segment from date plus h hours to
            // date plus h+1 hours with a fixed duration of 3600 s. For example, h = 14 gives date
            // + 50,400,000 ms to date + 54,000,000 ms.
            List<Integer> sitHours = WalkStatistics.getSitHours(walk);
            for (int i = 0; i < sitHours.size(); i++) {
                TimeSegment sitData = new TimeSegment();
                // The multiply runs in int before it is added to the date, which fits for hour
                // values up to 596 (596 × 3,600,000 = 2,145,600,000).
                sitData.beginTime = walk.getDate() + sitHours.get(i) * 60 * 60 * 1000;
                sitData.endTime = walk.getDate() + (sitHours.get(i) + 1) * 60 * 60 * 1000;
                sitData.duration = 3600;
                sitDataList.add(sitData);
            }

            dailyHealth.sitData = sitDataList;

            // 睡眠，时间段以10分钟为单位
            List<TimeSegment> sleepDataList = new ArrayList<TimeSegment>();
            // The sleep window comes back in 10-minute slots. Slot n maps to date + n × 600,000
            // ms, so slots 6 to 42 become 1:00 to 7:00 after walk.getDate().
            Span sleepSpan = CommonUtils.findSleepWindow(walk.getStepData(), walk.getMobileAcceleration(),
                    walk.getSleepStart(), walk.getSleepEnd());

            TimeSegment sleepData = new TimeSegment();
            // The L suffix makes the slot multiply run in long.
            sleepData.beginTime = walk.getDate() + sleepSpan.start * 600000L;
            sleepData.endTime = walk.getDate() + sleepSpan.end * 600000L;
            // The duration comes from WalkStatistics in milliseconds and is cut down to whole
            // seconds, independently of the begin and end times computed above.
            sleepData.duration = (int) (WalkStatistics.getSleepDuration(walk) / 1000L);

            // Exactly one sleep segment is added for each walk.
            sleepDataList.add(sleepData);

            dailyHealth.sleepData = sleepDataList;
            resultList.add(dailyHealth);
        }

        // Gson takes the JSON keys from the fields of the bean classes, so changing those fields
        // changes what the server receives.
        jsonData = new Gson().toJson(resultList);
        return jsonData;
    }

    /**
     * 构造饮水Json
     */
    private static String buildDrinkJson(List<Drink> drinks) {
        // Copies id, date and record from each Drink into a DrinkData. Null or empty input gives
        // null.
        String jsonData = null;

        if (drinks == null || drinks.size() == 0) {
            return jsonData;
        }

        List<DrinkData> resultList = new ArrayList<DrinkData>();

        for (Drink drink : drinks) {
            DrinkData drinkData = new DrinkData();
            drinkData.id = drink.getId();
            drinkData.date = drink.getDate();
            drinkData.record = drink.getRecord();
            resultList.add(drinkData);
        }

        jsonData = new Gson().toJson(resultList);
        return jsonData;
    }

    /**
     * 构造吃药提醒Json
     */
    private static String buildMedicineJson(List<MedicineRemind> remains) {
        String jsonData = null;

        // Null or empty input gives null, and the worker then reports CODE_CREATED without
        // sending.
        if (remains == null || remains.size() == 0) {
            return jsonData;
        }

        List<TakeMedicineData> resultList = new ArrayList<TakeMedicineData>();

        for (int i = 0; i < remains.size(); i++) {
            MedicineRemind remind = remains.get(i);

            TakeMedicineData takeData = new TakeMedicineData();
            takeData.id = remind.getId();
            takeData.name = remind.getName();
            takeData.takeFrequency = remind.getTakeFrequency();
            takeData.dosage = remind.getDosage();
            // A missing picture path is sent as an empty string. Gson leaves null fields out by
            // default, so without this the key would be missing.
            takeData.medicinePicPath = (remind.getMedicinePicPath() == null) ? "" : remind.getMedicinePicPath();
            takeData.nextWarnTime = remind.getNextWarnTime();
            takeData.closed = remind.getClosed();

            resultList.add(takeData);
        }

        jsonData = new Gson().toJson(resultList);
        return jsonData;
    }

    /**
     * 构造吃药提醒附带压缩包
     */
    private static File buildMedicineZip(List<MedicineRemind> remains) {
        // Gathers every non-empty picture path and zips them to the same fixed path under
        // /sdcard/MHSPhone/take_medicine/ on every call.
        List<String> imagePaths = new ArrayList<String>();
        String zipName = "/sdcard/MHSPhone/take_medicine/upload_take_medicine.zip";
        for (MedicineRemind remind : remains) {
            String imagePath = remind.getMedicinePicPath();
            if (!TextUtils.isEmpty(imagePath)) {
                imagePaths.add(imagePath);
            }
        }

        // An IOException is only logged. The result then depends only on whether a file exists at
        // the zip path.
        try {
            ZipUtils.zip(zipName, imagePaths);
        } catch (IOException e) {
            Logger.info(TAG, "", e);
        }

        File zip = new File(zipName);
        return (zip.exists()) ? zip : null;
    }

    /**
     * 获取药物推荐
     * 
     * @ClassName RecommendDrugWorker
     * 
     */
    public static class RecommendDrugWorker extends BaseWorker {
        /**
         * Shadows the outer TAG with this worker's class name for its own logs.
         */
        private String TAG = this.getClass().getName();

        /**
         * Expected order: callback, keys, pageNum, pageSize, as passed by HealthToolsService.
         */
        public RecommendDrugWorker(Object... args) {
            super(args);
        }

        @SuppressWarnings("unchecked")
        @Override
        public Runnable doWork(Object[] args) {
            Logger.debug(TAG, "RecommendDrugWorker runner()");

            ResultRunner result = null;

            try {
                // callback, keys,
                // Integer pageNum, Integer pageSize
                String keys = (String) args[1];
                // pageNum and pageSize are turned into strings below, so a null in either one
                // throws and is reported as CODE_NOT_FOUND.
                Integer pageNum = (Integer) args[2];
                Integer pageSize = (Integer) args[3];

                HashMap<String, String> param = new HashMap<String, String>();
                param.put("keys", keys);
                param.put("pageNum", pageNum.toString());
                param.put("pageSize", pageSize.toString());
                Logger.debug(TAG, "param=" + param);

                // Unlike the uploads, this worker uses AppInfo.request, with keys, pageNum and
                // pageSize as parameters.
                HttpResponse resp = AppInfo.request(RECOMMEND_DRUG_URL, param);
                if (resp != null) {
                    // On status 200 the body is parsed as a JSON array of DrugRecommend and passed
                    // on with CODE_OK. A body that is not valid JSON throws into the catch and
                    // yields CODE_NOT_FOUND.
                    if (resp.statusCode == HttpStatus.SC_OK) {
                        String respStr = new String(resp.body);
                        Logger.debug(TAG, "respStr=" + respStr);

                        List<DrugRecommend> drugRecommendDatas = null;

                        drugRecommendDatas = new Gson()
                                .fromJson(respStr, new RecommendDrugTypeToken(this).getType());
                        result = new ResultRunner(HealthToolsService.RecommendDrugCallback.class, args[0],
                                ResultCode.CODE_OK, drugRecommendDatas);
                    } else {
                        // Any status other than 200 is reported as CODE_CREATED with no data.
                        result = new ResultRunner(HealthToolsService.RecommendDrugCallback.class, args[0],
                                ResultCode.CODE_CREATED, null);
                    }
                } else {
                    // resp is null on this branch, so ErrorHandler derives the code from null.
                    result = new ResultRunner(HealthToolsService.RecommendDrugCallback.class, args[0],
                            ErrorHandler.getErrorCode(resp), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a failed cast of an argument, is reported as
                // CODE_NOT_FOUND.
                result = new ResultRunner(HealthToolsService.RecommendDrugCallback.class, args[0],
                        ResultCode.CODE_NOT_FOUND, null);
            }

            return result;
        }
    }

    /**
     * 上传每日健康数据
     * 
     * @ClassName UploadEveryDayHealthWorker
     * 
     */
    public static class UploadEveryDayHealthWorker extends BaseWorker {
        private String TAG = this.getClass().getName();

        /**
         * Expected order: callback, access token, list of Walk.
         */
        public UploadEveryDayHealthWorker(Object... args) {
            super(args);
        }

        @SuppressWarnings("unchecked")
        @Override
        public Runnable doWork(Object[] args) {
            Logger.debug(TAG, "UploadEveryDayHealthWorker runner()");

            ResultRunner result = null;

            try {
                // callback, accessToken,
                // List<Walk> walks
                String accessToken = (String) args[1];
                // This cast is unchecked. The element type is only checked when
                // buildDailyHealthJson reads each walk.
                List<Walk> walks = (List<Walk>) args[2];

                HashMap<String, String> param = new HashMap<String, String>();
                // The JSON is built before the check so that a missing token and an empty walk
                // list are tested together.
                String jsonData = buildDailyHealthJson(walks);
                // With no token or no JSON, no request is made and the callback gets CODE_CREATED.
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(jsonData)) {

                    param.put("access_token", accessToken);
                    param.put("jsonData", jsonData);
                    Logger.debug(TAG, "jsonData=" + jsonData);

                    // POST that carries access_token and jsonData as parameters.
                    HttpResponse resp = AppInfo.post(DAILY_HEALTH_URL, param);
                    // Writes the URL and the whole JSON payload to logcat under the tag "debug".
                    Log.d("debug", DAILY_HEALTH_URL + ":url");
                    Log.d("debug", jsonData + ":jsonData");
                    if (resp != null) {
                        Log.d("debug", resp.statusCode + ": resp.statusCode");
                        if (resp.statusCode == HttpStatus.SC_OK) {
                            String respStr = new String(resp.body);
                            Logger.debug(TAG, "respStr=" + respStr);
                            // Only a body of exactly "success" counts. Any other 200 body gets its
                            // code from ErrorHandler for this response.
                            if (respStr != null && respStr.equals("success")) {
                                result = new ResultRunner(HealthToolsService.EveryDayHealthCallback.class,
                                        args[0], ResultCode.CODE_OK, respStr);
                            } else {
                                result = new ResultRunner(HealthToolsService.EveryDayHealthCallback.class, args[0],
                                        ErrorHandler.getErrorCode(resp),
                                        null);
                            }
                        } else {
                            // A status other than 200 is reported as CODE_CREATED.
                            result = new ResultRunner(HealthToolsService.EveryDayHealthCallback.class, args[0],
                                    ResultCode.CODE_CREATED, null);
                        }
                    } else {
                        result = new ResultRunner(HealthToolsService.EveryDayHealthCallback.class,
                                args[0], ErrorHandler.getErrorCode(resp), null);
                    }

                } else {
                    result = new ResultRunner(HealthToolsService.EveryDayHealthCallback.class, args[0],
                            ResultCode.CODE_CREATED, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, such as a bad cast or a failure while building the JSON, is
                // reported as CODE_NOT_FOUND.
                result = new ResultRunner(HealthToolsService.EveryDayHealthCallback.class, args[0],
                        ResultCode.CODE_NOT_FOUND, null);
            }
            return result;
        }
    }

    /**
     * 上传饮水数据
     * 
     * @ClassName UploadDrinkWorker
     * 
     */
    public static class UploadDrinkWorker extends BaseWorker {
        private String TAG = this.getClass().getName();

        /**
         * Expected order: callback, access token, list of Drink.
         */
        public UploadDrinkWorker(Object... args) {
            super(args);
        }

        @SuppressWarnings("unchecked")
        @Override
        public Runnable doWork(Object[] args) {
            Logger.debug(TAG, "UploadDrinkWorker runner()");

            ResultRunner result = null;

            try {
                // callback, accessToken,
                // List<Drink> drinks
                String accessToken = (String) args[1];
                List<Drink> drinks = (List<Drink>) args[2];

                HashMap<String, String> param = new HashMap<String, String>();
                String jsonData = buildDrinkJson(drinks);
                // With no token or no drinks, no request is sent and CODE_CREATED is reported.
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(jsonData)) {
                    param.put("access_token", accessToken);
                    param.put("jsonData", jsonData);
                    Logger.debug(TAG, "jsonData=" + jsonData);

                    // POST that carries access_token and jsonData, and no file.
                    HttpResponse resp = AppInfo.post(DRINKING_URL, param);
                    if (resp != null) {
                        if (resp.statusCode == HttpStatus.SC_OK) {
                            String respStr = new String(resp.body);
                            Logger.debug(TAG, "respStr=" + respStr);

                            // As with the daily upload, only an exact "success" body yields
                            // CODE_OK with that body as the payload.
                            if (respStr != null && respStr.equals("success")) {
                                result = new ResultRunner(HealthToolsService.DrinkCallback.class, args[0],
                                        ResultCode.CODE_OK, respStr);
                            } else {
                                result = new ResultRunner(HealthToolsService.DrinkCallback.class,
                                        args[0],
                                        ErrorHandler.getErrorCode(resp), null);
                            }
                        } else {
                            result = new ResultRunner(HealthToolsService.DrinkCallback.class, args[0],
                                    ResultCode.CODE_CREATED, null);
                        }
                    } else {
                        result = new ResultRunner(HealthToolsService.DrinkCallback.class, args[0],
                                ErrorHandler.getErrorCode(resp), null);
                    }
                } else {
                    result = new ResultRunner(HealthToolsService.DrinkCallback.class, args[0],
                            ResultCode.CODE_CREATED, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception in casting, building or posting is reported as CODE_NOT_FOUND.
                result = new ResultRunner(HealthToolsService.DrinkCallback.class, args[0],
                        ResultCode.CODE_NOT_FOUND, null);
            }
            return result;
        }
    }

    /**
     * 吃药 数据上传
     * 
     * @ClassName UploadTakeMedicineWorker
     * 
     */
    public static class UploadTakeMedicineWorker extends BaseWorker {
        private String TAG = this.getClass().getName();

        /**
         * Expected order: callback, access token, list of MedicineRemind.
         */
        public UploadTakeMedicineWorker(Object... args) {
            super(args);
        }

        @SuppressWarnings("unchecked")
        @Override
        public Runnable doWork(Object[] args) {
            Logger.debug(TAG, "UploadTakeMedicineWorker runner()");

            ResultRunner result = null;

            try {
                // callback, accessToken, List<MedicineRemind> medicines
                String accessToken = (String) args[1];
                List<MedicineRemind> medicines = (List<MedicineRemind>) args[2];

                HashMap<String, String> param = new HashMap<String, String>();
                String jsonData = buildMedicineJson(medicines);
                // The zip is built only after this check passes, so no archive is written when
                // there is nothing to send.
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(jsonData)) {
                    param.put("access_token", accessToken);
                    param.put("jsonData", jsonData);
                    Logger.debug(TAG, "jsonData=" + jsonData);

                    // Gives null when no reminder has a picture and no file exists at the zip
                    // path.
                    File zip = buildMedicineZip(medicines);
                    // Multipart upload with the token and JSON as fields and the zip under the
                    // part name "files".
                    HttpResponse resp = AppInfo.upload(DRUG_USE_URL, param, "files",
                            zip);
                    if (resp != null) {
                        if (resp.statusCode == HttpStatus.SC_OK) {
                            String respStr = new String(resp.body);
                            Logger.debug(TAG, "respStr=" + respStr);

                            // Only an exact "success" body yields CODE_OK. Any other 200 body gets
                            // its code from ErrorHandler.
                            if (respStr != null && respStr.equals("success")) {
                                result = new ResultRunner(HealthToolsService.MedicineCallback.class, args[0],
                                        ResultCode.CODE_OK, respStr);
                            } else {
                                result = new ResultRunner(HealthToolsService.MedicineCallback.class,
                                        args[0],
                                        ErrorHandler.getErrorCode(resp), null);
                            }
                        } else {
                            result = new ResultRunner(HealthToolsService.MedicineCallback.class, args[0],
                                    ResultCode.CODE_CREATED, null);
                        }
                    } else {
                        result = new ResultRunner(HealthToolsService.MedicineCallback.class, args[0],
                                ErrorHandler.getErrorCode(resp), null);
                    }
                } else {
                    result = new ResultRunner(HealthToolsService.MedicineCallback.class, args[0],
                            ResultCode.CODE_CREATED, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including one raised while zipping or uploading, is reported as
                // CODE_NOT_FOUND.
                result = new ResultRunner(HealthToolsService.MedicineCallback.class, args[0],
                        ResultCode.CODE_NOT_FOUND, null);
            }
            return result;
        }
    }

}
