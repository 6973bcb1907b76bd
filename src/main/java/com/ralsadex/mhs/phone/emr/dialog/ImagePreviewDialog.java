/*
 * Shows one stored image inside a BaseDialog whose content comes from dlg_image_preview. The
 * caller creates the dialog and then calls showImage. showImage decrypts and loads the file
 * through ImageLoader and places it in the single ImageView. Tapping that view closes the dialog.
 */
package com.ralsadex.mhs.phone.emr.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.EmrConstants;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.image.ImageLoader;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.phone.ui.dialog.BaseDialog;

import java.util.List;

/**
 * 图片预览对话框
 */
public class ImagePreviewDialog extends BaseDialog implements View.OnClickListener {
	@SuppressWarnings("unused")
	private String className = ImagePreviewDialog.class.getSimpleName();

	private OnImagesSelectedListener listener;
	
	private ImageView imageView = null;
	
	public ImagePreviewDialog(Context context, View view) {
		super(context, view);
		contentView = View.inflate(this.context, R.layout.dlg_image_preview, null);
		
		initViews();
	}
	
	public void setListener(OnImagesSelectedListener listener) {
		this.listener = listener;
	}
	
	private void initViews() {
		imageView = (ImageView) contentView.findViewById(R.id.imgViewer);
		// Tapping the image is the only close gesture this class wires, and onClick dismisses only
		// for clicks from this view.
		imageView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.imgViewer) {
			dismiss();
		}
	}

	/**
	 * A null folder falls back to the attachment directory under the storage root, so callers
	 * using the default location can pass only the file name.
	 */
	public void showImage(String folder, String filename){
		String imageFolder = folder;
		if(folder == null){
			imageFolder = StoragePaths.getRootPath() + EmrConstants.ATTACHMENT_DIR;
		}

		Bitmap image = ImageLoader.loadEncryptedImage(context, imageFolder, filename, 1);
		BitmapDrawable drawable = new BitmapDrawable(image);
		
		imageView.setImageDrawable(drawable);
	}

	public interface OnImagesSelectedListener{
		void onImagesSelected(List<EMR.Checkup> result);
	}
}
