/*
 * Handles the answer to a single case-file query started by DetailItemClickListener: it closes the
 * loading dialog, then opens the detail screen on success or shows a fixed error toast.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import com.ralsadex.mhs.phone.http.CaseFileApi;
import com.ralsadex.mhs.phone.http.bean.casefile.CaseFileBean;

class ArchiveQueryCallback implements CaseFileApi.DetailCallback {
    final DetailItemClickListener listener;

    ArchiveQueryCallback(DetailItemClickListener detailItemClickListener) {
        this.listener = detailItemClickListener;
    }

    @Override
    public void onResult(Integer errCode, CaseFileBean data) {
        this.listener.fragment.hideLoadingDialog();
        // Only code 200 with a non-null bean counts as success; any other code or a null bean
        // shows the toast.
        if (errCode.intValue() == 200 && data != null) {
            ChatNavigator.openCaseFileDetail(this.listener.fragment.context, data);
        } else {
            this.listener.fragment.showToast("查询档案出错");
        }
    }
}
