/*
 * Sends favorites requests for news, doctors, drugs and cures. Every public method logs a method
 * name from the current thread's stack trace, then passes submitRequest from BaseService a
 * FavoriteRequests object built from the caller's callback, the token and any ids. The callback
 * interfaces declared here carry a status plus the parsed result, and each request type is paired
 * with one of them.
 */
package com.ralsadex.mhs.phone.http;

import android.content.Context;

import com.ralsadex.mhs.android.service.BaseService;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.http.bean.forum.CureBean;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorBean;
import com.ralsadex.mhs.phone.http.bean.news.NewsItem;

import java.util.List;

import org.json.JSONObject;

/**
 * 类功能说明：收藏操作的相关操作
 */
public class FavoriteService extends BaseService {

    private String tag = "FavoriteService";
    /**
     * Index of the stack frame whose method name is logged; the trace is taken inside each public
     * method, so the index counts from that call.
     */
    private static int stackDepth = 2;
    private Context context;



    public FavoriteService(Context context){
        this.context = context;
    }


    public void loadFavoriteNews(String token, final ItemListCallback callback) {
        Logger.log(tag, Thread.currentThread().getStackTrace()[stackDepth].getMethodName());
        submitRequest(new FavoriteRequests.ItemListRequest(callback, token));
    }

    /**
     * ids is one String and is passed to OperateRequest unchanged.
     */
    public void removeFavoriteNews(String token, String ids, final JsonCallback callback) {
        Logger.log(tag, Thread.currentThread().getStackTrace()[stackDepth].getMethodName());
        submitRequest(new FavoriteRequests.OperateRequest(callback, token, ids));
    }

    public void loadFavoriteDoctors(String token, final BeanListCallback callback) {
        Logger.log(tag, Thread.currentThread().getStackTrace()[stackDepth].getMethodName());
        submitRequest(new FavoriteRequests.BeanListRequest(callback, token));
    }

    /**
     * Sends every id in one request, whereas removeFavoriteDrug sends a single boxed id.
     */
    public void removeFavoriteDoctors(String token, long[] ids, final JsonResultCallback callback) {
        Logger.log(tag, Thread.currentThread().getStackTrace()[stackDepth].getMethodName());
        submitRequest(new FavoriteRequests.TargetIdsRequest(callback, token, ids));
    }

    public void loadFavoriteDrugs(final String token, final EntityListCallback callback){
        Logger.log(tag, Thread.currentThread().getStackTrace()[stackDepth].getMethodName());
        submitRequest(new FavoriteRequests.EntityListRequest(callback, token));
    }
    public void removeFavoriteDrug(String token, long drugId, final StatusCallback callback) {
        Logger.log(tag, Thread.currentThread().getStackTrace()[stackDepth].getMethodName());
        submitRequest(new FavoriteRequests.StatusRequest(callback, token, Long.valueOf(drugId)));
    }

    public void loadFavoriteCures(final String token, final GroupListCallback callback) {
        Logger.log(tag, Thread.currentThread().getStackTrace()[stackDepth].getMethodName());
        submitRequest(new FavoriteRequests.GroupListRequest(callback, token));
    }

    /**
     * Like removeFavoriteDoctors this sends the whole array, but it reports through a
     * LongArrayJsonCallback, whose signature matches JsonResultCallback.
     */
    public void removeFavoriteCures(String token, long[] ids, LongArrayJsonCallback callback) {
        Logger.log(tag, Thread.currentThread().getStackTrace()[stackDepth].getMethodName());
        submitRequest(new FavoriteRequests.IdsRequest(callback, token, ids));
    }




    /**
     * Receives the status and JSON body of a remove-cures request.
     */
    public interface LongArrayJsonCallback {
        public void onResult(Integer status, JSONObject object);
    }


    /**
     * Receives the status and the list of favorite cures.
     */
    public interface GroupListCallback {
        public void onResult(Integer status, List<CureBean> beans);
    }

    /**
     * Reports only a status, as used for removing a single drug.
     */
    public interface StatusCallback {
        public void onResult(Integer status);
    }

    /**
     * Receives the drug list; EntityListToken describes the same List<DrugBean> type for Gson.
     */
    public interface EntityListCallback {
        public void onResult(Integer status, List<com.ralsadex.mhs.phone.db.bean.DrugBean> beans);
    }

    public interface JsonResultCallback {
        public void onResult(Integer status, JSONObject object);
    }

    /**
     * Receives the status and the list of favorite doctors.
     */
    public interface BeanListCallback {
        public void onResult(Integer status, List<DoctorBean> beans);
    }

    /**
     * JSON格式结果回调
     */
    public interface JsonCallback {
        /**
         * 结果回调
         *
         * @param status 回调状态
         * @param object 回调JSON对象
         */
        public void onResult(Integer status, JSONObject object);
    }



    /**
     * Receives the status and the list of favorite news items.
     */
    public interface ItemListCallback {
        public void onResult(Integer status, List<NewsItem> beans);
    }
}
