package com.ralsadex.mhs.phone.ui.graphview;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of one series of a GraphView; graphs showing it redraw when the points change.
 */
public class GraphDataSet {

	private GraphView.DataPoint[] points;
	private final List<GraphView> graphs = new ArrayList<GraphView>();

	public GraphDataSet(GraphView.DataPoint[] points) {
		this.points = points;
	}

	public GraphView.DataPoint[] getPoints() {
		return points;
	}

	public void resetData(GraphView.DataPoint[] points) {
		this.points = points;
		for (GraphView g : graphs) {
			g.onDataChanged();
		}
	}

	public void setPoints(GraphView.DataPoint[] points) {
		resetData(points);
	}

	void addGraph(GraphView graph) {
		if (!graphs.contains(graph)) {
			graphs.add(graph);
		}
	}
}
