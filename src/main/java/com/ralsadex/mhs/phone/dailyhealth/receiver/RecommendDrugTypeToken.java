/*
 * Subclass of Gson's TypeToken that captures List<DrugRecommend>. RecommendDrugWorker passes its
 * type to Gson.fromJson to parse the response.
 */
package com.ralsadex.mhs.phone.dailyhealth.receiver;

import com.google.gson.reflect.TypeToken;
import com.ralsadex.mhs.phone.http.bean.healthapps.DrugRecommend;

import java.util.List;

class RecommendDrugTypeToken extends TypeToken<List<DrugRecommend>> {
    final HealthToolsWorkers.RecommendDrugWorker worker;

    RecommendDrugTypeToken(HealthToolsWorkers.RecommendDrugWorker worker) {
        this.worker = worker;
    }
}
