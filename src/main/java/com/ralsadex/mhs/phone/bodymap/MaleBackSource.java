/*
 * Builds the back-view regions as fixed quadrilaterals in one shared coordinate space and hands
 * them out as a list. The first addPoint argument is vertical, falling from about 18.7 million at
 * head to about -17.9 million at feet. The second is horizontal: negative for the fields named
 * Left, positive for those named Right, with the trunk regions straddling zero.
 */
package com.ralsadex.mhs.phone.bodymap;

import java.util.ArrayList;
import java.util.List;

/**
 * Define male back body regions
 */
public class MaleBackSource {

	private BodyRegion head = new BodyRegion("头部");
	private BodyRegion neck = new BodyRegion("颈部");
	private BodyRegion back = new BodyRegion("背部");
	private BodyRegion waist = new BodyRegion("腰部");
	private BodyRegion buttock = new BodyRegion("臀部");
	private BodyRegion lowerLimbs = new BodyRegion("下肢");
	private BodyRegion feet = new BodyRegion("足部");
	/**
	 * handLeft and handRight carry the same name, as do all four upper-limb regions, so a name
	 * alone does not tell the side.
	 */
	private BodyRegion handLeft = new BodyRegion("手部");
	private BodyRegion handRight = new BodyRegion("手部");
	
	private BodyRegion upperLimbOuterLeft = new BodyRegion("上肢");
	private BodyRegion upperLimbInnerLeft = new BodyRegion("上肢");
	
	private BodyRegion upperLimbInnerRight = new BodyRegion("上肢");
	private BodyRegion upperLimbOuterRight = new BodyRegion("上肢");
	
	/**
	 * Each region lists its corners in order around its edge, from the upper negative-horizontal
	 * corner through the upper positive, lower positive and lower negative ones; out of order, the
	 * ray-casting edges would cross. Neighbours leave gaps. At horizontal 0, vertical 14700000 is
	 * below head's bottom edge (about 14.84 million there) and above neck's top edge (about 14.65
	 * million), so neither region contains it.
	 */
	public MaleBackSource(){
		
		//head 
		head.addPoint(18708691,-1724853)
		.addPoint(18739906, 1823730)
		.addPoint(14859850, 1878662)
		.addPoint(14827991, -1746826);
		
		//neck
		neck.addPoint(14657997, -1296386)
		.addPoint(14636738, 1318359)
		.addPoint(13571241, 1362304)
		.addPoint(13603278, -1274414);
		
		//back
		back.addPoint(13282718, -2889404)
		.addPoint(13261333, 2966308)
		.addPoint(7819847, 2878417)
		.addPoint(7819847, -2900390);
		
		//waist
		waist.addPoint(7580327, -2779541)
		.addPoint(7525872, 2779541)
		.addPoint(4346411, 2801513)
		.addPoint(4346411, -2779541);
		
		//buttock
		buttock.addPoint(4006740, -3471679)
		.addPoint(4039617, 3526611)
		.addPoint(-801975, 3603515)
		.addPoint(-801975, -3526611);
		
		//lowerLimbs
		lowerLimbs.addPoint(-1131518, -3559570)
		.addPoint(-1131518, 3570556)
		.addPoint(-15209987, 3504638)
		.addPoint(-15156973, -3438720);
		
		//feet
		feet.addPoint(-15432500, -2658691)
		.addPoint(-15432500, 2592773)
		.addPoint(-17905568, 2570800)
		.addPoint(-17884659, -2658691);
		
		//HandLeft
		handLeft.addPoint(2515061, -7196044)
		.addPoint(2569938, -4713134)
		.addPoint(-65917, -4735107)
		.addPoint(-43945, -7196044);
		
		//HandRight
		handRight.addPoint(2394322, 4724121)
		.addPoint(2471157, 7108154)
		.addPoint(-87890, 7185058)
		.addPoint(-142822, 4702148);
		
		//upperLimbOuterLeft
		upperLimbOuterLeft.addPoint(13218555, -5866699)
		.addPoint(13250639, -3153076)
		.addPoint(4444997, -3164062)
		.addPoint(4444997, -5844726);
		
		//upperLimbInnerLeft
		upperLimbInnerLeft.addPoint(4138243, -6207275)
		.addPoint(4116327, -4416503)
		.addPoint(2800398, -4438476)
		.addPoint(2855262, -6207275);
		
		//upperLimbInnerRight
		upperLimbInnerRight.addPoint(13272026, 3153076)
		.addPoint(13272026,5965576)
		.addPoint(4412136,5932617)
		.addPoint(4434044,3229980);
		
		//upperLimbOuterRight
		upperLimbOuterRight.addPoint(4149200,4427490)
		.addPoint(4171115,6229248)
		.addPoint(2701635,6174316)
		.addPoint(2668712,4460449);
	}

	/**
	 * Builds a new list on each call but returns the same region objects every time, in the order
	 * added here.
	 */
	public List<BodyRegion> getRegions() {
		List<BodyRegion> source = new ArrayList<BodyRegion>();
		source.add(head);
		source.add(neck);
		source.add(back);
		source.add(waist);
		source.add(buttock);
		source.add(lowerLimbs);
		source.add(feet);
		source.add(handLeft);
		source.add(handRight);
		source.add(upperLimbOuterLeft);
		source.add(upperLimbInnerLeft);
		source.add(upperLimbInnerRight);
		source.add(upperLimbOuterRight);
		return source;
	}

}
