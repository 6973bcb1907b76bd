package com.ralsadex.mhs.android.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shrinks picked photos before upload: the result is a JPEG whose longer edge is at most the
 * given size. On any failure the destination file is removed, which is how callers detect it.
 */
public class ImageUtils {

	private static final String TAG = "ImageUtils";
	private static final int JPEG_QUALITY = 80;

	private ImageUtils() {
	}

	/** Decodes the file at no more than about twice the given edge; null when it is no image. */
	public static Bitmap decodeSampled(String path, float maxEdge) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int longer = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (maxEdge > 0 && longer / (sample * 2) >= maxEdge) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** Scales to fit inside width x height, keeping the aspect ratio. */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	public static boolean compress(String srcPath, File dstFile, float maxEdge) {
		if (srcPath == null || dstFile == null) {
			return false;
		}
		OutputStream out = null;
		boolean ok = false;
		try {
			Bitmap bitmap = decodeSampled(srcPath, maxEdge);
			if (bitmap != null) {
				if (maxEdge > 0 && Math.max(bitmap.getWidth(), bitmap.getHeight()) > maxEdge) {
					bitmap = scaleBitmap(bitmap, (int) maxEdge, (int) maxEdge);
				}
				File dir = dstFile.getParentFile();
				if (dir != null && !dir.exists()) {
					dir.mkdirs();
				}
				out = new FileOutputStream(dstFile);
				ok = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			}
		} catch (IOException e) {
			Logger.error(TAG, "compress(" + srcPath + ")", e);
		} catch (OutOfMemoryError e) {
			Logger.error(TAG, "compress(" + srcPath + ")", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					ok = false;
				}
			}
			if (!ok) {
				dstFile.delete();
			}
		}
		return ok;
	}

	public static boolean compressToFile(String srcPath, File dstFile, float maxEdge) {
		return compress(srcPath, dstFile, maxEdge);
	}

	public static boolean compressImage(String srcPath, File dstFile, float maxEdge) {
		return compress(srcPath, dstFile, maxEdge);
	}
}
