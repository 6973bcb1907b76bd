/*
 * Fetches the shop's login url and session cookie in a background task and reports them through a
 * ResultCallback. login starts a LoginTask whose arguments are the callback and an optional url.
 * doWork posts that url to the fixed login endpoint and reads the Cookie and url fields of the
 * JSON reply. It then returns a callback runnable that carries a status code from StatusCodes.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.service.BaseWorker;
import com.ralsadex.mhs.android.service.WorkerTask;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.android.tools.Logger;

/**
 * 商城后台授权Woker
 *
 */
public class ShopLoginWorker extends BaseWorker {

    private static final String TAG = "SlimWoker";
    private Context context;

    /**
     * This is the index into the current stack trace that login reads to log a method name.
     */
    private static int CALLER_DEPTH = 2;
    
    private static String LOGIN_URL = "http://api.health-service.example:80/1/shop/login";
    
    public static class StatusCodes {

        /** success */
        public static final int SUCCESS = 200;
        public static final int NOT_FOUND = 404;
        public static final int SERVER_ERROR = 500;

        /**
         * doWork reports this for any non-200 reply, not only for an empty body.
         */
        public static final int EMPTY_DATA=201;
        
        public static final int ERROR_CODE_10014 = 10014;
        public static final int ERROR_CODE_10015 = 10015;
        public static final int ERROR_CODE_10016 = 10016;

    }
    /**
     * Receives the status, the cookie and the shop url. The cookie and url are null when the reply
     * lacks those fields or the request fails early.
     */
    public interface ResultCallback {

        public void proc(Integer userStatus, String cookie, String url);

    }
    
    
    public ShopLoginWorker(Context context) {
        this.context = context;
    }

    public void login(String url, ResultCallback callback) {
        Logger.debug(TAG, Thread.currentThread().getStackTrace()[CALLER_DEPTH].getMethodName());
        // The arguments go in this order because doWork reads the callback from args[0] and the
        // url from args[1].
        execute(new LoginTask(callback, url));
    }
    
   
    
    public static class LoginTask extends WorkerTask {
        private String className = getClass().getName();
        public LoginTask(Object... arguments) {
            super(arguments);
        }

        @Override
        public Runnable doWork(Object[] args) {
            Logger.debug(TAG, this.className);
            Log.d("debug", "进入");
            
            String userCookie = null;
            String url=null;
            String jsonUrl=(String)args[1];
            WorkerTask.CallbackRunnable result;
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                if(jsonUrl!=null){
                	params.put("url",jsonUrl);
                }else{
                	// When there is no url, the request is made with null params rather than an
                	// empty map.
                	params=null;
                }
                
                HttpResponse response = AppInfo.request(LOGIN_URL, params);


                // the body carries the session cookie, so only its size is logged
                Log.d("debug",""+response.statusCode+"服务器返回数据长度:"+response.body.length);
                Logger.error(TAG, "服务器返回数据长度:" + response.body.length);
                if (response != null && response.statusCode == 200) {
                    
                    JSONObject object = new JSONObject(new String(response.body));
                  
                    // Each field is optional, and a missing one reaches the callback as null.
                    if(object.has("Cookie")){
                    	userCookie=object.getString("Cookie");
                    }
                    if(object.has("url")){
                    	url=object.getString("url");
                    }
                    	
                    result = new WorkerTask.CallbackRunnable(ResultCallback.class, args[0], StatusCodes.SUCCESS,userCookie,url);
                } else {
                    Logger.debug(TAG, "服务器返回数据为空");
                    result = new WorkerTask.CallbackRunnable(ResultCallback.class, args[0], StatusCodes.EMPTY_DATA,null,null);
                }
            } catch (Exception e) {
                Logger.error(TAG, "服务器错误" + e);
                Log.d("debug",""+e.getMessage());
                // An exception, including a JSON parse failure, yields SERVER_ERROR with whatever
                // cookie or url had been read before it.
                result = new WorkerTask.CallbackRunnable(ResultCallback.class, args[0], StatusCodes.SERVER_ERROR,userCookie,url);
            }

            return result;
        }

        
        
       
       
    }

}
