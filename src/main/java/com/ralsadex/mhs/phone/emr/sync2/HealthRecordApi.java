/*
 * Fetches electronic medical record data for a user's patients from a remote service, one request
 * per nested task class. Each task's doInBackground reads positional values from its Object array,
 * builds a fresh string parameter map, logs it, sends it to one of the static endpoint URLs and
 * wraps the outcome in a CallbackRunnable with a status code. For most tasks, a 200 reply is
 * turned into text and handed to a parser, and that parser object becomes the result. The two
 * download tasks instead stream the reply into a file and check no status. The tasks share only
 * the static URL strings, the token key, the log tag and the stateless withoutToken helper, so no
 * state carries over from one request to the next.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.android.http.HttpResult;
import com.ralsadex.mhs.android.tools.HttpUtils;
import com.ralsadex.mhs.android.tools.LogUtils;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.EmrConstants;
import com.ralsadex.mhs.phone.emr.response.CourseJsonParser;
import com.ralsadex.mhs.phone.emr.response.HealthDataParser;
import com.ralsadex.mhs.phone.emr.response.HospitalParser;
import com.ralsadex.mhs.phone.emr.response.PrescriptionParser;
import com.ralsadex.mhs.phone.emr.response.RecordItemsJsonParser;
import com.ralsadex.mhs.phone.emr.response.VitalSignsParser;
import com.ralsadex.mhs.phone.emr.model.Attachment;
import com.ralsadex.mhs.phone.emr.util.DateFormats;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Declares EMR APIs and encapsulates the tasks that call these APIs. <br>
 * All calling URLs of EMR are declared in this class. <br>
 * Result codes: 200 on success, 404 when an exception occurred, 201 when the server did not answer with 200.
 */
public class HealthRecordApi {
    /**
     * Tag for the parameter and URL log lines; the response log lines in every task use a separate
     * literal tag instead.
     */
    private static final String logTag = HealthRecordApi.class.getSimpleName();

    /**
     * Plain HTTP base, used by similarDoctorSearchUrl alone; every other endpoint is built on
     * httpsBaseUrl.
     */
    private static final String httpBaseUrl = "http://api.emr-service.example:80/1";
    /**
     * Prefix for all endpoints except the doctor search, so changing host, port or API version
     * here moves every HTTPS call at once.
     */
    private static final String httpsBaseUrl = "https://api.emr-service.example:443/1";

    /**
     * One constant serves both as the parameter name under which each task sends the token and as
     * the key withoutToken looks for when masking it, so the two stay in step if it changes.
     */
    private static final String accessTokenKey = "access_token";
    /**
     * Each endpoint is concatenated once, during class initialization, from a base URL and a path;
     * each task reads exactly one of these fields, both for its request and for its log line.
     */
    private static String patientsByUserIdUrl = httpsBaseUrl + "/health_record/patients/by_user_id";
    /**
     * Read by both DownloadMemberProfileTask and DownloadMemberDetailsTask, which send identical
     * parameters here and differ only in how they parse the reply.
     */
    private static String patientInfoUrl = httpsBaseUrl + "/health_record/patientes/info";
    private static String healthInfoUrl = httpsBaseUrl + "/health_record/healths/info";
    private static String bloodSugarInfoUrl = httpsBaseUrl + "/health_record/blood_sugar/info";
    private static String bloodPressureInfoUrl = httpsBaseUrl + "/health_record/blood_pressure/info";
    private static String vaccinesInfoUrl = httpsBaseUrl + "/health_record/vaccines/info";
    private static String drugsInfoUrl = httpsBaseUrl + "/health_record/drugs/info";
    private static String diseaseCoursesByPatientUrl = httpsBaseUrl + "/health_record/disease_courses/by_patient";
    private static String diseaseCourseDescsUrl = httpsBaseUrl + "/health_record/disease_course/desces/by_course_id";
    private static String diseaseDiagnoseUrl = httpsBaseUrl + "/health_record/disease_course/diagnose/by_course_id";
    private static String diseaseCuresUrl = httpsBaseUrl + "/health_record/disease_course/cures/by_course_id";
    private static String diseaseCoursesByIdUrl = httpsBaseUrl + "/health_record/disease_courses/by_id";
    private static String cureDrugUrl = httpsBaseUrl + "/health_record/disease_course/cure/drug/by_cure_id";
    /**
     * Lives under health_check rather than health_record, unlike the other HTTPS endpoints.
     */
    private static String checkupItemsUrl = httpsBaseUrl + "/health_check/items/patient";
    private static String attachmentDownloadUrl = httpsBaseUrl + "/health_record/disease_course/attachment/download";
    private static String headPortraitDownloadUrl = httpsBaseUrl + "/health_record/head_portrait/download";
    private static String healthReportUrl = HealthRecordApi.httpsBaseUrl + "/health_record/report";
    /**
     * Paired with HttpUtils.httpRequest in SearchDoctorTask, whereas every task on an HTTPS URL
     * calls httpsRequest or downloadToFile.
     */
    private static String similarDoctorSearchUrl = httpBaseUrl + "/doctor/similar_item";
    private static String healthRecordTimeUrl = HealthRecordApi.httpsBaseUrl + "/health_record/time";

    /**
     * Copies the request parameters for logging, with the access token masked.
     */
    private static HashMap<String, String> withoutToken(HashMap<String, String> sendData) {
        // A copy is needed because the map passed in is the one later sent; masking it in place
        // would send "***" to the server as the token.
        HashMap<String, String> loggable = new HashMap<String, String>(sendData);
        // Masking happens only when the key exists, so a map with no token, such as the doctor
        // search's, is logged as is; a key present with a null value is still shown as "***".
        if (loggable.containsKey(accessTokenKey)) {
            loggable.put(accessTokenKey, "***");
        }
        return loggable;
    }

