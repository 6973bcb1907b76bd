/*
 * Loads bitmaps from local storage, either asynchronously through a soft-reference cache or
 * synchronously through static helpers for plain and encrypted files. loadImage looks up callback
 * key plus path in softCache and calls back at once on a hit. On a miss it starts a LoadThread
 * that decodes with loadLocalImage and hands the bitmap to cacheAndNotify, which caches a
 * BitmapDrawable and posts it to a CallbackHandler so the callback runs on the thread that called
 * loadImage. Every decode shares the static decodeOptions: the constructor resets them, the static
 * loaders create them when null, and each load overwrites inSampleSize.
 */
package com.ralsadex.mhs.phone.emr.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.hello.CipherHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Loading image from file system. <br>
 * 
 */
public class ImageLoader {
	
	/**
	 * Callback for load complete.
	 */
	public static interface ImageCallback {
		
		/**
		 * Loaded image.
		 * 
		 * @param drawable
		 *            drawable
		 */
		abstract void onImageLoaded(Drawable drawable);
		
		/**
		 * 用于检测加载完成的图像是否与目标一致的Key
		 */
		abstract String getImageKey();
	}
	
	/**
	 * <p>SOFT缓存Map, 内存不足时由系统回收</p>
	 * 
	 * @see SoftReference
	 * @see HashMap
	 */
	private Map<String, SoftReference<Drawable>> softCache = new HashMap<String, SoftReference<Drawable>>();
	
	/**
	 * Prefix used after the callback key in cache keys when path is null, as the base of the save
	 * directory, and as the start of each file name in loadLocalImage.
	 */
	private static final String emptyPath = "";
	
	/** decode时使用SampleSize和RGB_565依然可能会OutOfMemory!!! */
	public static BitmapFactory.Options decodeOptions;
	
	private static final String logTag = ImageLoader.class.getSimpleName();
	
	/**
	 * Initializes the shared decode options.
	 */
	public ImageLoader() {
		// Replacing the static options means every new loader resets the settings seen by all
		// static loaders too. An inSampleSize of 4 decodes at a quarter of each side, so a
		// 2000x1600 file becomes 500x400, one sixteenth of the pixels.
		decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;  //把原来的ARGB_8888去掉A通道，改用16位每象素，节约内存
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;
        decodeOptions.inSampleSize = 4;
	}
	
	/**
	 * Loading image.
	 * 
	 * @param path
	 *            Local file path.
	 * @param callback
	 *            Callback for load complete.
	 * @param sampleSize
	 *            Examples: loader.loadImage(imgPath, 4, this);
	 */
	public void loadImage(String path, int sampleSize, ImageCallback callback) {
		// Without a callback or with a null image key nothing happens and no callback ever fires,
		// because the key prefixes the cache key and LoadThread also uses it as the directory to
		// read from.
		if (callback != null && callback.getImageKey() != null) {
			// For example key "/sdcard/pics/" and path "a.png" give cache key
			// "/sdcard/pics/a.png"; a null path adds emptyPath instead.
			String cacheKey = callback.getImageKey() + (path == null ? emptyPath : path);
			if (softCache.containsKey(cacheKey)) {
				SoftReference<Drawable> softReference = softCache.get(cacheKey);
				// An entry whose drawable was already reclaimed fails this check and falls through
				// to a reload, whose cacheAndNotify overwrites the stale entry.
				if (softReference.get() != null) {
					Logger.d(logTag, "Loading image from SoftCache: " + cacheKey);
					if (callback != null) {
						// A hit calls back synchronously on the calling thread, before loadImage
						// returns, and starts no thread.
						callback.onImageLoaded(softReference.get());
					}
					return;
				}
			}
			
			// Handler's default constructor binds to the looper of the current thread, so
			// loadImage has to be called on a thread with a looper, and the callback later runs on
			// that thread.
			Handler handler = new CallbackHandler(this, callback);
			
			// 通过handler回调到UI线程(loadImage时应该是UI线程)
			LoadThread loadThread = new LoadThread(this, callback, path, sampleSize, cacheKey, handler);
			// Every miss starts its own thread; two misses for the same key before the first load
			// finishes each decode the file and each call back.
			loadThread.start();
		}
	}

	/**
	 * 加入缓存，同时通过handler将其回传到UI线程中
	 * @param cacheKey
	 * @param bitmap
	 * @param handler
	 * @param callback
	 */
	void cacheAndNotify(String cacheKey, Bitmap bitmap, Handler handler, ImageCallback callback) {
		// Runs on the LoadThread. The same drawable goes into the cache and into the message, so
		// later cache hits hand out that instance.
		Drawable drawable = new BitmapDrawable(bitmap);
		softCache.put(cacheKey, new SoftReference<Drawable>(drawable));
		// With a null handler the drawable is only cached and no callback runs.
		if (handler != null) {
			// The what code 0 is not checked; CallbackHandler only casts obj to Drawable.
			Message message = handler.obtainMessage(0, drawable);
            handler.sendMessage(message);
		}
	}
	
