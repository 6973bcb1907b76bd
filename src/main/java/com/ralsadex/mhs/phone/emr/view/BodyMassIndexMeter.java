/*
 * Draws a round meter for one value: four coloured pie sections covering the range up to 30, a
 * needle turned in proportion to the value, a white centre disc, and the value as text. MeterState
 * holds the geometry and the section angles. onSizeChanged recomputes the geometry from the view
 * size and padding, while the angles are computed once from the fixed section bounds. setProgress
 * stores the value and triggers a redraw, and onDraw paints the sections, then the needle and disc
 * on top.
 */
package com.ralsadex.mhs.phone.emr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ralsadex.mhs.android.tools.Logger;

public class BodyMassIndexMeter extends View
{
	private static final String		TAG					= BodyMassIndexMeter.class.getSimpleName();
	private static final boolean	ANIMATE				= true;

	private Drawable				background;

	private MeterState				meterState;
	private Bitmap					needle;
	/**
	 * Total angle of the meter; the sections and the needle both scale into it.
	 */
	private float					sweepAngle			= 360;
	private float					progress			= 0f;
	private int						foregroundColor		= -1;
	/**
	 * -1 as an ARGB int is opaque white, used to fill the canvas.
	 */
	private int						backgroundColor		= -1;

	private static final int		UNSET_VALUE			= -1;
	private static final int		UNSET_COLOR			= -1;
	private static final int		UNSET_SIZE			= -1;
	private static final int		DEFAULT_PADDING		= 10;

