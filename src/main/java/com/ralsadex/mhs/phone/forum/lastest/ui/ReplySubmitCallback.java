/*
 * Receives the reply post result for ReplyDetailFragment and always hides the loading dialog
 * first. On status 200 it closes the screen, sets TopicDetailFragment.needRefresh and shows a
 * success toast whose text depends on fromType.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.http.ForumHttpClient;

import org.json.JSONObject;

class ReplySubmitCallback
implements ForumHttpClient.ReplyCallback {
    final ReplyDetailFragment fragment;

    ReplySubmitCallback(ReplyDetailFragment replyDetailFragment) {
        this.fragment = replyDetailFragment;
    }

    @Override
    public void onResult(Integer status, JSONObject jSONObject) {
        this.fragment.hideLoadingDialog();
        if (status == 200) {
            this.fragment.getActivity().finish();
            TopicDetailFragment.needRefresh = true;
            if (this.fragment.fromType == 1) {
                ToastUtils.show(this.fragment.getActivity(), "\u8bc4\u8bba\u6210\u529f");
                return;
            }
            ToastUtils.show(this.fragment.getActivity(), "\u56de\u590d\u6210\u529f");
            return;
        }
        // Statuses 500 and 617 keep the screen open, with the typed text still in place, and show
        // a network message.
        if (status == 500 || status == 617) {
            ToastUtils.show(this.fragment.getActivity(), "\u7f51\u7edc\u5f02\u5e38");
            return;
        }
        // Any other status closes the screen and shows a failure message chosen by fromType, with
        // type 1 taking the first of the two texts.
        this.fragment.getActivity().finish();
        if (this.fragment.fromType == 1) {
            ToastUtils.show(this.fragment.getActivity(), "\u8bc4\u8bba\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6709\u975e\u6cd5\u5b57\u7b26");
            return;
        }
        ToastUtils.show(this.fragment.getActivity(), "\u56de\u590d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6709\u975e\u6cd5\u5b57\u7b26");
    }
}
