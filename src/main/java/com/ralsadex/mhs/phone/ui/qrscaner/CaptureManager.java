/*
 * Runs a scanning session. openCamera builds a CameraManager with CameraConfigProvider for
 * parameters and CameraEventAdapter for callbacks. When the preview starts, the adapter calls
 * startDecoding, which creates a ZXingDecoder that crops frames through CropRectProvider and
 * reports through DecodeResultHandler to the registered ResultListeners. The helpers read the
 * package-private fields context, framingRectProvider, frameDecoder and resultListeners directly,
 * so those fields are shared state. closeCamera drops only the camera, while release also clears
 * the listeners.
 */
package com.ralsadex.mhs.phone.ui.qrscaner;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.ralsadex.mhs.phone.ui.qrscaner.camera.CameraManager;
import com.ralsadex.mhs.phone.ui.qrscaner.decoder.ZXingDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 提供摄像头管理与扫描解码流程的作用
 * 
 */
public class CaptureManager {
	/** 扫描区域四边裁剪的余量(像素单位数) */
	static final int CROP_PADDING = 20;
	
	/** 尺寸格式解析匹配规则 */
	static final Pattern SIZE_SEPARATOR = Pattern.compile(",");
	
	/**
	 *  取景区域大小计算提供者<br>
	 * 用于提供相机取景框，预览，扫描分析区域提供的数据源
	 */
	public interface FramingRectProvider {
		/**
		 * 返回屏幕上的取景区域
		 * @param context 调用传参的上下文
		 * 
		 * @return 取景区域，其值以类似扫描区域，会在该区域内计算取景窗口的坐标点
		 */
		Rect getFramingRect(Context context);

		/**
		 * 根据实际预览图像大小，计算以预览图像坐标为参照的扫描区域结果
		 * 
		 * @param context 运行传参的上下文对象
		 * @param preview 预览图像大小
		 * @return 预览图像大小的扫描区域，计算后具有预览图像尺寸区域大小的扫描区域
		 */
		Rect getFramingRectInPreview(Context context, Point preview);
	}
	
	/**
	 * 扫描结果监听接口
	 * 
	 */
	public interface ResultListener {
		/**
		 * 扫描结果回发
		 * 
		 * @param result 识别结果
		 */
		public void onResult(String result);
	}
	
	/**
	 * Used by the helper classes to reach window and system services.
	 */
	Context context = null;
	private CameraManager cameraManager = null;
	FramingRectProvider framingRectProvider = null;
	/**
	 * Created once on the first preview start and not reset by closeCamera, so a reopened camera
	 * feeds the same decoder.
	 */
	ZXingDecoder frameDecoder = null;
	/**
	 * DecodeResultHandler reads this list directly; addResultListener keeps out null and duplicate
	 * entries.
	 */
	List<ResultListener> resultListeners = new ArrayList<CaptureManager.ResultListener>();
	
	/**
	 * 初始化一个捕获扫描管理者
	 * @param context 调用传参的上下文
	 * @param framingRectProvider 取景区域计算与提供的实现
	 */
	public CaptureManager(Context context, FramingRectProvider framingRectProvider) {
		this.context = context;
		this.framingRectProvider = framingRectProvider;
	}
	
	/**
	 * 打开并预览相机捕获扫描的图片数据
	 * 
	 * @param surfaceHolder 用于捕获并预览图片数据的surface
	 * @return 开启相机及预览显示是否成功
	 */
	public boolean openCamera(SurfaceHolder surfaceHolder) {
		// A non-null manager means the camera was already opened, so repeated calls (from
		// surfaceCreated and from onResume) return true without reopening it.
		if (this.cameraManager == null) {
			if (surfaceHolder == null) {
				return false;
			}
			
			this.cameraManager = new CameraManager(this.context, new CameraConfigProvider(this));
			this.cameraManager.addCallback(new CameraEventAdapter(this));
			
			//打开摄像头实例
			if (!this.cameraManager.openCamera(surfaceHolder)) {
				// A failure at either stage releases the half-built manager so that the next call
				// starts fresh.
				this.closeCamera();
			}
			
			//开启预览图像数据
			else if (!this.cameraManager.startPreview()) {
				this.closeCamera();
			}
			
			else {
				return true;
			}
			
			return false;
		}
		return true;
	}
	
	
	/**
	 * 开始解析已捕捉的图像帧
	 */
	protected void startDecoding() {
		// The guard stops a preview restart from creating a second decoder.
		if (this.frameDecoder == null) {
			this.frameDecoder = new ZXingDecoder(this.context);
			this.frameDecoder.start(new CropRectProvider(this));
			this.frameDecoder.addListener(new DecodeResultHandler(this));
		}
	}
	
	/**
	 * 关闭并释放相机
	 */
	public void closeCamera() {
		if (this.cameraManager != null) {
			this.cameraManager.release();
			this.cameraManager = null;
		}
	}
	
	/**
	 * 重新开始预览
	 */
	public void requestPreviewFrame() {
		if (this.cameraManager != null) {
			this.cameraManager.restartPreview();
		}
	}
	
	@Deprecated
	public void deprecatedNoOp() {
		
	}
	
	/**
	 * 中止捕获，释放相机
	 */
	public void onPause() {
		this.closeCamera();
	}

	/**
	 * 释放所有扫描识别捕获相关的资源
	 */
	public void release() {
		this.closeCamera();
		this.resultListeners.clear();
	}
	
	//监听扫描结果
	public void addResultListener(ResultListener listener) {
		if (listener != null && !this.resultListeners.contains(listener)) {
			this.resultListeners.add(listener);
		}
	}
	
	//移除结果监听
	public void removeResultListener(ResultListener listener) {
		if (listener != null) {
			try {
				this.resultListeners.remove(listener);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 获取扫描区域的取景提供者
	 * @return 返回取景区域的实例
	 */
	public FramingRectProvider getFramingRectProvider() {
		return this.framingRectProvider;
	}
}