    /**
     * 根据 user id获取相关的 patient 信息
     */
    public static class DownloadUserMembersTask extends EmrAsyncTask {
        /**
         * Forwards the listener and the argument array unchanged to EmrAsyncTask; every task class
         * in this file has a constructor of this same form.
         */
        public DownloadUserMembersTask(ResultListener resultListener, Object... args) {
            super(resultListener, args);
        }

        /**
         * args: [0] access token String, [1] Integer user id. The request runs synchronously
         * inside doInBackground.
         */
        @Override
        public Runnable doInBackground(Object[] args) {
            // Declared outside the try so the catch block can return it: it is still null if the
            // failure came before parsing, but it is the partly filled parser if parsePatients
            // itself threw.
            HealthDataParser.PatientInfos patientArrayParser = null;
            try {
                HashMap<String, String> sendData = new HashMap<String, String>();
                // A missing element throws ArrayIndexOutOfBoundsException and a value of the wrong
                // type throws ClassCastException; both land in the catch and give code 404 without
                // any request being sent.
                sendData.put(accessTokenKey, (String) args[0]);
                // String.valueOf on a null Integer resolves to valueOf(Object), so a null user id
                // is sent as the text "null" rather than failing here.
                sendData.put("userId", String.valueOf((Integer) args[1]));
                LogUtils.d(logTag, "sendData=" + withoutToken(sendData));
                LogUtils.d(logTag, "downloadUserMemberUrl=" + patientsByUserIdUrl);

                // Runs synchronously; a null result or any status other than 200 falls through to
                // the 201 return below.
                HttpResult resultCache = HttpUtils.httpsRequest(patientsByUserIdUrl, sendData);

                // String.valueOf keeps this log line from throwing when the request returned null;
                // it prints "null" instead.
                LogUtils.d("respone---->", String.valueOf(resultCache));

                // The null test must come first: && short-circuits, so statusCode is never read on
                // a null result, which would otherwise throw and turn a 201 outcome into 404.
                if (resultCache != null && 200 == resultCache.statusCode) {
                    patientArrayParser = new HealthDataParser.PatientInfos();
                    // If the 200 body cannot be parsed, the exception reaches the catch and the
                    // task reports 404 even though the server answered successfully.
                    patientArrayParser.parsePatients(new String(resultCache.body));
                    return new CallbackRunnable(200, patientArrayParser);
                }
            } catch (Exception e) {
                // 存在异常
                return new CallbackRunnable(404, patientArrayParser);
            }
            // Reached on a null result or a non-200 status such as 500; unlike the 404 path it
            // returns a one-element array holding null rather than the parser variable.
            return new CallbackRunnable(201, new Object[] { null });
        }
    }

    /**
     * 根据 id 获取 patient 成员信息
     */
    public static class DownloadMemberProfileTask extends EmrAsyncTask {
        public DownloadMemberProfileTask(ResultListener resultListener, Object... args) {
            super(resultListener, args);
        }

        /**
         * Expects [0] access token, [1] Integer member id sent as "id", [2] Date or null sent as
         * "updateTime"; the 200 result is a HabitRecords parser.
         */
        @Override
        public Runnable doInBackground(Object[] args) {
            HealthDataParser.HabitRecords habitArrayParser = null;
            try {
                HashMap<String, String> sendData = new HashMap<String, String>();
                sendData.put(accessTokenKey, (String) args[0]);
                sendData.put("id", String.valueOf((Integer) args[1]));
                // Index 2 must exist even when it holds null; a two-element array throws
                // ArrayIndexOutOfBoundsException and yields 404.
                Date updateTime = (Date) args[2];
                // A null date leaves the "updateTime" key out entirely, so the request then
                // carries only the token and id.
                if (null != updateTime) {
                    sendData.put("updateTime", DateFormats.DATE_FORMAT_LONG.format(updateTime));
                }

                LogUtils.d(logTag, "sendData=" + withoutToken(sendData));
                LogUtils.d(logTag, "downloadMemberDetailsUrl=" + patientInfoUrl);

                // Same endpoint and same parameters as DownloadMemberDetailsTask; only the parse
                // step after a 200 differs.
                HttpResult resultCache = HttpUtils.httpsRequest(patientInfoUrl, sendData);

                LogUtils.d("respone---->", String.valueOf(resultCache));

                if (resultCache != null && 200 == resultCache.statusCode) {
                    habitArrayParser = new HealthDataParser.HabitRecords();
                    // Reads the reply as habit records, whereas DownloadMemberDetailsTask reads
                    // the same kind of reply as allergies.
                    habitArrayParser.parseHabits(new String(resultCache.body));
                    return new CallbackRunnable(200, habitArrayParser);
                }
            } catch (Exception e) {
                // 存在异常
                return new CallbackRunnable(404, habitArrayParser);
            }
            return new CallbackRunnable(201, new Object[] { null });
        }
    }

    /**
     * 获取 patient 的身体测量数据，如 bmi
     */
    public static class DownloadHealthBmiTask extends EmrAsyncTask {
        public DownloadHealthBmiTask(ResultListener resultListener, Object... args) {
            super(resultListener, args);
        }

