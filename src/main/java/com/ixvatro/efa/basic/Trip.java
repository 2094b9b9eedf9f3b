/*
 * Trip made of ordered partial trips and tariff zone names; both lists are live and filled by
 * callers, and getPartialTrip throws for an index outside the list.
 */
package com.ixvatro.efa.basic;

import java.util.ArrayList;

public class Trip {

    private final ArrayList<PartialTrip> partialTrips = new ArrayList<PartialTrip>();
    private final ArrayList<String> tariffZones = new ArrayList<String>();

    public ArrayList<PartialTrip> getPartialTrips() { return partialTrips; }
    public PartialTrip getPartialTrip(int index) { return partialTrips.get(index); }
    public int getPartialTripCount() { return partialTrips.size(); }
    public ArrayList<String> getTariffZones() { return tariffZones; }
}