	/**
     * 将Bitmap以文件形式保存到SD卡中，path为sd卡中的位置
     * @param bitmap 要写入到SD卡上的图象
     * @throws IOException
     */
    public void saveToSdCard(Bitmap bitmap, String path, String filename) throws IOException {
 
        String storageDirectory = null;
        if (emptyPath != null) {
            storageDirectory = emptyPath;
        
            // The directory is storageDirectory followed by path and is created with any missing
            // parents; if it still does not exist, opening the stream below throws an IOException
            // to the caller.
            File f = new File(storageDirectory + path);
            if (!f.exists()) {
                f.mkdirs(); // 不存在则先创建
            }
            
            // 文件流写入到SD卡上
            f = new File(f, filename);
            Logger.d(logTag, "Saved to SD card path = " + f.getAbsolutePath());
    
            // BufferedOutputStream中设置了写入缓冲区大小
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(f), 8192);
            try {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream);
                bufferedOutputStream.flush(); //刷新此缓冲的输出流，保证数据全部都能写出
            } finally {
                // Closing in finally releases the file even when compress or flush throws; that
                // exception still propagates.
                bufferedOutputStream.close(); //关闭此输出流并释放与此流有关的所有系统资源
            }
        }
    }
    
    
    /**
     * Load image from local storage.
     * 
     * @param fullPath e.g."/sdcard/dirr/ or file:/data/data/"
     * @param filename e.g. filename to join, combine should follow slash("/")
     * @param inSampleSize
     * @return Loaded image
     */
    public static Bitmap loadLocalImage(String fullPath, String filename, int inSampleSize) {
        //decode时使用SampleSize和RGB_565依然可能会OutOfMemory!!!
        if (decodeOptions == null) {
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;  //把原来的ARGB_8888去掉A通道，改用16位每象素，节约内存
            decodeOptions.inPurgeable = true;
            decodeOptions.inInputShareable = true;
            decodeOptions.inSampleSize = 4;
        }
        
        // Builds emptyPath, then fullPath, then "/" only when filename is given and fullPath lacks
        // a trailing slash: "/sdcard/pics" or "/sdcard/pics/" with "a.png" both give
        // "/sdcard/pics/a.png", and a null filename leaves fullPath alone.
        StringBuffer sbFilename = new StringBuffer(emptyPath);
        sbFilename.append(fullPath);
        if (filename != null) {
            if (!fullPath.endsWith("/")) {
                sbFilename.append("/");
            }
            sbFilename.append(filename);
        }
        
        Bitmap bitmap = null;
        Logger.d(logTag, "Loading image from Local-Storage: " + sbFilename.toString());
        File imgFile = new File(sbFilename.toString());
        // A missing file is only logged and null is returned, which makes LoadThread skip its
        // callback.
        if (imgFile.exists()) {
            // Written into the shared static options, so in these loaders the default of 4 is
            // always replaced before decoding.
            decodeOptions.inSampleSize = inSampleSize;
            // decodeFile returns null when the data cannot be decoded, so callers have to handle
            // null even when the file exists.
            bitmap = BitmapFactory.decodeFile(sbFilename.toString(), decodeOptions);
        } else {
            Logger.d(logTag, "Loading image from Local-Storage failed!");
        }
        
        return bitmap;
    }
    
    
    public static Bitmap loadEncryptedImage(Context context, String fullPath, String filename, int inSampleSize) {
        // Joins with no separator, unlike loadLocalImage: "/sdcard/pics/" and "a.png" give
        // "/sdcard/pics/a.png", but "/sdcard/pics" gives "/sdcard/picsa.png", so fullPath needs
        // its trailing slash.
        return loadEncryptedImageFile(context, fullPath + filename, inSampleSize);
    }
    
    /**
     * 
     * @param context 程序上下文
     * @param fullPath e.g."/sdcard/dirr/ or file:/data/data/"
     * @param inSampleSize
     */
    public static Bitmap loadEncryptedImageFile(Context context, String fullPath, int inSampleSize) {
        // Creates the shared options on first use when no ImageLoader has been constructed.
        if (decodeOptions == null) {
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;  //把原来的ARGB_8888去掉A通道，改用16位每象素，节约内存
            decodeOptions.inPurgeable = true;
            decodeOptions.inInputShareable = true;
            decodeOptions.inSampleSize = 4;
        }
        
        Bitmap bitmap = null;
        File imgFile = new File(fullPath);
        Logger.d(logTag, "loadEncryptedImageFile(from Local-Storage): " + imgFile.toString());
        if (imgFile.exists()) {
            decodeOptions.inSampleSize = inSampleSize;
            try {
                // The decrypted bytes are decoded in memory. Any exception in decryption or
                // decoding, including a null array from decryptFile, is caught and printed, and
                // bitmap stays null.
                byte[] bytArrImg = CipherHelper.getInstance().decryptFile(context, imgFile.toString());
                bitmap = BitmapFactory.decodeByteArray(bytArrImg, 0, bytArrImg.length, decodeOptions);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Logger.d(logTag, "Loading image from Local-Storage failed!");
        }
        
        return bitmap;
    }    

	
}
