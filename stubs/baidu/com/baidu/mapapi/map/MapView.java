/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView (the SDK and its tiles are not
 * served): a plain view that draws its BaiduMap's lines, markers and location on a blank ground,
 * projected around the map's centre at its zoom (Web Mercator scale). No tiles are fetched.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	private float[] project(LatLng p) {
		double metresPerPixel = 156543.03392 * Math.cos(Math.toRadians(map.center.latitude)) / Math.pow(2, map.zoom);
		double dx = (p.longitude - map.center.longitude) * 111320d * Math.cos(Math.toRadians(map.center.latitude));
		double dy = (p.latitude - map.center.latitude) * 110540d;
		return new float[] { (float) (getWidth() / 2 + dx / metresPerPixel), (float) (getHeight() / 2 - dy / metresPerPixel) };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE3));
		for (Overlay o : map.overlays) {
			if (o instanceof Polyline) {
				Polyline line = (Polyline) o;
				paint.setColor(line.color);
				paint.setStrokeWidth(line.width);
				for (int i = 1; i < line.points.size(); i++) {
					float[] a = project(line.points.get(i - 1));
					float[] b = project(line.points.get(i));
					canvas.drawLine(a[0], a[1], b[0], b[1], paint);
				}
			}
		}
		for (Overlay o : map.overlays) {
			if (o instanceof Marker && ((Marker) o).position != null) {
				float[] a = project(((Marker) o).position);
				paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
				canvas.drawCircle(a[0], a[1], 12, paint);
			}
		}
		MyLocationData me = map.getLocationData();
		if (map.isMyLocationEnabled() && me != null) {
			float[] a = project(new LatLng(me.latitude, me.longitude));
			paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
			canvas.drawCircle(a[0], a[1], 10, paint);
		}
	}
}
