/*
 * Parses one JSON score summary for DrugInfoFragment. It writes the total, net and reputation
 * scores as text through formatScore, then sets the effect and side-effect rating bars from the
 * nested item scores.
 */
package com.ralsadex.mhs.phone.main.ui;

import com.google.gson.Gson;
import com.ralsadex.mhs.phone.http.ApiClient;

class ScoreSummaryCallback implements ApiClient.StringResponseListener {

    final DrugInfoFragment fragment;

    ScoreSummaryCallback(DrugInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Integer code, String s) {
        if (code.intValue() == 200) {
            DrugInfoFragment.DrugScores scores = new Gson().fromJson(s, DrugInfoFragment.DrugScores.class);
            // A null parse result, like a non-200 code, leaves every view as it was.
            if (scores != null) {
                fragment.totalScoreView.setText(fragment.formatScore(scores.totalScore));
                fragment.netScoreView.setText(fragment.formatScore(scores.netScore));
                fragment.reputationScoreView.setText(fragment.formatScore(scores.reputationScore));

                DrugInfoFragment.DrugScores.ItemScore[] array = scores.itemscoreList;
                // Same mapping as ItemScoresCallback: itemId 1 sets effectRating and itemId 2 sets
                // sideEffectRating, other ids are skipped, and a later duplicate overwrites an
                // earlier one.
                if (array != null && array.length > 0) {
                    for (int i = 0; i < array.length; i++) {
                        if (array[i].itemId == 1) {
                            if (array[i].total != null) {
                                fragment.effectRating.setProgress(array[i].total.intValue());
                            }
                        } else if (array[i].itemId == 2) {
                            if (array[i].total != null) {
                                fragment.sideEffectRating.setProgress(array[i].total.intValue());
                            }
                        }
                    }
                }
            }
        }
    }
}