        /**
         * Expects [0] access token, [1] Integer patient id sent as "patientId", [2] Date or null
         * sent as "createTime" rather than the "updateTime" used by the member tasks.
         */
        @Override
        public Runnable doInBackground(Object[] args) {
            VitalSignsParser.VitalSigns vitalSignParser = null;
            try {
                HashMap<String, String> sendData = new HashMap<String, String>();
                sendData.put(accessTokenKey, (String) args[0]);
                sendData.put("patientId", String.valueOf((Integer) args[1]));
                Date updateTime = (Date) args[2];
                if (null != updateTime) {
                    // The key is "createTime" although the local is named updateTime; the blood
                    // sugar and blood pressure tasks use the same key.
                    sendData.put("createTime", DateFormats.DATE_FORMAT_LONG.format(updateTime));
                }

                LogUtils.d(logTag, "sendData=" + withoutToken(sendData));
                LogUtils.d(logTag, "downloadHealthBMIUrl=" + healthInfoUrl);

                HttpResult resultCache = HttpUtils.httpsRequest(healthInfoUrl, sendData);

                LogUtils.d("respone---->", String.valueOf(resultCache));

                if (resultCache != null && 200 == resultCache.statusCode) {
                    vitalSignParser = new VitalSignsParser.VitalSigns();
                    // The BMI, blood sugar and blood pressure tasks all build a VitalSigns object;
                    // they differ only in URL and in which parse method fills it.
                    vitalSignParser.parseBodyMeasures(new String(resultCache.body));
                    return new CallbackRunnable(200, vitalSignParser);
                }
            } catch (Exception e) {
                // 存在异常
                return new CallbackRunnable(404, vitalSignParser);
            }
            return new CallbackRunnable(201, new Object[] { null });
        }
    }

    /**
     * 获取 patient 成员的 血糖
     */
    public static class DownloadHealthGluTask extends EmrAsyncTask {
        public DownloadHealthGluTask(ResultListener resultListener, Object... args) {
            super(resultListener, args);
        }

        /**
         * Same argument layout as DownloadHealthBmiTask, with the optional date again sent as
         * "createTime"; the 200 result is a VitalSigns filled with blood sugar data.
         */
        @Override
        public Runnable doInBackground(Object[] args) {
            VitalSignsParser.VitalSigns vitalSignArrayParser = null;
            try {
                HashMap<String, String> sendData = new HashMap<String, String>();
                sendData.put(accessTokenKey, (String) args[0]);
                sendData.put("patientId", String.valueOf((Integer) args[1]));
                Date updateTime = (Date) args[2];
                if (null != updateTime) {
                    sendData.put("createTime", DateFormats.DATE_FORMAT_LONG.format(updateTime));
                }

                LogUtils.d(logTag, "sendData=" + withoutToken(sendData));
                LogUtils.d(logTag, "downloadHealthGluUrl=" + bloodSugarInfoUrl);

                // Blood sugar endpoint; the request map is identical in shape to the BMI and blood
                // pressure requests.
                HttpResult resultCache = HttpUtils.httpsRequest(bloodSugarInfoUrl, sendData);

                LogUtils.d("respone---->", String.valueOf(resultCache));

                if (resultCache != null && 200 == resultCache.statusCode) {
                    vitalSignArrayParser = new VitalSignsParser.VitalSigns();
                    // Fills the VitalSigns object through parseBloodSugars, so only the blood
                    // sugar part of it is populated by this task.
                    vitalSignArrayParser.parseBloodSugars(new String(resultCache.body));
                    return new CallbackRunnable(200, vitalSignArrayParser);
                }
            } catch (Exception e) {
                // 存在异常
                return new CallbackRunnable(404, vitalSignArrayParser);
            }
            return new CallbackRunnable(201, new Object[] { null });
        }
    }

    /**
     * 获取 patient 成员的 血压
     */
    public static class DownloadHealthBpTask extends EmrAsyncTask {
        public DownloadHealthBpTask(ResultListener resultListener, Object... args) {
            super(resultListener, args);
        }

        /**
         * Same argument layout as the other two vital-sign tasks; the 200 result is a VitalSigns
         * filled through parseBloodPressures.
         */
        @Override
        public Runnable doInBackground(Object[] args) {
            VitalSignsParser.VitalSigns vitalSignArrayParser = null;
            try {
                HashMap<String, String> sendData = new HashMap<String, String>();
                sendData.put(accessTokenKey, (String) args[0]);
                sendData.put("patientId", String.valueOf((Integer) args[1]));
                Date updateTime = (Date) args[2];
                if (null != updateTime) {
                    sendData.put("createTime", DateFormats.DATE_FORMAT_LONG.format(updateTime));
                }

                LogUtils.d(logTag, "sendData=" + withoutToken(sendData));
                LogUtils.d(logTag, "downloadHealthBpUrl=" + bloodPressureInfoUrl);

                // Blood pressure endpoint; as in the other tasks, a null result or a non-200 reply
                // gives 201.
                HttpResult resultCache = HttpUtils.httpsRequest(bloodPressureInfoUrl, sendData);

                LogUtils.d("respone---->", String.valueOf(resultCache));

                if (resultCache != null && 200 == resultCache.statusCode) {
                    vitalSignArrayParser = new VitalSignsParser.VitalSigns();
                    vitalSignArrayParser.parseBloodPressures(new String(resultCache.body));
                    return new CallbackRunnable(200, vitalSignArrayParser);
                }
            } catch (Exception e) {
                // 存在异常
                return new CallbackRunnable(404, vitalSignArrayParser);
            }
            return new CallbackRunnable(201, new Object[] { null });
        }
    }

