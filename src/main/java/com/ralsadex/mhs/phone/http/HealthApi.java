/*
 * Sends the health tools' uploads and drug searches for the signed-in user. Walk, drink and
 * medicine-reminder uploads are each handed to a new HealthToolsService with AppInfo's access
 * token, and its callbacks report the result. searchDrugs wraps its arguments in a SearchDrugsTask
 * run through BaseWorker.execute. That task's doWork performs the request and returns a Runnable
 * that delivers the status and drugs to the ResponseCallback.
 */
package com.ralsadex.mhs.phone.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsadex.mhs.android.b.HttpResponse;
import com.ralsadex.mhs.android.service.BaseWorker;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.phone.dailyhealth.receiver.HealthToolsService;
import com.ralsadex.mhs.phone.http.bean.healthapps.Drink;
import com.ralsadex.mhs.phone.http.bean.healthapps.Drug;
import com.ralsadex.mhs.phone.http.bean.healthapps.MedicineRemind;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;

import java.util.HashMap;
import java.util.List;

/**
 * The health tools' server calls for the signed-in user: walk, drink and medicine uploads go
 * through HealthToolsService's workers with the user's access token; searchDrugs pages through
 * drugs/recommend_drug.
 */
public class HealthApi extends BaseWorker {

    private static final String RECOMMEND_DRUG_URL = "http://api.health.example:80/1/drugs/recommend_drug";

    /** Result of a walk upload: 200 and "success", or an error code. */
    public interface ResultCallback extends HealthToolsService.EveryDayHealthCallback {
    }

    /** Result of a drink upload. */
    public interface ApiStatusCallback extends HealthToolsService.DrinkCallback {
    }

    /** Result of a medicine reminder upload. */
    public interface ApiListCallback extends HealthToolsService.MedicineCallback {
    }

    /** A page of drugs. */
    public interface ResponseCallback {
        void onDrugsLoaded(Integer status, List<Drug> drugs);
    }

    public void uploadWalks(Long userId, List<Walk> walks, ResultCallback callback) {
        new HealthToolsService().uploadEveryDayHealth(AppInfo.accessToken, walks, callback);
    }

    public void uploadDrinks(Long userId, List<Drink> drinks, ApiStatusCallback callback) {
        new HealthToolsService().uploadDrinks(AppInfo.accessToken, drinks, callback);
    }

    public void uploadMedicineReminds(Long userId, List<MedicineRemind> reminds, ApiListCallback callback) {
        new HealthToolsService().uploadMedicineReminds(AppInfo.accessToken, reminds, callback);
    }

    public void searchDrugs(String keywords, int pageNum, int pageSize, ResponseCallback callback) {
        // The argument order matters: doWork reads the callback at index 0, then keywords, page
        // number and page size at 1 to 3.
        execute(new SearchDrugsTask(callback, keywords, pageNum, pageSize));
    }

    static class SearchDrugsTask extends BaseWorker {
        SearchDrugsTask(Object... args) {
            super(args);
        }

        @Override
        public Runnable doWork(Object[] args) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("keys", (String) args[1]);
            // Page number and size are boxed ints here, so String.valueOf turns them into their
            // decimal text, e.g. 2 becomes "2".
            param.put("pageNum", String.valueOf(args[2]));
            param.put("pageSize", String.valueOf(args[3]));
            List<Drug> drugs = null;
            // Status starts at 500, so a null response or any thrown exception reaches the
            // callback as 500 with a null list.
            int status = 500;
            try {
                HttpResponse resp = AppInfo.request(RECOMMEND_DRUG_URL, param);
                status = resp == null ? 500 : resp.statusCode;
                if (status == 200) {
                    // Only a 200 body is parsed, as UTF-8 JSON holding an array of Drug; the
                    // anonymous TypeToken keeps the List<Drug> element type for Gson.
                    drugs = new Gson().fromJson(new String(resp.body, "UTF-8"), new TypeToken<List<Drug>>() {
                    }.getType());
                }
            } catch (Exception e) {
                status = 500;
            }
            // The callback, status and list are packed into the returned Runnable as arguments for
            // ResponseCallback.
            return new ResultRunner(ResponseCallback.class, args[0], status, drugs);
        }
    }
}
