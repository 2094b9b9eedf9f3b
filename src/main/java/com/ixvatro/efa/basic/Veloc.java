/*
 * Mutable record of one vehicle's live state, filled through setters: its ID and trip code,
 * current and next stop, current and previous location, whether it stands at a stop or has
 * realtime data, display texts, means of transport and delay.
 */
package com.ixvatro.efa.basic;

/**
 * Position of a vehicle on its trip.
 */
public class Veloc {

    private String id;
    private String tripCode;
    /**
     * Stop and location fields start as null and stay null until set, so callers of their getters
     * must handle null.
     */
    private Odv currentStop;
    private Odv nextStop;
    private Odv currentLocation;
    private Odv previousLocation;
    private boolean atStop;
    private boolean realtimeAvailable;
    private String directionText;
    private String lineText;
    private int mot;
    /**
     * Defaults to 0 until set, so an unset delay reads the same as a zero delay.
     */
    private int delay;

    public void setId(String id) { this.id = id; }
    public void setTripCode(String tripCode) { this.tripCode = tripCode; }
    public Odv getCurrentStop() { return currentStop; }
    public void setCurrentStop(Odv currentStop) { this.currentStop = currentStop; }
    public void setNextStop(Odv nextStop) { this.nextStop = nextStop; }
    public Odv getCurrentLocation() { return currentLocation; }
    public void setCurrentLocation(Odv currentLocation) { this.currentLocation = currentLocation; }
    public Odv getPreviousLocation() { return previousLocation; }
    public void setPreviousLocation(Odv previousLocation) { this.previousLocation = previousLocation; }
    /**
     * Both flags read false until their setters run.
     */
    public boolean isAtStop() { return atStop; }
    public void setAtStop(boolean atStop) { this.atStop = atStop; }
    public boolean isRealtimeAvailable() { return realtimeAvailable; }
    public void setRealtimeAvailable(boolean realtimeAvailable) { this.realtimeAvailable = realtimeAvailable; }
    public String getDirectionText() { return directionText; }
    public void setDirectionText(String directionText) { this.directionText = directionText; }
    public void setLineText(String lineText) { this.lineText = lineText; }
    public void setMot(int mot) { this.mot = mot; }
    public int getDelay() { return delay; }
    public void setDelay(int delay) { this.delay = delay; }
}