    /**
     * 根据 id 获取 patient 成员详细信息
     */
    public static class DownloadMemberDetailsTask extends EmrAsyncTask {
        public DownloadMemberDetailsTask(ResultListener resultListener, Object... args) {
            super(resultListener, args);
        }

        /**
         * Expects [0] access token, [1] Integer member id sent as "id", [2] Date or null sent as
         * "updateTime"; the 200 result is an AllergyRecords parser.
         */
        @Override
        public Runnable doInBackground(Object[] args) {

            PrescriptionParser.AllergyRecords allergyArrayParser = null;
            try {
                HashMap<String, String> sendData = new HashMap<String, String>();
                sendData.put(accessTokenKey, (String) args[0]);
                sendData.put("id", String.valueOf((Integer) args[1]));
                Date updateTime = (Date) args[2];
                if (null != updateTime) {
                    sendData.put("updateTime", DateFormats.DATE_FORMAT_LONG.format(updateTime));
                }

                LogUtils.d(logTag, "sendData=" + withoutToken(sendData));
                LogUtils.d(logTag, "downloadMemberDetailsUrl=" + patientInfoUrl);

                // Same URL and parameters as DownloadMemberProfileTask, so a change to the request
                // in one task does not carry over to the other.
                HttpResult resultCache = HttpUtils.httpsRequest(patientInfoUrl, sendData);

                LogUtils.d("respone---->", String.valueOf(resultCache));

                if (resultCache != null && 200 == resultCache.statusCode) {
                    allergyArrayParser = new PrescriptionParser.AllergyRecords();
                    // Reads the shared patient-info reply as allergy records; a reply the parser
                    // rejects gives 404.
                    allergyArrayParser.parseAllergies(new String(resultCache.body));
                    return new CallbackRunnable(200, allergyArrayParser);
                }
            } catch (Exception e) {
                // 存在异常
                return new CallbackRunnable(404, allergyArrayParser);
            }
            return new CallbackRunnable(201, new Object[] { null });
        }
    }

    /**
     * 获取 patient 成员的 疫苗接种信息
     */
    public static class DownloadHistVaccinesTask extends EmrAsyncTask {
        public DownloadHistVaccinesTask(ResultListener resultListener, Object... args) {
            super(resultListener, args);
        }

        /**
         * Expects [0] access token, [1] Integer patient id sent as "patientId", [2] Date or null
         * sent as "updateTime"; the 200 result is a VaccinationRecords parser.
         */
        @Override
        public Runnable doInBackground(Object[] args) {
            PrescriptionParser.VaccinationRecords histVaccinesArrayParser = null;
            try {
                HashMap<String, String> sendData = new HashMap<String, String>();
                sendData.put(accessTokenKey, (String) args[0]);
                // Sent as "patientId" here, whereas the two member tasks send their id under the
                // key "id".
                sendData.put("patientId", String.valueOf((Integer) args[1]));
                Date updateTime = (Date) args[2];
                if (null != updateTime) {
                    sendData.put("updateTime", DateFormats.DATE_FORMAT_LONG.format(updateTime));
                }

                LogUtils.d(logTag, "sendData=" + withoutToken(sendData));
                LogUtils.d(logTag, "downloadHistVaccinesUrl=" + vaccinesInfoUrl);

                HttpResult resultCache = HttpUtils.httpsRequest(vaccinesInfoUrl, sendData);

                LogUtils.d("respone---->", String.valueOf(resultCache));

                if (resultCache != null && 200 == resultCache.statusCode) {
                    histVaccinesArrayParser = new PrescriptionParser.VaccinationRecords();
                    histVaccinesArrayParser.parseVaccinations(new String(resultCache.body));
                    return new CallbackRunnable(200, histVaccinesArrayParser);
                }
            } catch (Exception e) {
                // 存在异常
                return new CallbackRunnable(404, histVaccinesArrayParser);
            }
            return new CallbackRunnable(201, new Object[] { null });
        }
    }

    /**
     * 获取 patient 成员的 药物信息
     */
    public static class DownloadHistMedicineTask extends EmrAsyncTask {
        public DownloadHistMedicineTask(ResultListener resultListener, Object... args) {
            super(resultListener, args);
        }

        /**
         * Expects [0] access token, [1] Integer patient id, [2] Date or null sent as "updateTime";
         * the 200 result is a DrugEffectRecords parser.
         */
        @Override
        public Runnable doInBackground(Object[] args) {

            PrescriptionParser.DrugEffectRecords histDrugEffectArrayParser = null;
            try {
                HashMap<String, String> sendData = new HashMap<String, String>();
                sendData.put(accessTokenKey, (String) args[0]);
                sendData.put("patientId", String.valueOf((Integer) args[1]));
                Date updateTime = (Date) args[2];
                if (null != updateTime) {
                    sendData.put("updateTime", DateFormats.DATE_FORMAT_LONG.format(updateTime));
                }

                LogUtils.d(logTag, "sendData=" + withoutToken(sendData));
                LogUtils.d(logTag, "downloadHistMedicineUrl=" + drugsInfoUrl);

                // Drugs endpoint; the flow matches the vaccine task except for the URL and parser.
                HttpResult resultCache = HttpUtils.httpsRequest(drugsInfoUrl, sendData);

                LogUtils.d("respone---->", String.valueOf(resultCache));

                if (resultCache != null && 200 == resultCache.statusCode) {
                    histDrugEffectArrayParser = new PrescriptionParser.DrugEffectRecords();
                    histDrugEffectArrayParser.parseDrugEffects(new String(resultCache.body));
                    return new CallbackRunnable(200, histDrugEffectArrayParser);
                }
            } catch (Exception e) {
                // 存在异常
                return new CallbackRunnable(404, histDrugEffectArrayParser);
            }
            return new CallbackRunnable(201, new Object[] { null });
        }
    }

