/*
 * Shows one image, named by the string extra image_str on the hosting activity's intent, in a
 * full-screen layout that closes when tapped. onCreateView inflates the layout and creates the
 * ImageLoader. Android calls onActivityCreated afterwards, and it loads the image and attaches
 * ForumPhotoCloseListener. Both steps rely on photoView already being set.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.modules.R;

public class ForumPhotoFragment extends PhoneFragment {
	
	private ImageView photoView;
	private View rootView;
	private String imagePath;
	private ImageLoader imageLoader;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.frg_forum_show_photo_big, container, false);
		photoView=(ImageView) rootView.findViewById(R.id.imageViewPhoto);
		imageLoader=new ImageLoader();
		return rootView;
	}
	
	private void bindClick(){
		photoView.setOnClickListener(new ForumPhotoCloseListener(this));
	}

	private void loadImage(){
		Bundle bundle = getActivity().getIntent().getExtras();
		if (bundle != null ) {
			imagePath = (String) bundle.get("image_str");
		} 
	    // A missing extra or an empty path leaves the view without an image. A non-null bitmap
	    // returned by loadBitmap is set directly.
	    if (imagePath != null && !imagePath.equals("")) {
			Bitmap bitmap = imageLoader.loadBitmap(photoView, imagePath, ImageLoader.SizeType.SIZE_TYPE_NORMAL);
			if(bitmap != null)
				photoView.setImageBitmap(bitmap);
	    }
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadImage();
		bindClick();
	}
}
