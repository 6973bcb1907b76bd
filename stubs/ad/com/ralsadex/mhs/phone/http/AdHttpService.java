package com.ralsadex.mhs.phone.http;

import android.os.Handler;
import android.os.Looper;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.phone.http.bean.advert.AdRequest;

/**
 * Stand-in for the ad service, which is not rebuilt: every request is answered, on the main
 * thread, with 404 (the ad server can't be reached), so a banner keeps the ads it already shows.
 */
public class AdHttpService {

	public void requestAds(AdRequest request, final ServiceCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(404, null);
			}
		});
	}
}
