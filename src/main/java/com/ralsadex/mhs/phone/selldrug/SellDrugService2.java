/*
 * Holds background workers that call the drug service over HTTP and turn each response into a
 * CallbackRunnable for one of SellDrugService's callback interfaces. Each worker reads its
 * arguments by position from the Object array, with the callback first, builds a string parameter
 * map and sends it through AppInfo.request. Results follow one code scheme: OK with data for a
 * usable 200 response, CREATED when the response is missing, not 200, or parses to null, and
 * NOT_FOUND when an exception is thrown inside the try block.
 */
package com.ralsadex.mhs.phone.selldrug;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.service.BaseServiceWorker;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.android.tools.Logger;

import java.util.HashMap;

public class SellDrugService2 {
    /**
     * One log tag is shared by all three workers, and each worker adds its own class name to the
     * messages.
     */
    private final static String logTag = "SellDrugServiceWorker";

    /**
     * Endpoints for the drug list, the detail page and the user's orders; the detail body is
     * passed on as is, and DetailLoadCallback2 loads it as a URL.
     */
    private static String goodsUrl = "https://api.health.example:443/1/drugs/haoyaoshi";
    private static String pageUrl = "https://api.health.example:443/1/drugs/haoyaoshi/page";
    private static String orderUrl = "https://api.health.example:443/1/drugs/haoyaoshi/order/user";


    /**
     * Fetches the drug list for one id; the arguments are the callback and then a Long id.
     */
    public static class GoodsWorker extends BaseServiceWorker {
        private String tag = getClass().getName();

        public GoodsWorker(Object... params) {
            super(params);
        }

        @Override
        public Runnable doWork(Object[] objects) {
            Logger.debug(logTag, tag);

            final Object callback = objects[0];
            Long id = (Long) objects[1];

            try {

                HashMap web_params = new HashMap<String, String>();
                // The id is sent as text through concatenation, so a null id goes out as "null".
                web_params.put("id", "" + id);

                HttpResponse res = AppInfo.request(goodsUrl, web_params);

                if (res != null) {

                    if (res.statusCode == 200) {
                        //success
                        String responseJson = new String(res.body);

                        // The body must be a JSON array of Drug objects; an empty body makes Gson
                        // return null, which leads to CREATED.
                        SellDrugService.Drug[] drugs = new Gson().fromJson(responseJson, SellDrugService.Drug[].class);

                        if (drugs != null) {
                            return new CallbackRunnable(SellDrugService.DrugListCallback.class, callback, SellDrugService.ResultCode.OK, drugs);
                        }
                    } else {
                        Logger.error(logTag, tag + " [" + res.statusCode + "] " + new String(res.body));
                    }
                }

                // Reached for a null response, a non-200 status, or a parse result of null.
                return new CallbackRunnable(SellDrugService.DrugListCallback.class, callback, SellDrugService.ResultCode.CREATED, null);

            } catch (Exception e) {
                // Network and JSON parse failures end here with NOT_FOUND after being logged.
                Logger.error(logTag, tag + " " + e);
                return new CallbackRunnable(SellDrugService.DrugListCallback.class, callback, SellDrugService.ResultCode.NOT_FOUND, null);
            }
        }
    }


    /**
     * Requests the detail page for an entrance with an optional mealId and oid; the arguments are
     * the callback, then entrance, mealId and oid as strings.
     */
    public static class OrderDetailWorker extends BaseServiceWorker {

        private String tag = getClass().getName();

        public OrderDetailWorker(Object... params) {
            super(params);
        }