    /**
     * 获取就医信息
     */
    public static class DownloadDiseaseInfoTask extends EmrAsyncTask {
        public DownloadDiseaseInfoTask(ResultListener resultListener, Object... args) {
            super(resultListener, args);
        }

        /**
         * Expects [0] access token, [1] Integer patient id, [2] Date or null sent under the key
         * "time"; the 200 result is a CourseListParser holding the patient's treatment courses.
         */
        @Override
        public Runnable doInBackground(Object[] args) {

            CourseJsonParser.CourseListParser courseArrayParser = null;
            try {
                HashMap<String, String> sendData = new HashMap<String, String>();
                sendData.put(accessTokenKey, (String) args[0]);
                sendData.put("patientId", String.valueOf((Integer) args[1]));
                Date time = (Date) args[2];
                if (null != time) {
                    // Only the course tasks use "time" as the date key; the others use
                    // "updateTime" or "createTime".
                    sendData.put("time", DateFormats.DATE_FORMAT_LONG.format(time));
                }

                LogUtils.d(logTag, "sendData=" + withoutToken(sendData));
                LogUtils.d(logTag, "downloadDiseaseInfoUrl=" + diseaseCoursesByPatientUrl);

                HttpResult resultCache = HttpUtils.httpsRequest(diseaseCoursesByPatientUrl, sendData);

                LogUtils.d("respone---->", String.valueOf(resultCache));

                if (resultCache != null && 200 == resultCache.statusCode) {
                    courseArrayParser = new CourseJsonParser.CourseListParser();
                    // CourseListParser uses a generic parse method, unlike the named parse methods
                    // of the HealthDataParser and VitalSignsParser types.
                    courseArrayParser.parse(new String(resultCache.body));
                    return new CallbackRunnable(200, courseArrayParser);
                }
            } catch (Exception e) {
                // 存在异常
                return new CallbackRunnable(404, courseArrayParser);
            }
            return new CallbackRunnable(201, new Object[] { null });
        }
    }

    /**
     * 根据就医信息Id获取该就医过程信息
     */
    public static class DownloadAllDiseaseInfoTask extends EmrAsyncTask {
        public DownloadAllDiseaseInfoTask(ResultListener resultListener, Object... args) {
            super(resultListener, args);
        }

        /**
         * Expects four elements: [0] access token, [1] Integer patient id, [2] Integer disease
         * course id, [3] Date or null sent as "time"; the 200 result is a CourseDetailParser for
         * that single course.
         */
        @Override
        public Runnable doInBackground(Object[] args) {
            CourseJsonParser.CourseDetailParser courseDetailParser = null;
            try {
                HashMap<String, String> sendData = new HashMap<String, String>();
                sendData.put(accessTokenKey, (String) args[0]);
                sendData.put("patientId", String.valueOf((Integer) args[1]));
                // A null course id is sent as the text "null", the same as a null patient id; only
                // a non-Integer value fails, with 404.
                sendData.put("diseaseCourseId", String.valueOf((Integer) args[2]));

                // Index 3 must exist even when it is null; a three-element array throws and yields
                // 404.
                Date time = (Date) args[3];

                if (null != time) {
                    sendData.put("time", DateFormats.DATE_FORMAT_LONG.format(time));
                }

                LogUtils.d(logTag, "sendData=" + withoutToken(sendData));
                LogUtils.d(logTag, "downloadAllDiseaseInfoUrl=" + diseaseCoursesByIdUrl);

                HttpResult resultCache = HttpUtils.httpsRequest(diseaseCoursesByIdUrl, sendData);

                LogUtils.d("respone---->", String.valueOf(resultCache));

                if (resultCache != null && 200 == resultCache.statusCode) {
                    courseDetailParser = new CourseJsonParser.CourseDetailParser();
                    courseDetailParser.parse(new String(resultCache.body));
                    return new CallbackRunnable(200, courseDetailParser);
                }
            } catch (Exception e) {
                // 存在异常
                return new CallbackRunnable(404, courseDetailParser);
            }
            return new CallbackRunnable(201, new Object[] { null });
        }

    }

    /**
     * 获取就诊描述信息
     */
    public static class DownloadDiseaseSympTask extends EmrAsyncTask {
        public DownloadDiseaseSympTask(ResultListener resultListener, Object... args) {
            super(resultListener, args);
        }

        /**
         * Expects [0] access token, [1] Integer patient id, [2] Integer disease course id, with no
         * date; the reply body is never read.
         */
        @Override
        public Runnable doInBackground(Object[] args) {
            try {
                HashMap<String, String> sendData = new HashMap<String, String>();
                sendData.put(accessTokenKey, (String) args[0]);
                sendData.put("patientId", String.valueOf((Integer) args[1]));
                sendData.put("diseaseCourseId", String.valueOf((Integer) args[2]));

                LogUtils.d(logTag, "sendData=" + withoutToken(sendData));
                LogUtils.d(logTag, "downloadDiseaseSympUrl=" + diseaseCourseDescsUrl);

                HttpResult resultCache = HttpUtils.httpsRequest(diseaseCourseDescsUrl, sendData);

                LogUtils.d("respone---->", String.valueOf(resultCache));

                // On success the result is a one-element array holding null, the same value the
                // 201 path returns, so the status code alone separates success from failure.
                if (resultCache != null && 200 == resultCache.statusCode) {
                    return new CallbackRunnable(200, new Object[] { null });
                }
            } catch (Exception e) {
                // 存在异常
                return new CallbackRunnable(404, new Object[] { null });
            }
            return new CallbackRunnable(201, new Object[] { null });
        }

    }

