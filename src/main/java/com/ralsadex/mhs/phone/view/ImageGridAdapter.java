/*
 * Backs a grid of square thumbnails, cellSize pixels per side, with one cell per string in images
 * plus a trailing add cell when withAddCell is set. Strings starting with http go to ImageLoader.
 * All other strings are read as file paths and decoded at a reduced sample size. setData and
 * setPaths are the same call as setImages.
 */
package com.ralsadex.mhs.phone.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.phone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Images of a grid: local files or web addresses, shown as thumbnails; with an "add" cell last
 * when the grid is for picking images.
 */
public class ImageGridAdapter extends BaseAdapter {

	private final Context context;
	private final boolean withAddCell;
	private List<String> images = new ArrayList<String>();
	private final int cellSize;

	public ImageGridAdapter(Context context, boolean withAddCell) {
		this.context = context;
		this.withAddCell = withAddCell;
		cellSize = (int) (72 * context.getResources().getDisplayMetrics().density);
	}

	public void setImages(List<String> images) {
		this.images = images == null ? new ArrayList<String>() : images;
		notifyDataSetChanged();
	}

	public void setData(List<String> images) {
		setImages(images);
	}

	public void setPaths(List<String> images) {
		setImages(images);
	}

	public List<String> getImages() {
		return images;
	}

	@Override
	public int getCount() {
		return images.size() + (withAddCell ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position < images.size() ? images.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		iv.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Positions past the image list occur only for the add cell, which shows a fixed drawable.
		if (position >= images.size()) {
			iv.setImageResource(R.drawable.ic_image_add_core);
			return iv;
		}
		String path = images.get(position);
		if (path != null && path.startsWith("http")) {
			new ImageLoader().loadImage(iv, path);
		} else if (path != null) {
			// A first decode with inJustDecodeBounds reads only the image size, so the sample size
			// can be picked before any pixels are loaded.
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, o);
			int sample = 1;
			// Doubles the sample while the image, halved once more, still covers the cell on both
			// sides. For example, a 1000 by 800 image with a 144 px cell stops at 4 and decodes to
			// 250 by 200.
			while (o.outWidth / (sample * 2) >= cellSize && o.outHeight / (sample * 2) >= cellSize) {
				sample *= 2;
			}
			o = new BitmapFactory.Options();
			o.inSampleSize = sample;
			Bitmap b = BitmapFactory.decodeFile(path, o);
			iv.setImageBitmap(b);
		}
		return iv;
	}
}
