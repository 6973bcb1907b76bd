/*
 * A fragment that shows one image resource stretched to fill its view. The resource id is kept in
 * the arguments bundle, so the framework can rebuild the fragment through the no-argument
 * constructor and still show the image.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of UnsupportFragment's banner: a full-size image.
 */
public class BannerFragment extends Fragment {
	private static final String KEY_IMAGE = "image";

	public BannerFragment() {
	}

	BannerFragment(int imageRes) {
		Bundle args = new Bundle();
		args.putInt(KEY_IMAGE, imageRes);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity());
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// Without arguments, as after the public constructor, the view is returned with no image.
		if (getArguments() != null) {
			image.setImageResource(getArguments().getInt(KEY_IMAGE));
		}
		return image;
	}
}