    /**
     * 获取诊疗过程下的诊断过程
     */
    public static class DownloadDiseaseDiagTask extends EmrAsyncTask {
        public DownloadDiseaseDiagTask(ResultListener resultListener, Object... args) {
            super(resultListener, args);
        }

        /**
         * Same three arguments as DownloadDiseaseSympTask, sent to the diagnosis endpoint; as
         * there, only the status code carries information.
         */
        @Override
        public Runnable doInBackground(Object[] args) {
            try {
                HashMap<String, String> sendData = new HashMap<String, String>();
                sendData.put(accessTokenKey, (String) args[0]);
                sendData.put("patientId", String.valueOf((Integer) args[1]));
                sendData.put("diseaseCourseId", String.valueOf((Integer) args[2]));

                LogUtils.d(logTag, "sendData=" + withoutToken(sendData));
                LogUtils.d(logTag, "downloadDiseaseDiagUrl=" + diseaseDiagnoseUrl);

                HttpResult resultCache = HttpUtils.httpsRequest(diseaseDiagnoseUrl, sendData);

                LogUtils.d("respone---->", String.valueOf(resultCache));

                if (resultCache != null && 200 == resultCache.statusCode) {
                    // The body of a 200 reply is dropped; the callback gets the same null-holding
                    // array as on failure.
                    return new CallbackRunnable(200, new Object[] { null });
                }
            } catch (Exception e) {
                // 存在异常
                return new CallbackRunnable(404, new Object[] { null });
            }
            return new CallbackRunnable(201, new Object[] { null });
        }

    }

    /**
     * 获取诊疗过程下的诊疗措施
     */
    public static class DownloadDiseaseTreatTask extends EmrAsyncTask {
        public DownloadDiseaseTreatTask(ResultListener resultListener, Object... args) {
            super(resultListener, args);
        }

        /**
         * Same three arguments and the same result shape as the symptom and diagnosis tasks, sent
         * to the cures endpoint.
         */
        @Override
        public Runnable doInBackground(Object[] args) {
            try {
                HashMap<String, String> sendData = new HashMap<String, String>();
                sendData.put(accessTokenKey, (String) args[0]);
                sendData.put("patientId", String.valueOf((Integer) args[1]));
                sendData.put("diseaseCourseId", String.valueOf((Integer) args[2]));

                LogUtils.d(logTag, "sendData=" + withoutToken(sendData));
                LogUtils.d(logTag, "downloadDiseaseTreatUrl=" + diseaseCuresUrl);

                HttpResult resultCache = HttpUtils.httpsRequest(diseaseCuresUrl, sendData);

                LogUtils.d("respone---->", String.valueOf(resultCache));

                if (resultCache != null && 200 == resultCache.statusCode) {
                    // As in the other two course-detail tasks, nothing from the body reaches the
                    // result.
                    return new CallbackRunnable(200, new Object[] { null });
                }
            } catch (Exception e) {
                // 存在异常
                return new CallbackRunnable(404, new Object[] { null });
            }
            return new CallbackRunnable(201, new Object[] { null });
        }

    }

    /**
     * 获取诊疗措施下的用药记录
     */
    public static class DownloadTreatmentDrugTask extends EmrAsyncTask {
        public DownloadTreatmentDrugTask(ResultListener resultListener, Object... args) {
            super(resultListener, args);
        }

        /**
         * Expects [0] access token and [1] Integer cure id sent as "cureId", with no patient id or
         * date; the 200 result is a DrugArrayParser.
         */
        @Override
        public Runnable doInBackground(Object[] args) {

            CourseJsonParser.DrugArrayParser drugArrayParser = null;
            try {
                HashMap<String, String> sendData = new HashMap<String, String>();
                sendData.put(accessTokenKey, (String) args[0]);
                sendData.put("cureId", String.valueOf((Integer) args[1]));

                LogUtils.d(logTag, "sendData=" + withoutToken(sendData));
                LogUtils.d(logTag, "downloadTreatmentDrugUrl=" + cureDrugUrl);

                HttpResult resultCache = HttpUtils.httpsRequest(cureDrugUrl, sendData);

                LogUtils.d("respone---->", String.valueOf(resultCache));

                if (resultCache != null && 200 == resultCache.statusCode) {
                    drugArrayParser = new CourseJsonParser.DrugArrayParser();
                    // Parse failures go to the catch, which returns the created but partly filled
                    // DrugArrayParser with code 404.
                    drugArrayParser.parse(new String(resultCache.body));
                    return new CallbackRunnable(200, drugArrayParser);
                }
            } catch (Exception e) {
                // 存在异常
                return new CallbackRunnable(404, drugArrayParser);
            }
            return new CallbackRunnable(201, new Object[] { null });
        }

    }

    /**
     * 获取成员的检验检查记录
     */
    public static class DownloadCheckupInfoTask extends EmrAsyncTask {
        public DownloadCheckupInfoTask(ResultListener resultListener, Object... args) {
            super(resultListener, args);
        }

