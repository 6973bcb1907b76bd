/*
 * Builds the front-view regions in the layout MaleBackSource uses: the first addPoint argument is
 * vertical and the second horizontal, with Left fields on the negative side. Besides the trunk and
 * limbs, it maps the face as small separate quads, so getRegions yields twenty regions.
 */
package com.ralsadex.mhs.phone.bodymap;

import java.util.ArrayList;
import java.util.List;

/**
 * Define male frontal body regions
 */
public class MaleFrontSource {

    /**
     * head covers only a top band, vertical about 18.4 to 17.08 million; eyes, nose, mouth, ears
     * and the face sides sit below it in their own regions.
     */
    private BodyRegion head = new BodyRegion("头部");
    private BodyRegion eyes = new BodyRegion("眼部");
    /**
     * earLeft and earRight share one name, as do faceLeft and faceRight, the two hands and the
     * four upper-limb regions.
     */
    private BodyRegion earLeft = new BodyRegion("耳部");
    private BodyRegion earRight = new BodyRegion("耳部");
    private BodyRegion nose = new BodyRegion("鼻部");
    private BodyRegion faceLeft = new BodyRegion("面部");
    private BodyRegion faceRight = new BodyRegion("面部");
    private BodyRegion mouth = new BodyRegion("口腔");
    private BodyRegion throat = new BodyRegion("喉咙");
    private BodyRegion chest = new BodyRegion("胸部");
    private BodyRegion abdomen = new BodyRegion("腹部");
    private BodyRegion pelvis = new BodyRegion("骨盆");
    private BodyRegion upperLimbOuterLeft = new BodyRegion("上肢");
    private BodyRegion upperLimbInnerLeft = new BodyRegion("上肢");
    private BodyRegion upperLimbInnerRight = new BodyRegion("上肢");
    private BodyRegion upperLimbOuterRight = new BodyRegion("上肢");
    /**
     * This single region covers both legs: its x runs from -3680419 to 3570556, across the centre
     * line at 0. feet likewise spans -2724609 to 2680664.
     */
    private BodyRegion lowerLimbs = new BodyRegion("下肢");
    /**
     * The hands sit farther out than the upper-limb regions, about 5.3 to 8.8 million from zero,
     * and extend below zero vertically.
     */
    private BodyRegion handLeft = new BodyRegion("手部");
    private BodyRegion handRight = new BodyRegion("手部");
    private BodyRegion feet = new BodyRegion("足部");

    /**
     * Corners go round each quad in the same order as in MaleBackSource. Neighbouring regions
     * leave gaps. At horizontal 0, vertical 17000000 is below head (bottom 17077789) and above
     * eyes (top about 16.92 million there), so no region contains it.
     */
    public MaleFrontSource() {

        // throat
        throat.addPoint(14157881, -1164550)
                .addPoint(14136575, 988769)
                .addPoint(12533115, 966796)
                .addPoint(12554563, -1142578);

        // Upper arm outer left
        upperLimbOuterLeft.addPoint(12533115, -5614013)
                .addPoint(12629618, -3054199)
                .addPoint(3853293, -3087158)
                .addPoint(3908098, -5592041);

        // Upper arm Inner Left
        upperLimbInnerLeft.addPoint(3644999, -6855468)
                .addPoint(3644999, -4570312)
                .addPoint(1537901, -4570312)
                .addPoint(1570848, -6855468);

        // Upper arm inner Right
        upperLimbInnerRight.addPoint(12736800, 2933349)
                .addPoint(12683214, 5438232)
                .addPoint(3919059, 5416259)
                .addPoint(3897138, 2955322);

        // Upper arm outer Right
        upperLimbOuterRight.addPoint(3612106, 4328613)
                .addPoint(3579212, 6734619)
                .addPoint(1658703, 6712646)
                .addPoint(1658703, 4405517);

        // Hand left
        handLeft.addPoint(1296276, -8778076)
                .addPoint(1274308, -5383300)
                .addPoint(-2174770, -5306396)
                .addPoint(-2229661, -8756103);

        // hand Right
        handRight.addPoint(1351193, 5284423).addPoint(1428074, 8602294)
                .addPoint(-2119877, 8624267).addPoint(-2152813, 5284423);

        // chest
        chest.addPoint(12329269, -2867431).addPoint(12361465, 2790527)
                .addPoint(6577303, 2713623).addPoint(6555474, -2834472);

        // abdomen
        abdomen.addPoint(6304378, -2471923).addPoint(6326218, 2416992)
                .addPoint(3019841, 2416992).addPoint(2943040, -2471923);

        // Pelvis
        pelvis.addPoint(2690660, -3636474).addPoint(2712609, 3537597)
                .addPoint(-263670, 3559570).addPoint(-219726, -3614501);

        // Lower Limb
        lowerLimbs.addPoint(-560293, -3680419).addPoint(-527336, 3570556)
                .addPoint(-15823966, 3537597).addPoint(-15897942, -3669433);

        // feet
        feet.addPoint(-16235772, -2647705).addPoint(-16214674, 2680664)
                .addPoint(-19280035, 2757568).addPoint(-19280035, -2724609);

        // head
        head.addPoint(18396230, -1647949).addPoint(18427501, 1472167)
                .addPoint(17077789, 1472167).addPoint(17077789, -1669921);

        // eyes
        eyes.addPoint(16930705, -1197509).addPoint(16899171, 1241455)
                .addPoint(16415009, 1219482).addPoint(16415009, -1197509);

        // Across vertical 16000000 the face row splits by horizontal value: 0 falls in nose,
        // -1000000 in faceLeft, 1000000 in faceRight and -1700000 in earLeft.
        nose.addPoint(16246319, -406494).addPoint(16267414, 373535)
                .addPoint(15665354, 373535).addPoint(15665354, -406494);

        // mouth is wider than nose, about -0.74 to 0.66 million horizontally, and reaches down to
        // 14413400, just above throat's top edge near 14.15 million.
        mouth.addPoint(15496032, -736083).addPoint(15496032, 659179)
                .addPoint(14413400, 637207).addPoint(14413400, -736083);

        // earLeft
        earLeft.addPoint(16299051, -2010498).addPoint(16277960, -1450195)
                .addPoint(15103946, -1428222).addPoint(15082731, -1977539);

        // earRight
        earRight.addPoint(16246319, 1362304).addPoint(16277960, 1889648)
                .addPoint(15029685, 1922607).addPoint(15008463, 1362304);

        // Face
        faceLeft.addPoint(16246319, -1318359).addPoint(16225223, -582275)
                .addPoint(15686509, -582275).addPoint(15665354, -1274414);

        faceRight.addPoint(16277960, 538330).addPoint(16277960, 1230468)
                .addPoint(15686509, 1197509).addPoint(15686509, 593261);
    }

    /**
     * Returns a new list on each call. It holds the same twenty region objects in a fixed order:
     * throat and the other body regions first, then head and the face parts.
     */
    public List<BodyRegion> getRegions() {
        List<BodyRegion> source = new ArrayList<BodyRegion>();
        source.add(throat);
        source.add(upperLimbOuterLeft);
        source.add(upperLimbInnerLeft);
        source.add(upperLimbInnerRight);
        source.add(upperLimbOuterRight);
        source.add(handLeft);
        source.add(handRight);
        source.add(chest);
        source.add(abdomen);
        source.add(pelvis);
        source.add(lowerLimbs);
        source.add(feet);

        source.add(head);
        source.add(eyes);
        source.add(nose);
        source.add(mouth);
        source.add(earLeft);
        source.add(earRight);
        source.add(faceLeft);
        source.add(faceRight);
        return source;
    }

}
