/*
 * Stand-in for the Baidu map SDK demo's com.baidu.mapapi.overlayutil.OverlayManager (not served):
 * puts a group of overlays on a BaiduMap and frames them.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	protected final BaiduMap baiduMap;
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	/** The overlays to add. */
	public abstract List<OverlayOptions> getOverlayOptions();

	/** The points zoomToSpan frames. */
	protected abstract List<LatLng> getSpanPoints();

	public final void addToMap() {
		removeFromMap();
		List<OverlayOptions> options = getOverlayOptions();
		if (options != null) {
			for (OverlayOptions o : options) {
				overlays.add(baiduMap.addOverlay(o));
			}
		}
	}

	public final void removeFromMap() {
		for (Overlay o : overlays) {
			o.remove();
		}
		overlays.clear();
	}

	/** Centres the map on the overlays and zooms so that they fit (about 500 px). */
	public void zoomToSpan() {
		List<LatLng> points = getSpanPoints();
		if (points == null || points.isEmpty()) {
			return;
		}
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLng p : points) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		LatLng centre = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
		double span = Math.max(new LatLng(minLat, minLng).distanceTo(new LatLng(maxLat, maxLng)), 50d);
		double metresPerPixel = span / 500d;
		float zoom = (float) (Math.log(156543.03392 * Math.cos(Math.toRadians(centre.latitude)) / metresPerPixel) / Math.log(2));
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(centre, zoom));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
