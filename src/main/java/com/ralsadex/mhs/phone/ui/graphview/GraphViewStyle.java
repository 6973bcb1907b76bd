/*
 * Plain settings holder that GraphView reads directly while drawing. Setters only change fields,
 * so a change shows the next time the graph redraws, e.g. after setGraphViewStyle.
 */
package com.ralsadex.mhs.phone.ui.graphview;

import android.graphics.Color;

/**
 * Look of a GraphView: text, grid, labels, axis and background colours.
 */
public class GraphViewStyle {

	public enum GridOrientation {
		HORIZONTAL, VERTICAL, BOTH, NONE
	}

	float textSize = 15f;
	int textColor = Color.DKGRAY;
	int gridColor = Color.LTGRAY;
	int axisColor = Color.GRAY;
	/**
	 * Transparent (0) makes GraphView skip filling the whole view; the same holds for
	 * gridBackgroundColor and the plot area.
	 */
	int backgroundColor = Color.TRANSPARENT;
	int gridBackgroundColor = Color.TRANSPARENT;
	int verticalLabelsColor = Color.DKGRAY;
	int horizontalLabelsColor = Color.DKGRAY;
	/**
	 * GraphView draws horizontal grid lines for HORIZONTAL and BOTH, and draws no vertical lines
	 * for any value.
	 */
	GridOrientation gridOrientation = GridOrientation.BOTH;

	public void setTextSize(float size) {
		textSize = size;
	}

	public void setTextColor(int color) {
		// Also sets both label colours; a later setVerticalLabelsColor or setHorizontalLabelsColor
		// overrides just one of them.
		textColor = color;
		verticalLabelsColor = color;
		horizontalLabelsColor = color;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public void setAxisColor(int color) {
		axisColor = color;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setGridBackgroundColor(int color) {
		gridBackgroundColor = color;
	}

	public void setVerticalLabelsColor(int color) {
		verticalLabelsColor = color;
	}

	public void setHorizontalLabelsColor(int color) {
		horizontalLabelsColor = color;
	}

	public void setGridOrientation(GridOrientation orientation) {
		gridOrientation = orientation;
	}
}
