/*
 * Receives the composite-suggestion reply that HealthCenterEntryFragment requests. On code 200 it
 * caches the suggestion text in the suggest preference store, where SuggestionFragment later reads
 * it; codes 201, 500 and any other code leave the cache untouched.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import com.ralsadex.mhs.phone.healthcenter.bean.SuggestResult;
import com.ralsadex.mhs.phone.healthcenter.network.HealthRecordService;
import com.ralsadex.mhs.phone.storage.PreferenceStore;

/**
 * 建议结果监听
 */
class SuggestionResultListener implements HealthRecordService.ResultListener {
    final HealthCenterEntryFragment owner;

    SuggestionResultListener(HealthCenterEntryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Integer code, SuggestResult suggestResult) {
        if(code==200){  // 成功
            PreferenceStore.getInstance(owner.getActivity(),"com.ralsadex.mhs.phone.healthcenter.suggest").putString("com.ralsadex.mhs.phone.healthcenter.suggest",suggestResult.suggest);
        }else if(code==201){  //没有查询到相关建议

        }else if(code==500){  //服务器异常

        }
    }
}
