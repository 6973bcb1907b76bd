/*
 * Builds the front-view body map as twenty-one labelled regions, each a BodyRegion given four
 * integer corner points in the constructor, and getRegions returns them in a new list. Compared
 * with the back view, the head area is split finely. The head region itself covers only first
 * values from about 17.3 to 18.8 million. Eyes, nose, mouth, ears and two face strips fill the
 * space below it down to about 14.7 million, above the throat. The point values follow the same
 * layout as the back view: the first value grows toward the head and the second is negative on the
 * left side.
 */
package com.ralsadex.mhs.phone.bodymap;

import java.util.ArrayList;
import java.util.List;

public class BodyFrontRegions {

    /**
     * Each field holds one region made in the constructor, and getRegions hands out these same
     * objects.
     */
    private BodyRegion head;
    private BodyRegion eyes;
    private BodyRegion nose;
    private BodyRegion faceLeft;
    private BodyRegion faceRight;
    private BodyRegion earLeft;
    private BodyRegion earRight;
    private BodyRegion mouth;
    private BodyRegion throat;
    private BodyRegion chest;
    private BodyRegion abdomen;
    private BodyRegion pelvis;
    private BodyRegion lowerLimbs;
    private BodyRegion footLeft;
    private BodyRegion footRight;
    private BodyRegion upperLimbOuterLeft;
    private BodyRegion upperLimbInnerLeft;
    private BodyRegion upperLimbInnerRight;
    private BodyRegion upperLimbOuterRight;
    private BodyRegion handLeft;
    private BodyRegion handRight;

