package com.ixvatro.efa.basic;

/**
 * A point a trip must pass, with the means of transport to it and the time spent there.
 */
public class ViaPoint {

    private final Odv point;
    private final int mot;
    private final int interchangeDuration;

    /**
     * All three are fixed here; only the point can be read back.
     */
    public ViaPoint(Odv point, int mot, int interchangeDuration) {
        this.point = point;
        this.mot = mot;
        this.interchangeDuration = interchangeDuration;
    }

    public Odv getPoint() { return point; }
}
