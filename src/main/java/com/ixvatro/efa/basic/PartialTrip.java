/*
 * Holds an origin, destination and line that are fixed at construction, plus a passed-stop list
 * that callers fill in place and a changeable trip code.
 */
package com.ixvatro.efa.basic;

import java.util.ArrayList;

/**
 * One ride of a trip, on one line from origin to destination.
 */
public class PartialTrip {

    private final Odv origin;
    private final Odv destination;
    private final Line line;
    /**
     * getPassedStops returns this list itself, so additions made there change this object; it
     * starts empty and is never null.
     */
    private final ArrayList<Odv> passedStops = new ArrayList<Odv>();
    private String tripCode;
    private int mot;

    public PartialTrip(Odv origin, Odv destination, Line line) {
        this.origin = origin;
        this.destination = destination;
        this.line = line;
    }

    public Odv getOrigin() { return origin; }
    public Odv getDestination() { return destination; }
    public Line getLine() { return line; }
    public ArrayList<Odv> getPassedStops() { return passedStops; }
    public String getTripCode() { return tripCode; }
    public void setTripCode(String tripCode) { this.tripCode = tripCode; }
    public int getMot() { return mot; }
}