    public BodyFrontRegions() {
        // Face, ear, foot and hand labels are each shared by two regions, and the upper-limb label
        // by four, so the label alone does not identify a side.
        this.head = new BodyRegion("头部");
        this.eyes = new BodyRegion("眼部");
        this.nose = new BodyRegion("鼻部");
        this.faceLeft = new BodyRegion("面部");
        this.faceRight = new BodyRegion("面部");
        this.earLeft = new BodyRegion("耳部");
        this.earRight = new BodyRegion("耳部");
        this.mouth = new BodyRegion("口腔");
        this.throat = new BodyRegion("喉咙");
        this.chest = new BodyRegion("胸部");
        this.abdomen = new BodyRegion("腹部");
        this.pelvis = new BodyRegion("骨盆");
        this.lowerLimbs = new BodyRegion("下肢");
        this.footLeft = new BodyRegion("足部");
        // Foot boxes sit below the lower-limb box. The lower limbs end at a first value of
        // -15,050,905, and the feet run from about -15.25 million down to -19,082,884. The left
        // foot covers second values -4,603,271 to -2,219,238 and the right foot 2,142,333 to
        // 4,735,107.
        this.footRight = new BodyRegion("足部");
        this.upperLimbOuterLeft = new BodyRegion("上肢");
        this.upperLimbInnerLeft = new BodyRegion("上肢");
        this.upperLimbInnerRight = new BodyRegion("上肢");
        this.upperLimbOuterRight = new BodyRegion("上肢");
        this.handLeft = new BodyRegion("手部");
        // As an example of the face layout, the nose spans first values 15,876,809 to 16,509,832
        // and second values -472,412 to 494,384. This puts it between the left face strip's inner
        // edge at -758,056 and the right strip's at 834,960.
        this.handRight = new BodyRegion("手部");


        /** 喉咙 */
        this.throat.addPoint( 14370833, -1340332 )
                .addPoint( 14370833, 1318359 )
                .addPoint( 12597454, 1318359 )
                .addPoint( 12597454, -1340332 );

        /** 胸部 */
        this.chest.addPoint( 12372197, -3240966 )
               .addPoint( 12372197, 3175048 )
               .addPoint( 6249776, 3175048 )
               .addPoint( 6249776, -3240966 );

        /** 腹部 */
        this.abdomen.addPoint( 6020385, -3054199 )
             .addPoint( 5987606, 3032226 )
             .addPoint( 2756504, 3087158 )
             .addPoint( 2778451, -3098144 );

        /** 骨盆 */
        this.pelvis.addPoint( 2580913, -3834228 )
              .addPoint( 2547987, 3867187 )
              .addPoint( -1043643, 3867187 )
              .addPoint( -1043643, -3812255 );

        /** 上肢-左1 */
        this.upperLimbOuterLeft.addPoint( 12393658, -6317138 )
            .addPoint( 12393658, -3471679 )
            .addPoint( 2745530, -3449707 )
            .addPoint( 2745530, -6284179 );

        /** 上肢-左2 */
        this.upperLimbInnerLeft.addPoint( 2547987, -6723632 )
            .addPoint( 2526036, -4383544 )
            .addPoint( 747049, -4383544 )
            .addPoint( 769019, -6767578 );

        /** 上肢-右1 */
        this.upperLimbInnerRight.addPoint( 12393658, 3416748 )
            .addPoint( 12393658, 6207275 )
            .addPoint( 2822344, 6284179 )
            .addPoint( 2778451, 3438720 );

        /** 上肢-右2 */
        this.upperLimbOuterRight.addPoint( 2580913, 4383544 )
            .addPoint( 2602864, 6712646 )
            .addPoint( 527336, 6679687 )
            .addPoint( 505364, 4416503 );

        /** 双手-左 */
        this.handLeft.addPoint( 538322, -8206787 )
              .addPoint( 505364, -5042724 )
              .addPoint( -3721745, -5009765 )
              .addPoint( -3721745, -8206787 );

        /** 双手-右 */
        this.handRight.addPoint( 307615, 5141601 )
              .addPoint( 307615, 8162841 )
              .addPoint( -3688855, 8184814 )
              .addPoint( -3721745, 5163574 );

        /** 头部 */
        this.head.addPoint(18760712, -1669921)
                .addPoint(18781516, 1604003)
                .addPoint(17319176, 1604003)
                .addPoint(17340151, -1691894);

        /** 眼部 */
        this.eyes.addPoint( 17172282, -1362304 )
              .addPoint( 17193274, 1406250 )
              .addPoint( 16636191, 1373291 )
              .addPoint( 16657243, -1362304 );

        /** 鼻部 */
        this.nose.addPoint( 16509832, -472412 )
              .addPoint( 16509832, 494384 )
              .addPoint( 15876809, 494384 )
              .addPoint( 15876809, -472412 );

        /** 口腔 */
        this.mouth.addPoint( 15633616, -637207 )
              .addPoint( 15654775, 681152 )
              .addPoint( 14721760, 681152 )
              .addPoint( 14743010, -637207 );

        /** 面部-左 */
        this.faceLeft.addPoint( 16478230, -1340332 )
              .addPoint( 16499299, -758056 )
              .addPoint( 14966013, -758056 )
              .addPoint( 14934169, -1362304 );

        /** 面部-右 */
        this.faceRight.addPoint( 16499299, 834960 )
              .addPoint( 16499299, 1296386 )
              .addPoint( 14934169, 1318359 )
              .addPoint( 14934169, 834960 );

        /** 耳部-左 */
        this.earLeft.addPoint( 16446622, -2021484 )
              .addPoint( 16478230, -1494140 )
              .addPoint( 15103946, -1439208 )
              .addPoint( 15156973, -2021484 );

        /** 耳部-右 */
        this.earRight.addPoint( 16446622, 1450195 )
              .addPoint( 16446622, 1977539 )
              .addPoint( 15082731, 1977539 )
              .addPoint( 15135764, 1472167 );

        /** 下肢 */
        this.lowerLimbs.addPoint( -1208406, -4119873 )
                .addPoint( -1208406, 4086914 )
                .addPoint( -15050905, 4097900 )
                .addPoint( -15050905, -4010009 );

        /** 足部-左 */
        this.footLeft.addPoint( -15347761, -4570312 )
              .addPoint( -15326571, -2219238 )
              .addPoint( -19082884, -2219238 )
              .addPoint( -19030963, -4603271 );

        /** 足部-右 */
        this.footRight.addPoint( -15252389, 2142333 )
              .addPoint( -15273587, 4702148 )
              .addPoint( -18979025, 4735107 )
              .addPoint( -18958246, 2142333 );
    }

    /**
     * Builds a fresh list of all twenty-one regions on each call, in an order unlike the fields:
     * throat, the four upper-limb parts and the hands, the trunk down to the feet, then the head
     * and face parts. Changing the list does not change this object, though its entries are the
     * shared regions.
     */
    public List<BodyRegion> getRegions() {
        List<BodyRegion> regions = new ArrayList<BodyRegion>();
        regions.add(throat);
        regions.add(this.upperLimbOuterLeft);
        regions.add(this.upperLimbInnerLeft);
        regions.add(this.upperLimbInnerRight);
        regions.add(this.upperLimbOuterRight);
        regions.add(this.handLeft);
        regions.add(this.handRight);
        regions.add(this.chest);
        regions.add(this.abdomen);
        regions.add(this.pelvis);
        regions.add(this.lowerLimbs);
        regions.add(this.footLeft);
        regions.add(this.footRight);
        regions.add(this.head);
        regions.add(this.eyes);
        regions.add(this.nose);
        regions.add(this.mouth);
        regions.add(this.earLeft);
        regions.add(this.earRight);
        regions.add(this.faceLeft);
        regions.add(this.faceRight);

        return regions;
    }
}