        /**
         * Expects [0] access token, [1] Integer patient id, [2] Date or null sent as "updateTime";
         * the 200 result is an ItemArrayParser of checkup items.
         */
        @Override
        public Runnable doInBackground(Object[] args) {
            RecordItemsJsonParser.ItemArrayParser listItemArrayParser = null;
            try {
                HashMap<String, String> sendData = new HashMap<String, String>();
                sendData.put(accessTokenKey, (String) args[0]);
                sendData.put("patientId", String.valueOf((Integer) args[1]));

                Date updateTime = (Date) args[2];
                if (null != updateTime) {
                    sendData.put("updateTime", DateFormats.DATE_FORMAT_LONG.format(updateTime));
                }

                LogUtils.d(logTag, "sendData=" + withoutToken(sendData));
                LogUtils.d(logTag, "downloadCheckupInfoUrl=" + checkupItemsUrl);

                // Endpoint under health_check; the rest of the flow matches the health_record
                // tasks.
                HttpResult resultCache = HttpUtils.httpsRequest(checkupItemsUrl, sendData);

                LogUtils.d("respone---->", String.valueOf(resultCache));

                if (resultCache != null && 200 == resultCache.statusCode) {
                    listItemArrayParser = new RecordItemsJsonParser.ItemArrayParser();
                    listItemArrayParser.parse(new String(resultCache.body));
                    return new CallbackRunnable(200, listItemArrayParser);
                }
            } catch (Exception e) {
                // 存在异常
                return new CallbackRunnable(404, listItemArrayParser);
            }
            return new CallbackRunnable(201, new Object[] { null });
        }
    }

    /**
     * 根据附件Id下载就医过程附件 <br>
     * 下载的数据直接保存到文件中
     */
    public static class DownloadAttachmentTask extends EmrAsyncTask {
        public DownloadAttachmentTask(ResultListener resultListener, Object... args) {
            super(resultListener, args);
        }

        /**
         * Expects [0] access token and [1] Attachment; its serverId is sent as "attachmentId", and
         * its fileName names the file written under EmrConstants.ATTACHMENT_DIR.
         */
        @Override
        public Runnable doInBackground(Object[] args) {

            HospitalParser.SearchFilter fileArrayParser = null;

            try {
                HashMap<String, String> sendData = new HashMap<String, String>();
                sendData.put(accessTokenKey, (String) args[0]);
                Attachment attachment = (Attachment) args[1];
                // A null Attachment throws NullPointerException here and yields 404 before any
                // download starts.
                sendData.put("attachmentId", String.valueOf(attachment.serverId));

                LogUtils.d(logTag, "sendData=" + withoutToken(sendData));
                LogUtils.d(logTag, "downloadAttachmentUrl=" + attachmentDownloadUrl);

                // No HttpResult is returned or inspected, so success means only that
                // downloadToFile returned without throwing; this task has no 201 outcome.
                HttpUtils.downloadToFile(attachmentDownloadUrl, sendData, EmrConstants.ATTACHMENT_DIR, attachment.fileName);
                // The success value is a newly built SearchFilter with nothing parsed into it; the
                // downloaded data lives only in the file.
                fileArrayParser = new HospitalParser.SearchFilter();
                return new CallbackRunnable(200, fileArrayParser);
            } catch (Exception e) {
                // 存在异常
                return new CallbackRunnable(404, fileArrayParser);
            }
        }
    }

    /**
     * 下载家庭成员头像 <br>
     * 下载的数据直接保存到文件中
     */
    public static class DownloadPortraitTask extends EmrAsyncTask {
        public DownloadPortraitTask(ResultListener resultListener, Object... args) {
            super(resultListener, args);
        }

        /**
         * args: [0] access token, [1] EMR.Member. Its serverId is sent as "patientId", and its
         * portrait field names the file written under EmrConstants.PORTRAIT_DIR.
         */
        @Override
        public Runnable doInBackground(Object[] args) {

            // Stays null on the 404 path, because any exception leaves the block before this
            // variable is set.
            HospitalParser.SearchOption fileArrayParser = null;

            try {
                HashMap<String, String> sendData = new HashMap<String, String>();
                sendData.put(accessTokenKey, (String) args[0]);
                EMR.Member person = (EMR.Member) args[1];
                // A null member throws NullPointerException here and yields 404.
                sendData.put("patientId", String.valueOf(person.serverId));

                LogUtils.d(logTag, "sendData=" + withoutToken(sendData));
                LogUtils.d(logTag, "downloadPortraitUrl=" + headPortraitDownloadUrl);

                // As with attachments, completion of downloadToFile without throwing is the only
                // success test; there is no status check and no 201 outcome.
                HttpUtils.downloadToFile(headPortraitDownloadUrl, sendData, EmrConstants.PORTRAIT_DIR, person.portrait);
                // The success value is an empty, newly built SearchOption; the portrait itself is
                // only in the written file.
                fileArrayParser = new HospitalParser.SearchOption();
                return new CallbackRunnable(200, fileArrayParser);
            } catch (Exception e) {
                // 存在异常
                return new CallbackRunnable(404, fileArrayParser);
            }
        }
    }

    /**
     * 搜索医生
     */
    public static class SearchDoctorTask extends EmrAsyncTask {
        public SearchDoctorTask(ResultListener resultListener, Object... args) {
            super(resultListener, args);
        }

