/*
 * Abstract base for trip requests. Subclasses supply the whole query through the abstract
 * accessors, such as origin, destination, vias, calculation time, realtime use and number of
 * trips, and run it with start. By default the parameter hooks here add nothing: one returns empty
 * text and the other returns null.
 */
package com.ixvatro.efa.http.trip;

import com.ixvatro.common.http.HttpRequest;
import com.ixvatro.common.http.IHttpListener;
import com.ixvatro.efa.basic.Odv;
import com.ixvatro.efa.basic.Trip;
import com.ixvatro.efa.basic.ViaPoint;

import java.util.ArrayList;

/**
 * A trip request to an EFA server.
 */
public abstract class TripRequest extends HttpRequest {

    /** Whether the server wants sessionID and requestID parameters. */
    protected boolean requiresEFASession = false;

    /**
     * Kept per request, apart from the shared HttpRequest.BASE_URL; it stays null until setBaseUrl
     * is called.
     */
    private String baseUrl;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * @return the parameters this request adds to its URL; none here.
     */
    protected String generateAdditionalParameterString() {
        // Returning empty text rather than null lets callers append the result without a null
        // check.
        return "";
    }

    /**
     * @return the parameters added to every trip request, or null for none.
     */
    protected String getPermanentAdditionalParameterString() {
        // Returns null here, unlike the empty string above, so callers must treat null as meaning
        // no parameters.
        return null;
    }

    /**
     * Public access to the protected hook, so an override of that hook changes what this returns.
     */
    public String getAdditionalParametersAsString() {
        return generateAdditionalParameterString();
    }

    public abstract void addVia(Odv via, int mot, int interchangeDuration);
    public abstract void addViaPoint(ViaPoint viaPoint);
    public abstract long getCalcTime();
    public abstract Odv getDestination();
    public abstract String getLastServerID();
    public abstract IHttpListener getListener();
    public abstract int getNumberOfTrips();
    public abstract Odv getOrigin();
    public abstract byte[] getResponse();
    public abstract ArrayList<Trip> getTrips();
    public abstract boolean isDoNotShowTripsBeforeCalcTime();
    public abstract boolean isUseRealtime();
    public abstract void setCalcTime(long calcTime, boolean isArrivalTime);
    public abstract void setDestination(Odv destination);
    public abstract void setDoNotShowTripsBeforeCalcTime(boolean doNotShowTripsBeforeCalcTime);
    public abstract void setListener(IHttpListener listener);
    public abstract void setNumberOfTrips(int numberOfTrips);
    public abstract void setOrigin(Odv origin);
    public abstract void setUseCompanionViaCalculationParameters(boolean useCompanionViaCalculationParameters);
    public abstract void setUseRealtime(boolean useRealtime);
    public abstract void start();
    public abstract void start(String url);
    public abstract String toDescriptiveString();
}
