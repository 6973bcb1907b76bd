/*
 * Delivers a suggestion reply to SuggestionFragment. Code 200 caches the text under the same key
 * SuggestionResultListener uses and shows it in the bound TextView; 201 and 500 show the fixed
 * placeholder text, and any other code changes nothing.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.widget.TextView;

import com.ralsadex.mhs.phone.healthcenter.bean.SuggestResult;
import com.ralsadex.mhs.phone.healthcenter.network.HealthRecordService;
import com.ralsadex.mhs.phone.storage.PreferenceStore;

/**
 * 建议结果监听
 */
class SuggestionTextListener implements HealthRecordService.ResultListener {
    final SuggestionFragment owner;
    final TextView         textView;

    SuggestionTextListener(SuggestionFragment owner, TextView contentView) {
        this.owner = owner;
        this.textView = contentView;
    }

    @Override
    public void onResult(Integer code, SuggestResult suggestResult) {
        if(code==200){  // 成功
            // Caching first means later SuggestionFragment instances without intent content show
            // this text without a new request.
            PreferenceStore.getInstance(owner.getActivity(), "com.ralsadex.mhs.phone.healthcenter.suggest").putString("com.ralsadex.mhs.phone.healthcenter.suggest", suggestResult.suggest);
            textView.setText(suggestResult.suggest);
        }else if(code==201){  //没有查询到相关建议
            textView.setText("暂无");
        }else if(code==500){  //服务器异常
            //更新建议Text
            textView.setText("暂无");
        }
    }
}
