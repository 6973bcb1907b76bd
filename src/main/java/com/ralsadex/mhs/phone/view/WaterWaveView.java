package com.ralsadex.mhs.phone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A cup of water: the water level is the volume drunk against the reference volume, drawn as
 * moving waves (each WaveConfig: wave length in pixels, speed in pixels per tick, opacity).
 */
public class WaterWaveView extends View {

	/** One wave: its length (px), speed (px per tick) and opacity (0..1). */
	public class WaveConfig {
		final int length;
		final int speed;
		final float alpha;
		float phase;

		public WaveConfig(int length, int speed, float alpha) {
			this.length = Math.max(1, length);
			this.speed = speed;
			this.alpha = alpha;
		}
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private List<WaveConfig> waves = new ArrayList<WaveConfig>();
	private int reference = 1;
	private float level;
	private float shownLevel;
	private long interval;
	private int waterColor = 0xFF4FC3F7;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			for (WaveConfig w : waves) {
				w.phase = (w.phase + w.speed) % w.length;
			}
			shownLevel += (level - shownLevel) * 0.2f;
			invalidate();
			if (interval > 0) {
				postDelayed(this, interval);
			}
		}
	};

	public WaterWaveView(Context context) {
		super(context);
	}

	public WaterWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWaves(List<WaveConfig> configs, int referenceVolume) {
		waves = configs == null ? new ArrayList<WaveConfig>() : configs;
		reference = Math.max(1, referenceVolume);
		invalidate();
	}

	/** The volume drunk; the water rises to volume / reference (at most full). */
	public void setWaterLevel(int volume, boolean animate) {
		level = Math.min(1f, Math.max(0f, volume / (float) reference));
		if (!animate) {
			shownLevel = level;
		}
		invalidate();
	}

	public void setWaterColor(int color) {
		waterColor = color;
		invalidate();
	}

	/** Moves the waves every intervalMs. */
	public void start(long intervalMs) {
		stop();
		interval = intervalMs;
		post(tick);
	}

	public void stop() {
		interval = 0;
		removeCallbacks(tick);
	}

	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		float surface = h * (1 - shownLevel);
		float amplitude = h * 0.03f;
		paint.setColor(waterColor);
		for (WaveConfig wave : waves) {
			path.reset();
			path.moveTo(0, h);
			for (int x = 0; x <= w; x += 4) {
				double a = 2 * Math.PI * (x + wave.phase) / wave.length;
				path.lineTo(x, (float) (surface + amplitude * Math.sin(a)));
			}
			path.lineTo(w, h);
			path.close();
			paint.setAlpha((int) (255 * wave.alpha));
			canvas.drawPath(path, paint);
		}
		if (waves.isEmpty()) {
			canvas.drawRect(0, surface, w, h, paint);
		}
		paint.setAlpha(255);
	}
}
