/*
 * Draws a QR scanning overlay: a translucent mask over everything outside a rectangle given by
 * setScanningFrame, a thin border on that rectangle, and short thick accent strokes at its four
 * corners. The paints are built once in the constructor and reused on every onDraw. Nothing is
 * drawn until a non-empty rectangle has been set, and setting one does not itself request a
 * redraw.
 */
package com.ralsadex.mhs.phone.ui.qrscaner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ralsadex.mhs.android.tools.DensityUtils;

public class ScanningFrame extends View {
    private static final long REFRESH_DELAY = 20L;

    private static final int SCAN_LINE_LENGTH = 100;

    /**
     * 角落宽度
     */
    private static final int CORNER_SIZE_DP = 12;

    /**
     * 扫描区域
     */
    private Rect frameRect = null;

    /**
     * 扫描区域外的蒙版
     */
    private Paint maskPaint = null;

    /**
     * 扫描区域边框
     */
    private Paint borderPaint = null;

    /**
     * 扫描区域边框的角落
     */
    private Paint cornerPaint = null;

    /**
     * 扫描线状态监听
     */
    private ScannerLineStateListener lineStateListener = null;

    /**
     * 扫描线状态监听
     */
    public static interface ScannerLineStateListener {

        /**
         * 扫描线一次移动完成
         */
        public void onScannerLineStateChanged();
    }

    public ScanningFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#70000000"));

        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#f2f2f3"));
        borderPaint.setStyle(Paint.Style.STROKE);

        cornerPaint = new Paint();
        cornerPaint.setColor(Color.parseColor("#1abc9c"));
        // The stroke width is 8 dp converted to pixels. Because onDraw clips to the rectangle,
        // only the inner half of each corner stroke that runs along the border shows.
        cornerPaint.setStrokeWidth(DensityUtils.dipToPx(getContext(), 8));
        cornerPaint.setStrokeCap(Paint.Cap.SQUARE);
    }

    /**
     * 设置扫描区域
     *
     * @param rect
     */
    public void setScanningFrame(Rect rect) {
        // Keeps the caller's Rect object itself, so later changes to that object show on the next
        // draw.
        frameRect = rect;
    }

    /**
     * 绘制扫描区域边框
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // A rectangle with zero or negative width or height counts as empty, so in that case not
        // even the mask is drawn.
        if (frameRect == null || frameRect.isEmpty()) {
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // 绘制四周阴影
        canvas.drawRect(0, 0, width, frameRect.top, maskPaint);
        // The four mask bands tile the area around the rectangle. The side bands span from top to
        // bottom+1, and the right and bottom bands start one pixel past the edge. For a frame of
        // 100,200,300,400 this leaves x from 100 to 300 and y from 200 to 400, inclusive,
        // unmasked.
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom + 1,
                maskPaint);
        canvas.drawRect(frameRect.right + 1, frameRect.top, width,
                frameRect.bottom + 1, maskPaint);
        canvas.drawRect(0, frameRect.bottom + 1, width, height, maskPaint);

        // 绘制边框
        canvas.drawRect(frameRect, borderPaint);

        // save and restore bracket the clip so it limits only the corner strokes and does not
        // outlast this drawing.
        canvas.save();
        canvas.clipRect(frameRect);

        // 绘制边框左上角
        int cornerSize = DensityUtils.dipToPx(getContext(), CORNER_SIZE_DP);
        canvas.drawLine(frameRect.left, frameRect.top, frameRect.left
                + cornerSize, frameRect.top, cornerPaint);
        canvas.drawLine(frameRect.left, frameRect.top, frameRect.left, frameRect.top
                + cornerSize, cornerPaint);
        // 绘制边框上边沿右边角
        canvas.drawLine(frameRect.right - cornerSize, frameRect.top, frameRect.right,
                frameRect.top, cornerPaint);
        canvas.drawLine(frameRect.right, frameRect.top, frameRect.right, frameRect.top
                + cornerSize, cornerPaint);
        // 绘制边框左下角
        canvas.drawLine(frameRect.left, frameRect.bottom - cornerSize, frameRect.left,
                frameRect.bottom, cornerPaint);
        canvas.drawLine(frameRect.left, frameRect.bottom, frameRect.left
                + cornerSize, frameRect.bottom, cornerPaint);
        // 绘制边框右下角
        canvas.drawLine(frameRect.right - cornerSize, frameRect.bottom, frameRect.right,
                frameRect.bottom, cornerPaint);
        canvas.drawLine(frameRect.right, frameRect.bottom - cornerSize, frameRect.right,
                frameRect.bottom, cornerPaint);

        canvas.restore();
    }

    public void setOnScannerLineStateListener(
            ScannerLineStateListener listener) {
        lineStateListener = listener;
    }
}
