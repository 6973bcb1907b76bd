/*
 * Shows one zoomable image. newInstance stores the URL in the arguments and onCreate reads it
 * back. onCreateView inflates the layout and attaches the zoom helper to the image view.
 * onActivityCreated then loads the encrypted image file, sets it on the view and updates the
 * helper.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.image.ImageLoader;
import com.ralsadex.mhs.phone.view.photoview.PhotoViewAttacher;

public class ImageShowFragment extends Fragment
{
	private PhotoViewAttacher photoAttacher;
	private String imageUrl;
	private ImageView imageView;
	
	/**
	 * Passing the URL through the arguments lets it survive the fragment being recreated by the
	 * system.
	 */
	public static ImageShowFragment newInstance(String url)
	{
		ImageShowFragment fragment = new ImageShowFragment();

		Bundle args = new Bundle();
		args.putString("url", url);
		fragment.setArguments(args);

		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// With no arguments, imageUrl stays null, and that null is later passed to the loader.
		imageUrl = getArguments() != null ? getArguments().getString("url")
				: null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.image_show_fragment, container,
				false);
		imageView = (ImageView) v
				.findViewById(R.id.image);
		photoAttacher = new PhotoViewAttacher(imageView);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		Bitmap bitmap = ImageLoader.loadEncryptedImageFile(getActivity(), imageUrl, 1);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageDrawable(drawable);
		// Called after the drawable is set, so the attacher works with the new image.
		photoAttacher.update();
	}
}