        /**
         * Reads [1] Long parent id and [2] String name; args[0] is never read and no access token
         * is sent.
         */
        @Override
        public Runnable doInBackground(Object[] args) {
            HospitalParser.HospitalRecords doctorArrayParser = null;
            try {
                HashMap<String, String> sendData = new HashMap<String, String>();
                // Every search sends the same fixed level value "4".
                sendData.put("level", "4");

                // The cast must match exactly: an Integer at index 1 throws ClassCastException and
                // gives 404, while null is sent as the text "null".
                Long parentId = (Long) args[1];
                sendData.put("parentId", String.valueOf(parentId));

                String name = (String) args[2];
                // A null name is put into the map as a null value; what the HTTP layer does with
                // it is decided in HttpUtils.
                sendData.put("name", name);

                // Logged without withoutToken because this map never holds a token.
                LogUtils.d(logTag, "sendData=" + sendData);
                LogUtils.d(logTag, "searchDoctorByNameUrl=" + similarDoctorSearchUrl);

                // The only call in this file that uses httpRequest, matching the plain HTTP base
                // of its URL.
                HttpResult resultCache = HttpUtils.httpRequest(similarDoctorSearchUrl, sendData);

                LogUtils.d("respone---->", String.valueOf(resultCache));

                if (resultCache != null && 200 == resultCache.statusCode) {
                    doctorArrayParser = new HospitalParser.HospitalRecords();
                    // Parses the doctor search reply with parseHospitals into a HospitalRecords
                    // object.
                    doctorArrayParser.parseHospitals(new String(resultCache.body));
                    return new CallbackRunnable(200, doctorArrayParser);
                }
            } catch (Exception e) {
                // 存在异常
                return new CallbackRunnable(404, doctorArrayParser);
            }
            return new CallbackRunnable(201, new Object[] { null });
        }
    }

    /**
     * 获取健康报告
     */
    public static class DownloadHealthReportTask extends EmrAsyncTask {
        public DownloadHealthReportTask(ResultListener resultListener, Object... args) {
            super(resultListener, args);
        }

        /**
         * args: [0] access token, [1] EMR.Member, whose serverId and relation are sent, [2] String
         * health code.
         */
        @Override
        public Runnable doInBackground(Object[] args) {
            HealthDataParser.LabTestResults labArrayParser = null;
            try {
                HashMap<String, String> sendData = new HashMap<String, String>();
                sendData.put(accessTokenKey, (String) args[0]);
                EMR.Member patient = (EMR.Member) args[1];
                sendData.put("patientId", String.valueOf(patient.serverId));
                String healthCode = (String) args[2];
                sendData.put("healthCode", healthCode);
                // relation goes through String.valueOf, so any value type is sent as its text
                // form, and a null object reference becomes "null".
                sendData.put("relationId", String.valueOf(patient.relation));

                LogUtils.d(logTag, "sendData=" + withoutToken(sendData));
                LogUtils.d(logTag, "downloadHealthReportUrl=" + healthReportUrl);

                // Token, patient id, health code and relation id make up the whole request; a null
                // healthCode is put into the map as a null value.
                HttpResult resultCache = HttpUtils.httpsRequest(healthReportUrl, sendData);
                LogUtils.d("respone---->", String.valueOf(resultCache));

                if (resultCache != null && 200 == resultCache.statusCode) {
                    labArrayParser = new HealthDataParser.LabTestResults();
                    // A 200 reply is read as lab test items; if parsing fails, the catch returns
                    // 404 with the partly filled object.
                    labArrayParser.parseTestItems(new String(resultCache.body));
                    return new CallbackRunnable(200, labArrayParser);
                }
            } catch (Exception e) {
                // 存在异常
                return new CallbackRunnable(404, labArrayParser);
            }
            return new CallbackRunnable(201, new Object[] { null });
        }
    }

    /**
     * 获取健康档案的最近更新时间
     */
    public static class GetLatestUpdateTimeTask extends EmrAsyncTask {
        public GetLatestUpdateTimeTask(ResultListener resultListener, Object... args) {
            super(resultListener, args);
        }

        /**
         * Expects [0] access token and [1] Integer id sent as "id"; the result is a Long time
         * value or null, not a parser.
         */
        @Override
        public Runnable doInBackground(Object[] args) {
            // Stays null on every path except a 200 reply whose JSON holds "healthRecordTime".
            Long updateTime = null;
            try {
                HashMap<String, String> sendData = new HashMap<String, String>();
                sendData.put(accessTokenKey, (String) args[0]);
                sendData.put("id", String.valueOf((Integer) args[1]));

                LogUtils.d(logTag, "sendData=" + withoutToken(sendData));
                LogUtils.d(logTag, "getLatestUpdateTimeUrl=" + healthRecordTimeUrl);

                HttpResult resultCache = HttpUtils.httpsRequest(healthRecordTimeUrl, sendData);

                LogUtils.d("respone---->", String.valueOf(resultCache));

                if (resultCache != null && 200 == resultCache.statusCode) {
                    // The whole body must be one JSON object; an array or malformed text throws
                    // JSONException and gives 404 with null.
                    JSONObject jsonObject = new JSONObject(new String(resultCache.body));
                    // A missing key still yields 200 with a null value. For example, {"other":1}
                    // gives 200 and null, while {"healthRecordTime":"abc"} makes getLong throw and
                    // gives 404 and null.
                    if (jsonObject.has("healthRecordTime")) {
                        updateTime = jsonObject.getLong("healthRecordTime");
                    }
                    return new CallbackRunnable(200, updateTime);
                }
            } catch (Exception e) {
                // 存在异常
                return new CallbackRunnable(404, updateTime);
            }
            // For a null result or a non-200 status, the result is a one-element array holding
            // null, not the Long.
            return new CallbackRunnable(201, new Object[] { null });
        }
    }
}