	public BodyMassIndexMeter(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		meterState = new MeterState();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		Logger.d(TAG, "onMeasure()");
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Takes the sizes offered by the parent as they are, so the meter fills its space.
		setMeasuredDimension(resolveSize(widthSize, widthMeasureSpec), resolveSize(heightSize, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		Logger.d(TAG, "onSizeChanged()");
		meterState.updateSize(w, h);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Logger.d(TAG, "onDraw()");
		canvas.drawColor(backgroundColor);

		for (int idx = 0; idx < meterState.sectionBounds.length; idx++)
		{
			// Each section is a pie slice from its start angle over its sweep, with angles running
			// clockwise from the three o'clock position.
			canvas.drawArc(meterState.bounds, meterState.sectionAngles[idx][0], meterState.sectionAngles[idx][1],
					meterState.filled, meterState.sectionPaints[idx]);
		}

		drawNeedle(canvas);
	}

	private void drawNeedle(Canvas canvas)
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.save();
		canvas.translate(meterState.centerX, meterState.centerY);
		// Uses the same scale as the sections: progress 22 gives 22 / 30 * 360 = 264 degrees.
		// Values above 30 clamp to a full turn, though the text still shows the raw value.
		float rotationDegrees = progress / meterState.maxValue * sweepAngle;
		if (rotationDegrees > sweepAngle)
			rotationDegrees = sweepAngle;
		Logger.d(TAG, "rotationDegrees=" + rotationDegrees);
		canvas.rotate(rotationDegrees);
		if (needle == null)
		{
			// With no bitmap, a triangle points along the rotated x axis, its base spanning the
			// radius and its tip at markerLength.
			Path path1 = new Path();
			path1.moveTo(0, 0);
			path1.lineTo(0, -meterState.radius / 2);
			path1.lineTo(meterState.markerLength, 0);
			path1.lineTo(0, meterState.radius / 2);
			path1.close();
			canvas.drawPath(path1, paint);
		}
		else
		{
			// The bitmap is offset left by markerLength and centred vertically on the pivot.
			canvas.drawBitmap(needle, -meterState.markerLength, -needle.getHeight() / 2, paint);
		}

		canvas.restore();
		// Drawn after restore, so it is not rotated; the disc covers the needle's base and leaves
		// only its tip over the coloured ring.
		canvas.drawCircle(meterState.centerX, meterState.centerY, meterState.radius, paint);

		paint.setColor(Color.BLACK);
		paint.setTextSize(30);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// Rough centring of text such as "22.0": 30 px left of and 8 px below the centre.
		float textLeft = meterState.centerX - 30.f;
		float textTop = meterState.centerY + 8.f;
		String text = String.valueOf(progress);
		canvas.drawText(text, textLeft, textTop, paint);
	}

	synchronized public void setProgress(float progress)
	{
		// Negative values clamp to 0; there is no upper clamp here.
		this.progress = progress;
		if (this.progress < 0f)
			this.progress = 0f;
		invalidate();
	}

	synchronized public float getMainProgress()
	{
		return progress;
	}

	class MeterState
	{

		public float[]		sectionBounds;
		public float[][]	sectionAngles	= null;
		public Paint[]		sectionPaints	= null;

		/**
		 * Pixels between the outer edge of the coloured sections and the white disc.
		 */
		public static final int	MARGIN		= 40;
		// current state
		public float			maxValue	= 0;
		public String[]			sectionColors;

		public Paint			fillPaint, tintPaint, strokePaint;

		public RectF			bounds;
		public int				strokeWidth;

		public float			radius	= 0;
		public float			centerX, centerY, markerLength;
		public float			lineOffset, markerOffset;

		public boolean			filled	= true;

		public MeterState()
		{
			bounds = new RectF();
			centerX = 0;
			centerY = 0;
			// Initial length, replaced by updateSize once the view has a size.
			markerLength = 100;
			lineOffset = 0;
			markerOffset = 0;
			filled = true;
			strokeWidth = 1;

			// Upper bound of each section's value range; the last one also becomes maxValue.
			sectionBounds = new float[] { 18.5f, 23.9f, 27.9f, 30 };
			sectionColors = new String[] { "#FFCF3F", "#16B100", "#FF6600", "#FF0000" };
			maxValue = sectionBounds[sectionBounds.length - 1];

			// each row holds the start angle and the sweep of one section
			sectionAngles = new float[sectionBounds.length][2];
			// The outer constructor builds this object after the sweepAngle initializer has run.
			// With a 360 sweep and max 30, the bounds map to 222, 286.8, 334.8 and 360 degrees. So
			// the sections start at 0, 222, 286.8 and 334.8 with sweeps of 222, 64.8, 48 and 25.2.
			float angle = 0;
			for (int idx = 0; idx < sectionAngles.length; idx++)
			{
				float sectionAngle = sectionBounds[idx] / maxValue * sweepAngle - angle;
				sectionAngles[idx][0] = angle;
				sectionAngles[idx][1] = sectionAngle;
				angle += sectionAngle;
			}

			sectionPaints = new Paint[sectionBounds.length];

			for (int idx = 0; idx < sectionPaints.length; idx++)
			{
				sectionPaints[idx] = new Paint();
				sectionPaints[idx].setAntiAlias(true);
				sectionPaints[idx].setStyle(Paint.Style.FILL);
				sectionPaints[idx].setStrokeWidth(strokeWidth);
				sectionPaints[idx].setColor(Color.parseColor(sectionColors[idx]));
			}
		}

		public void setLineWidth(int width)
		{
			strokeWidth = width;

			fillPaint.setStrokeWidth(width);
			tintPaint.setStrokeWidth(width);
			strokePaint.setStrokeWidth(width);
		}

		public void setColor(int color)
		{
			fillPaint.setColor(color);
			// Keeps the colour's RGB bits and replaces its alpha with 0x66.
			tintPaint.setColor(0x66000000 | (0xFFFFFF & color));
		}

		public void setFilled(boolean filled)
		{
			this.filled = filled;

			if (filled)
			{
				fillPaint.setStyle(Paint.Style.FILL);
				tintPaint.setStyle(Paint.Style.FILL);
				strokePaint.setStyle(Paint.Style.FILL);
			}
			else
			{
				fillPaint.setStyle(Paint.Style.STROKE);
				tintPaint.setStyle(Paint.Style.STROKE);
				strokePaint.setStyle(Paint.Style.STROKE);
			}
		}

		public void updateSize(int w, int h)
		{
			Logger.d(TAG, "w=" + w + "; h=" + h);
			int paddingLeft = getPaddingLeft();
			int paddingTop = getPaddingTop();
			int paddingRight = getPaddingRight();
			int paddingBottom = getPaddingBottom();

			// Bounds are the largest square inside the padding, centred on the content area.
			float contentW = w - paddingLeft - paddingRight;
			float contentH = h - paddingTop - paddingBottom;
			float side = Math.min(contentW, contentH);
			centerX = paddingLeft + contentW / 2.0f;
			centerY = paddingTop + contentH / 2.0f;
			bounds.set(centerX - side / 2, centerY - side / 2, centerX + side / 2, centerY + side / 2);

			// For a 400 x 300 view with no padding: side 300, centre (200, 150), bounds (50, 0,
			// 350, 300), radius 110 and markerLength 140. The needle tip therefore reaches 30 px
			// into the 40 px coloured ring.
			radius = bounds.width() / 2 - MARGIN;
			markerLength = radius + 3 * 10;
		}
	}
}
