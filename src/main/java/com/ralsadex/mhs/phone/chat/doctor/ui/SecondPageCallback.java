/*
 * Appends one page of the second service list to ConsultServiceFragment and clears secondHasMore
 * when the page is missing or has fewer than five rows.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

class SecondPageCallback implements ServiceDataLoader.LoadCallback {
    final ConsultServiceFragment fragment;

    SecondPageCallback(ConsultServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(Integer errCode, ServiceDataLoader.Page data) {
        int i = 0;
        this.fragment.hideLoadingView();
        // Any code other than 200 leaves both the list and secondHasMore unchanged; only the
        // loading view is hidden.
        if (errCode.intValue() == 200) {
            if (data == null || data.data == null) {
                this.fragment.secondHasMore = false;
                return;
            }
            // A short page means there is nothing more to load
            if (data.data.length < 5) {
                this.fragment.secondHasMore = false;
            }
            // Adds rows one at a time and notifies after each; a full page of 5 rows triggers 5
            // notifications and keeps secondHasMore as it was.
            while (true) {
                int i2 = i;
                if (i2 < data.data.length) {
                    this.fragment.secondList.add(data.data[i2]);
                    this.fragment.notifyListChanged();
                    i = i2 + 1;
                } else {
                    return;
                }
            }
        }
    }
}
