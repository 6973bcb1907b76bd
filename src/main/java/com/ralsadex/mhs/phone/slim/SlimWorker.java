/*
 * Reads and writes the user's slim preferences on a remote service through the BaseWorker task
 * mechanism. fetchTargetWeight and saveSetting log the calling method's name, then pass execute a
 * WorkerTask whose first argument is the caller's callback. Each task's doWork makes the HTTP call
 * and returns a CallbackRunnable that carries the callback interface, that callback and the
 * result, so callers learn the outcome only through FetchCallback or SaveCallback. A 200 reply
 * maps to STATUS_OK (for the fetch, only if a body is present), any other or missing reply to
 * STATUS_EMPTY, and any exception to STATUS_SERVER_ERROR.
 */
package com.ralsadex.mhs.phone.slim;

import android.content.Context;

import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.service.BaseWorker;
import com.ralsadex.mhs.android.service.WorkerTask;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.android.tools.Logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 瘦身管理类
 */
public class SlimWorker extends BaseWorker {
    private static final String TAG = "SlimWoker";

    private Context context;

    /**
     * Stack depth of the frame whose method name is logged on each public call; calling these
     * methods through a different call depth changes which name is logged.
     */
    private static int STACK_INDEX = 2;
    
    private static String USER_PREFERENCE_URL = "http://api.service.example:80/1/user_preference";
    private static String USER_SETTING_URL = "http://api.service.example:80/1/user_preference/setting";

    public interface FetchCallback {
        public void onFetched(Integer statusCode, float targetWeight);
    }

    public interface SaveCallback {
        public void onSaved(Integer statusCode);
    }

    public static class StatusCodes {
        public static final int STATUS_OK = 200;
        /**
         * Callbacks receive 201 for any reply that is missing, has no body where one is needed, or
         * is not 200.
         */
        public static final int STATUS_EMPTY = 201;// 服务器返回数据为空
        public static final int STATUS_NOT_FOUND = 404;
        public static final int STATUS_SERVER_ERROR = 500;
        public static final int STATUS_CUSTOM_10014 = 10014;
        public static final int STATUS_CUSTOM_10015 = 10015;
        public static final int STATUS_CUSTOM_10016 = 10016;
    }

    public SlimWorker(Context context) {
        this.context = context;
    }

    public void fetchTargetWeight(FetchCallback callback) {
        Logger.d(TAG, Thread.currentThread().getStackTrace()[STACK_INDEX].getMethodName());
        // The callback is the only constructor argument, so doWork receives it as args[0].
        execute(new FetchTargetTask(callback));
    }

    public void saveSetting(String key, String value, SaveCallback callback) {
        Logger.d(TAG, Thread.currentThread().getStackTrace()[STACK_INDEX].getMethodName());
        // Arguments go in the order callback, key, value; SaveSettingTask reads them back as
        // args[0], args[1] and args[2].
        execute(new SaveSettingTask(callback, key, value));
    }

    public static class FetchTargetTask extends WorkerTask {
        /**
         * Runtime class name, logged at the start of doWork.
         */
        private String className = getClass().getName();

        public FetchTargetTask(Object... args) {
            super(args);
        }

        @Override
        public Runnable doWork(Object[] args) {
            Logger.d(TAG, className);
            // Starts at 0, so a reply without targetWeight reports 0, and so does a failure before
            // the value is read.
            float weight = 0;
            try {
                HttpResponse hresult = AppInfo.httpGet(USER_PREFERENCE_URL, null);
                // This text is built only for the log; a null reply or body logs "null".
                String sTemp = (hresult != null && hresult.body != null) ? new String(hresult.body) : null;
                Logger.d(TAG, "服务器返回数据:" + sTemp);
                if (hresult != null && hresult.body != null && hresult.statusCode == StatusCodes.STATUS_OK) {
                    JSONObject obj = new JSONObject(new String(hresult.body));
                    // A 200 reply without the targetWeight key still reports STATUS_OK, with
                    // weight 0.
                    if(obj.has("targetWeight")){
                        weight = (float)obj.getDouble("targetWeight");
                    }
                    return new CallbackRunnable(FetchCallback.class, args[0], StatusCodes.STATUS_OK, weight);
                }
                else {
                    Logger.d(TAG, "服务器返回数据为空");
                    return new CallbackRunnable(FetchCallback.class, args[0], StatusCodes.STATUS_EMPTY, 0f);
                }
            }
            catch (Exception e) {// 服务器错误
                Logger.e(TAG, "服务器错误" + e);
                // This path also catches malformed JSON thrown by the JSONObject constructor;
                // weight is then still 0 unless the failure came after the value was read.
                return new CallbackRunnable(FetchCallback.class, args[0], StatusCodes.STATUS_SERVER_ERROR, weight);
            }
        }
    }

    public static class SaveSettingTask extends WorkerTask {
        private String className = getClass().getName();

        public SaveSettingTask(Object... args) {
            super(args);
        }

        @Override
        public Runnable doWork(Object[] args) {
            Logger.d(TAG, className);
            try {
                String key = (String) args[1];
                String value = (String)args[2];
                
                // The setting is posted as a map with exactly two entries, key and value.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("key", key);
                params.put("value", value);
                HttpResponse hresult = AppInfo.httpPost(USER_SETTING_URL, params);
                String sTemp = (hresult != null && hresult.body != null) ? new String(hresult.body) : null;
                Logger.d(TAG, "服务器返回数据:" + sTemp);
                // Unlike the fetch, success here needs only a 200 status; the body may be null.
                if (hresult != null && hresult.statusCode == StatusCodes.STATUS_OK) {
                    
                    return new CallbackRunnable(SaveCallback.class, args[0], StatusCodes.STATUS_OK);
                }
                else {
                    Logger.d(TAG, "服务器返回数据为空");
                    return new CallbackRunnable(SaveCallback.class, args[0], StatusCodes.STATUS_EMPTY);
                }
            }
            catch (Exception e) {// 服务器错误
                Logger.e(TAG, "服务器错误" + e);
                return new CallbackRunnable(SaveCallback.class, args[0], StatusCodes.STATUS_SERVER_ERROR);
            }
        }
    }
}
