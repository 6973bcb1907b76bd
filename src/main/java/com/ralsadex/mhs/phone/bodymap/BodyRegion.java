/*
 * Holds a named polygon grown by chained addPoint calls and tests by ray casting whether a
 * coordinate lies inside it; addPoint and contains both take the vertical value first and store it
 * as y.
 */
package com.ralsadex.mhs.phone.bodymap;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * A named polygon region used for hit testing.
 */
public class BodyRegion {
	
	private String name;
	private ArrayList<Point> points;
	
	public BodyRegion(String name){
		this.name = name;
		points = new ArrayList<>();
	}
	
	public BodyRegion(String name, ArrayList<Point> points){
		this.name = name;
		this.points = points; 
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public BodyRegion addPoint(int latitude, int longtitude){
		this.points.add(new Point(longtitude, latitude));
		return this;
	}
	
	// ray casting: count the polygon edges crossed by a horizontal ray from pt
	private boolean containsPoint(Point pt)
    {
        // j starts at the last vertex so the first pass tests the closing edge; with no points the
        // loop never runs and false is returned.
        int j = points.size() - 1;
        boolean c = false;
        for (int i = 0; i < points.size(); i++) {
            if ((points.get(i).y > pt.y) != (points.get(j).y > pt.y)) {
                int testx = pt.x;
                // The cast comes before the multiply because products such as 54932 × 1140150
                // overflow int. The divisor is never zero because the if puts the two y values on
                // opposite sides of pt.y.
                long offset = (long) (points.get(j).x - points.get(i).x) * (pt.y - points.get(i).y)
                        / (points.get(j).y - points.get(i).y);
                if (testx < points.get(i).x + offset) {
                    c = !c;
                }
            }
            j = i;
        }
        return c;
    }
	
	public boolean contains(int y, int x){
		return containsPoint(new Point(x, y));
	}
}