        @Override
        public Runnable doWork(Object[] objects) {

            Logger.debug(logTag, tag);

            final Object callback = objects[0];

            String entrance = (String) objects[1];
            String mealId = (String) objects[2];
            String oid = (String) objects[3];

            try {
                HashMap web_params = new HashMap<String, String>();
                web_params.put("entrance", ""+ entrance);
                // Null or empty ids are left out of the request instead of being sent as blank
                // values.
                if(!TextUtils.isEmpty(mealId)){
                    web_params.put("mealId", ""+mealId);
                }
                if(!TextUtils.isEmpty(oid)){
                    web_params.put("oid", ""+oid);
                }

                HttpResponse res = AppInfo.request(pageUrl,web_params);
                if(res != null){
                    String data ="";
                    if (res.statusCode == 200){
                        data = new String(res.body);
                        // The body is passed on unparsed, so an empty 200 body still reports OK
                        // with "", which the detail callback treats as an error.
                        return new CallbackRunnable(SellDrugService.DetailCallback.class,callback,SellDrugService.ResultCode.OK,data);
                    }else {
                        Logger.error(logTag, tag + " [" + res.statusCode + "] " + new String(res.body));
                    }
                }
                return new CallbackRunnable(SellDrugService.DetailCallback.class, callback, SellDrugService.ResultCode.CREATED, null);

            }catch (Exception e){
                // Failures here return NOT_FOUND without logging the exception.
                return new CallbackRunnable(SellDrugService.DetailCallback.class, callback, SellDrugService.ResultCode.NOT_FOUND, null);
            }
        }
    }

    /**
     * Fetches one page of the user's orders between two time strings; the arguments are the
     * callback, startTime, endTime, pageNo and pageSize.
     */
    public static class OrderListWorker extends BaseServiceWorker {
        private String tag = getClass().getName();
        public OrderListWorker(Object... params) {
            super(params);
        }

        @Override
        public Runnable doWork(Object[] objects) {

            Logger.debug(logTag, tag);

            final Object callback = objects[0];

            String startTime = (String) objects[1];
            String endTime = (String) objects[2];
            Integer pageNo = (Integer) objects[3];
            Integer pageSize = (Integer) objects[4];

            try {
                HashMap map = new HashMap<String,String>();
                map.put("startTime",startTime);
                map.put("endTime",endTime);
                // Page values are sent as text, so a null Integer goes out as "null".
                map.put("pageNo",""+pageNo);
                map.put("pageSize",""+pageSize);

                HttpResponse res = AppInfo.request(orderUrl,map);
                if(res != null){
                    Object result = null;
                    if(res.statusCode == 200){
                        String responseJson = new String(res.body);

                        SellDrugService.OrderListResult orderListResult = new Gson().fromJson(responseJson, SellDrugService.OrderListResult.class);

                        // each order's count is the total quantity of its goods
                        if(orderListResult!=null&&orderListResult.dataList != null){
                            for (int i=0;i<orderListResult.dataList.length;i++){
                                // Orders without a goods array get 0, and goods with a null
                                // quantity add nothing; for example, quantities 2, null and 3 give
                                // an orderCount of 5.
                                int count = 0;
                                SellDrugService.OrderListResult.Order order =  orderListResult.dataList[i];
                                if(order.orderGoodsBean!=null){
                                    int count2 = 0;
                                    for(int j=0;j<order.orderGoodsBean.length;j++){
                                        SellDrugService.OrderListResult.Order.OrderGoods OrderGoodsBean = order.orderGoodsBean[j];
                                        if(OrderGoodsBean.quantity!=null)
                                            count2+=OrderGoodsBean.quantity;
                                    }
                                    count=count2;

                                }
                                order.orderCount=count;
                            }
                        }


                        // Only the dataList array is handed on, so a parsed result without a list
                        // still reports OK, with null data.
                        if(orderListResult != null){

                            result = orderListResult.dataList;
                            return new CallbackRunnable(SellDrugService.OrderListCallback.class, callback, SellDrugService.ResultCode.OK, result);

                        }
                    } else {
                        Logger.error(logTag, tag + " [" + res.statusCode + "] " + new String(res.body));
                    }
                }

                // Reached for a null response, a non-200 status, or a body that parses to null.
                return new CallbackRunnable(SellDrugService.OrderListCallback.class, callback, SellDrugService.ResultCode.CREATED, null);

            } catch (Exception e) {
                return new CallbackRunnable(SellDrugService.OrderListCallback.class, callback, SellDrugService.ResultCode.NOT_FOUND, null);
            }
        }
    }



}
