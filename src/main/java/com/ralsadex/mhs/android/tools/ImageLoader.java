package com.ralsadex.mhs.android.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.ralsadex.mhs.android.b.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews. The source may be an http(s) URL, a local path ("/..." or
 * "file://..."), or a content URI. Work runs on a small background pool; the bitmap is set on
 * the main thread, and only if the view has not been given another image meanwhile (list rows
 * are recycled). Decoded bitmaps are kept in a shared memory cache; downloads are kept in the
 * disk cache folder given to {@link #init(String)}.
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";

	/** The longest edge a loaded bitmap is decoded to. */
	public enum SizeType {
		SIZE_TYPE_NORMAL(1024), SIZE_TYPE_SMALL(320), SIZE_TYPE_SMALLER(160);

		public final int maxEdge;

		SizeType(int maxEdge) {
			this.maxEdge = maxEdge;
		}
	}

	/** Told when a load ends; the bitmap is null when the image could not be had. */
	public interface LoadCallback {
		void onImageLoaded(ImageView imageView, String url, Bitmap bmp);
	}

	private static String cacheDir;
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32L * 1024 * 1024)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	/** What each view is waiting for, so a late result for a recycled view is dropped. */
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	public ImageLoader() {
	}

	/** Sets the folder downloaded images are kept in; it is created when missing. */
	public static void init(String dir) {
		cacheDir = dir;
		if (dir != null) {
			new File(dir).mkdirs();
		}
	}

	public static String getCacheDir() {
		return cacheDir;
	}

	public Bitmap load(ImageView view, String url) {
		return loadBitmap(view, url, SizeType.SIZE_TYPE_NORMAL);
	}

	public Bitmap loadImage(ImageView view, String url) {
		return loadBitmap(view, url, SizeType.SIZE_TYPE_NORMAL);
	}

	public void loadImage(ImageView view, String url, SizeType size) {
		loadImage(view, url, size, null);
	}

	public void loadImage(ImageView view, String url, LoadCallback callback) {
		loadImage(view, url, SizeType.SIZE_TYPE_NORMAL, callback);
	}

	public Bitmap loadImageWithSize(ImageView view, String url, SizeType size) {
		return loadBitmap(view, url, size);
	}

	public void display(ImageView view, String url) {
		loadImage(view, url, SizeType.SIZE_TYPE_NORMAL, null);
	}

	public void displayImage(ImageView view, String url) {
		loadImage(view, url, SizeType.SIZE_TYPE_NORMAL, null);
	}

	public void displayImage(ImageView view, String url, SizeType size) {
		loadImage(view, url, size, null);
	}

	/** Returns the bitmap at once when it is cached (and sets it); else loads it into the view later and returns null. */
	public Bitmap loadBitmap(ImageView view, String url) {
		return loadBitmap(view, url, SizeType.SIZE_TYPE_NORMAL);
	}

	public Bitmap loadBitmap(ImageView view, String url, SizeType size) {
		Bitmap cached = TextUtils.isEmpty(url) ? null : MEMORY.get(key(url, size));
		loadImage(view, url, size, null);
		return cached;
	}

	/**
	 * Loads the image and sets it on the view. An empty url leaves the view as it is. A cached
	 * bitmap is set at once; the callback, if any, is told in every case.
	 */
	public void loadImage(final ImageView view, final String url, SizeType size, final LoadCallback callback) {
		final SizeType st = size == null ? SizeType.SIZE_TYPE_NORMAL : size;
		if (view != null) {
			synchronized (pending) {
				pending.put(view, url);
			}
		}
		if (TextUtils.isEmpty(url)) {
			if (callback != null) {
				callback.onImageLoaded(view, url, null);
			}
			return;
		}
		final String key = key(url, st);
		Bitmap cached = MEMORY.get(key);
		if (cached != null) {
			deliver(view, url, cached, callback);
			return;
		}
		final Context context = view != null ? view.getContext().getApplicationContext() : null;
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = null;
				try {
					bmp = fetch(context, url, st.maxEdge);
				} catch (Throwable t) {
					Logger.error(TAG, "load " + url, t);
				}
				if (bmp != null) {
					MEMORY.put(key, bmp);
				}
				final Bitmap result = bmp;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						deliver(view, url, result, callback);
					}
				});
			}
		});
	}

	private void deliver(ImageView view, String url, Bitmap bmp, LoadCallback callback) {
		if (view != null) {
			String wanted;
			synchronized (pending) {
				wanted = pending.get(view);
			}
			if (!url.equals(wanted)) {
				return;
			}
			if (bmp != null) {
				view.setImageBitmap(bmp);
			}
		}
		if (callback != null) {
			callback.onImageLoaded(view, url, bmp);
		}
	}

	private static String key(String url, SizeType size) {
		return url + "#" + size.maxEdge;
	}

	/** Loads the bitmap on the calling thread; null when it cannot be had. */
	static Bitmap fetch(Context context, String url, int maxEdge) throws IOException {
		String low = url.toLowerCase();
		if (low.startsWith("http://") || low.startsWith("https://")) {
			File file = download(url);
			return file == null ? null : decodeFile(file.getAbsolutePath(), maxEdge);
		}
		if (low.startsWith("content://") || low.startsWith("android.resource://")) {
			if (context == null) {
				return null;
			}
			Uri uri = Uri.parse(url);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				BitmapFactory.decodeStream(in, null, opts);
			} finally {
				in.close();
			}
			opts = sampled(opts.outWidth, opts.outHeight, maxEdge);
			in = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in, null, opts);
			} finally {
				in.close();
			}
		}
		String path = low.startsWith("file://") ? Uri.parse(url).getPath() : url;
		return new File(path).isFile() ? decodeFile(path, maxEdge) : null;
	}

	private static Bitmap decodeFile(String path, int maxEdge) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		return BitmapFactory.decodeFile(path, sampled(opts.outWidth, opts.outHeight, maxEdge));
	}

	private static BitmapFactory.Options sampled(int w, int h, int maxEdge) {
		int sample = 1;
		int longer = Math.max(w, h);
		while (longer / (sample * 2) >= maxEdge) {
			sample *= 2;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return opts;
	}

	/** The cached download of the URL, fetched first when missing; null when it fails. */
	private static File download(String url) throws IOException {
		File dir = cacheDir != null ? new File(cacheDir) : new File(System.getProperty("java.io.tmpdir"), "ImageCache");
		dir.mkdirs();
		File file = new File(dir, PasswordEncoder.encode(url));
		if (file.isFile() && file.length() > 0) {
			return file;
		}
		HttpResponse response = HttpUtils.execute("GET", url, null, null, null, null);
		if (response == null || response.statusCode != 200) {
			return null;
		}
		File part = new File(dir, file.getName() + "." + Thread.currentThread().getId() + ".part");
		OutputStream out = new FileOutputStream(part);
		try {
			out.write(response.body);
		} finally {
			out.close();
		}
		return part.renameTo(file) ? file : null;
	}
}
