/*
 * Builds the back-view body map as fourteen labelled regions. Each region is a BodyRegion given
 * four integer corner points in the constructor through chained addPoint calls. Across the data,
 * the first value of a point grows toward the head, from about -18.6 million at the feet to about
 * 18.9 million at the head. The second value is negative for regions named left and positive for
 * those named right. getRegions hands out all fourteen in a new list, so each caller gets the same
 * region objects but its own list.
 */
package com.ralsadex.mhs.phone.bodymap;

import java.util.ArrayList;
import java.util.List;

public class BodyBackRegions {

    /**
     * Each field holds one region created in the constructor, and nothing in this class replaces
     * it, so every list from getRegions refers to these same objects.
     */
    private BodyRegion head;
    private BodyRegion neck;
    private BodyRegion back;
    private BodyRegion waist;
    private BodyRegion buttock;
    private BodyRegion lowerLimbs;
    private BodyRegion footLeft;
    private BodyRegion footRight;
    private BodyRegion handLeft;
    private BodyRegion handRight;
    private BodyRegion upperLimbOuterLeft;
    private BodyRegion upperLimbInnerLeft;
    private BodyRegion upperLimbInnerRight;
    private BodyRegion upperLimbOuterRight;

    /**
     * The four upper-limb regions all carry the label 上肢, as on the front view. 足部 and 手部 are
     * each shared by two regions.
     */
    public BodyBackRegions() {
        // Regions that share a label are still separate objects with separate points, so the label
        // alone does not tell left from right.
        this.head = new BodyRegion("头部");
        this.neck = new BodyRegion("颈部");
        this.back = new BodyRegion("背部");
        this.waist = new BodyRegion("腰部");
        this.buttock = new BodyRegion("臀部");
        this.lowerLimbs = new BodyRegion("下肢");
        this.footLeft = new BodyRegion("足部");
        this.footRight = new BodyRegion("足部");
        this.handLeft = new BodyRegion("手部");
        this.handRight = new BodyRegion("手部");
        this.upperLimbOuterLeft = new BodyRegion("上肢");
        this.upperLimbInnerLeft = new BodyRegion("上肢");
        this.upperLimbInnerRight = new BodyRegion("上肢");
        // As a worked example of the layout, the neck spans first values 13,346,865 to 14,806,749
        // and second values -1,428,222 to 1,516,113. That places it between the top of the back,
        // at about 13.2 million, and the bottom of the head, at about 15.0 million.
        this.upperLimbOuterRight = new BodyRegion("上肢");

        /** 颈部 */
        this.neck.addPoint( 14806749, -1428222 )
              .addPoint( 14806749, 1516113 )
              .addPoint( 13368243, 1450195 )
              .addPoint( 13346865, -1384277 );
        /** 背部 */
        this.back.addPoint( 13186468, -3240966 )
             .addPoint( 13207860, 3350830 )
             .addPoint( 6282538, 3284912 )
             .addPoint( 6315298, -3229980 );
        /** 腰部 */
        this.waist.addPoint( 6107783, -2922363 )
              .addPoint( 6107783, 2988281 )
              .addPoint( 2866235, 3010253 )
              .addPoint( 2899152, -2944335 );
        /** 臀部 */
        this.buttock.addPoint( 2701635, -3724365 )
              .addPoint( 2701635, 3823242 )
              .addPoint( -1230374, 3823242 )
              .addPoint( -1230374, -3680419 );
        /** 头部 */
        this.head.addPoint( 18927072, -1922607 )
             .addPoint( 18958246, 2010498 )
             .addPoint( 15029685, 2032470 )
             .addPoint( 14997851, -1977539 );

        /** 下肢 */
        this.lowerLimbs.addPoint( -1472006, -4218750 )
                .addPoint( -1493971, 4273681 )
                .addPoint( -15876809, 4251708 )
                .addPoint( -15897942, -4240722 );
        /** 足部-左 */
        this.footLeft.addPoint( -16119707, -4581298 )
              .addPoint( -16119707, -1944580 )
              .addPoint( -18604601, -1944580 )
              .addPoint( -18604601, -4603271 );
        /** 足部-右 */
        this.footRight.addPoint( -16066928, 2098388 )
              .addPoint( -16088042, 4702148 )
              .addPoint( -18604601, 4702148 )
              .addPoint( -18583775, 2065429 );

        /** 上肢-左1 */
        this.upperLimbOuterLeft.addPoint( 12736800, -6295166 )
              .addPoint( 12768946, -3383789 )
              .addPoint( 2932069, -3383789 )
              .addPoint( 2932069, -6295166 );
        /** 上肢-左2 */
        this.upperLimbInnerLeft.addPoint( 2679686, -6701660 )
              .addPoint( 2657737, -4394531 )
              .addPoint( 428462, -4394531 )
              .addPoint( 472406, -6723632 );

        /** 上肢-右1 */
        this.upperLimbInnerRight.addPoint( 12801088, 3482666 )
              .addPoint( 12801088, 6339111 )
              .addPoint( 2888180, 6306152 )
              .addPoint( 2910124, 3493652 );
        /** 上肢-右2 */
        this.upperLimbOuterRight.addPoint( 2723583, 4416503 )
              .addPoint( 2701635, 6723632 )
              .addPoint( 362546, 6723632 )
              .addPoint( 395504, 4438476 );

        /** 双手-左 */
        this.handLeft.addPoint( 164794, -7811279 )
              .addPoint( 219726, -5097656 )
              .addPoint( -3754634, -5086669 )
              .addPoint( -3721745, -7822265 );

        /** 双手-右 */
        this.handRight.addPoint( 153808, 5196533 )
              .addPoint( 153808, 7899169 )
              .addPoint( -3644999, 7866210 )
              .addPoint( -3677891, 5207519 );
    }

    /**
     * Returns a new list on each call, holding the fourteen regions in a fixed order: head down to
     * the feet, then hands and upper limbs. Adding to or removing from the list leaves this object
     * untouched, but the BodyRegion entries are the shared field objects.
     */
    public List<BodyRegion> getRegions(   ) {
        List<BodyRegion> regions = new ArrayList<BodyRegion>();
        regions.add(this.head);
        regions.add(this.neck);
        regions.add(this.back);
        regions.add(this.waist);
        regions.add(this.buttock);
        regions.add(this.lowerLimbs);
        regions.add(this.footLeft);
        regions.add(this.footRight);
        regions.add(this.handLeft);
        regions.add(this.handRight);
        regions.add(this.upperLimbOuterLeft);
        regions.add(this.upperLimbInnerLeft);
        regions.add(this.upperLimbInnerRight);
        regions.add(this.upperLimbOuterRight);

        return regions;
    }
}
