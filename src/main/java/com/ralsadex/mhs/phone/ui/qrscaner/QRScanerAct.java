/*
 * Shows the camera preview with an animated scanning frame and returns the decoded text under
 * EXTRA_RESULT. Scanning begins from the surface callback, or from onResume when the surface
 * outlived a pause. startScanner creates the CaptureManager once and opens the camera each time it
 * runs. onPause closes only the camera and keeps the manager and its listener for resuming, while
 * onDestroy releases both the manager and the beeper. Optional EXTRA_TIP text appears just below
 * the framing square.
 */
package com.ralsadex.mhs.phone.ui.qrscaner;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.mhs.android.tools.DensityUtils;
import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.ui.qrscaner.view.ScanningLineFrame;

public class QRScanerAct extends BaseModulesActivity {
	/** 取扫描结果的扫描结果Extra */
	public static final String EXTRA_RESULT = "result";
	
	/** 设置的提示信息 */
	public static final String EXTRA_TIP = "tip";
	
	private ScanningLineFrame scanningLine = null;
	private SurfaceView previewView;
	private TextView tipView;
	
	/**
	 * Package-private because ScanLineStateListener and ScanResultCallback read it, and
	 * ScanResultCallback sets it to null after a result.
	 */
	CaptureManager captureManager = null;
	BeepVibrator beepManager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_qrscaner);
		initViews();
		setupTip();
	}
	
	
	/**
	 * 配置提示信息
	 */
	private void setupTip() {
		// Created before scanning starts, since ScanResultCallback uses it without a null check.
		this.beepManager = new BeepVibrator(this);
		String tips = getIntent().getStringExtra(EXTRA_TIP);
		if (!TextUtils.isEmpty(tips)) {
			this.tipView.setText(tips);
		}
	}
	
	/**
	 * 预览界面创建后，打开相机并开启扫描
	 */
	final void startScanner() {
		// Reusing the manager across pause and resume means the result listener is registered only
		// once.
		if (this.captureManager == null) {
			this.captureManager = new CaptureManager(this.getApplicationContext(), new DefaultFramingRectProvider());
			this.captureManager.addResultListener(new ScanResultCallback(this));
		}
		
		// The activity cannot scan without the camera, so a failure ends it.
		if (!this.captureManager.openCamera(this.previewView.getHolder())) {
			Toast.makeText(this, "打开相机失败，请确认系统允许应用使用相机", Toast.LENGTH_SHORT).show();
			this.finish();
		} else {
			//根据取景大小配置扫描线条框
			Rect rect = this.captureManager.getFramingRectProvider().getFramingRect(this);
			this.scanningLine.setScanningFrame(rect);
			this.scanningLine.setOnScannerLineStateListener(new ScanLineStateListener(this));
			
			if (!TextUtils.isEmpty(this.tipView.getText())) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.tipView.getLayoutParams();
				// Places the tip 20 dp below the square's bottom edge.
				params.topMargin = rect.bottom + DensityUtils.dipToPx(this, 20.0F);
				this.tipView.setLayoutParams(params);
				this.tipView.setVisibility(View.VISIBLE);
			} else {
				this.tipView.setVisibility(View.GONE);
			}
		}
		
	}

	/**
	 * 初始化视图UI对象
	 */
	private void initViews() {
		//设置标题栏
		TitleBarHelper.setTitle(this, R.string.utilities_scanning);
		TitleBarHelper.setOnBackClickListener(this, new FinishClickListener(this));
		
		//扫描线条
		this.scanningLine = (ScanningLineFrame) this.findViewById(R.id.vScanningLine);
		
		//预览视窗
		this.previewView = (SurfaceView) this.findViewById(R.id.vSurfacePrev);
		this.previewView.getHolder().addCallback(new PreviewSurfaceCallback(this));
		
		this.tipView = (TextView) this.findViewById(R.id.vTip);
	}

	@Override
	protected void onDestroy() {
		if (this.captureManager != null) {
			this.captureManager.release();
			this.captureManager = null;
		}
		
		if (this.beepManager != null) {
			this.beepManager.release();
			this.beepManager = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (this.captureManager != null) {
			this.captureManager.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the preview surface outlived the pause, surfaceCreated will not run again.
		Surface surface = this.previewView.getHolder().getSurface();
		// A non-null manager means scanning ran before. On first launch it is still null, and
		// surfaceCreated starts the scanner instead.
		if (this.captureManager != null && surface != null && surface.isValid()) {
			startScanner();
		}
	}
}
