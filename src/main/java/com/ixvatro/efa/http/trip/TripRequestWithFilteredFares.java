/*
 * Builds and sends a fare request for an already computed trip and collects the tickets the server
 * returns. The constructor taking a Trip and zones supplies the trip whose partial trips, stops
 * and planned times generateUrl encodes as numbered query parameters, next to one zone parameter
 * per zone. start sends that URL with this object as its own HTTP listener. onResponseReceived
 * clears the ticket list, lets TripWithFilteredFaresResponseHandler fill it while the XML body is
 * parsed, and then hands this request to the outside listener, which reads getTickets. Aborts are
 * passed on to the same listener.
 */
package com.ixvatro.efa.http.trip;

import com.ixvatro.common.http.HttpRequest;
import com.ixvatro.common.http.IHttpListener;
import com.ixvatro.common.http.IHttpStateListener;
import com.ixvatro.common.i18n.I18n;
import com.ixvatro.common.util.AppConfig;
import com.ixvatro.common.util.DateTimeHelper;
import com.ixvatro.efa.basic.Line;
import com.ixvatro.efa.basic.Odv;
import com.ixvatro.efa.basic.PartialTrip;
import com.ixvatro.efa.basic.Ticket;
import com.ixvatro.efa.basic.Trip;
import com.ixvatro.efa.basic.ViaPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TripRequestWithFilteredFares extends TripRequest implements IHttpListener {
  protected long calcTime = 0L;

  protected final String coordOutputFormat = AppConfig.getInstance().Map_Name;

  protected Odv destination = null;

  protected boolean isArrivalTime = false;

  private byte[] response;

  private IHttpListener listener = null;

  protected int numberOfTrips = 4;

  protected Odv origin = null;

  private int retries = 3;

  private final ArrayList<Trip> trips = new ArrayList<Trip>();

  /**
   * Filled in place by the response handler; getTickets hands out this same list, so its contents
   * are replaced on each response.
   */
  private final ArrayList<Ticket> tickets = new ArrayList<Ticket>();

  private boolean useRealtime = true;

  private boolean doNotShowTripsBeforeCalcTime = false;

  private boolean useCompanionViaCalculationParameters = false;

  protected List<ViaPoint> viaPoints = null;

  private String lastServerID = "unknown";

  /**
   * generateUrl needs both trip and zones, and only the constructor taking a Trip sets them.
   */
  private Trip trip;
  private ArrayList<String> zones;

  public TripRequestWithFilteredFares() {
    this.numberOfTrips = AppConfig.getInstance().TripCalculation_NumberOfTrips;
    this.setBaseUrl(HttpRequest.BASE_URL);
  }

  /**
   * Sets only the listener: numberOfTrips stays 4 and no base URL is set here, unlike the other
   * constructors.
   */
  public TripRequestWithFilteredFares(final IHttpListener listener) {
    this.listener = listener;
  }

  /**
   * The vias argument is not read; via points come only from addVia and addViaPoint.
   */
  public TripRequestWithFilteredFares(final Odv origin, final Odv destination, final List<Odv> vias,
      final IHttpListener listener) {
    this.origin = origin;
    this.destination = destination;
    this.listener = listener;
    this.numberOfTrips = AppConfig.getInstance().TripCalculation_NumberOfTrips;
    this.setBaseUrl(HttpRequest.BASE_URL);
  }

  /**
   * Origin and destination come from the first and last partial trip; with no partial trips both
   * stay null. The zones are copied, so later changes to the caller's list do not reach the URL.
   */
  public TripRequestWithFilteredFares(Trip trip, ArrayList<String> zones, IHttpListener listener) {
    this.trip = trip;
    if (trip.getPartialTripCount() > 0) {
      this.origin = trip.getPartialTrip(0).getOrigin();
      this.destination = trip.getPartialTrip(trip.getPartialTripCount() - 1).getDestination();
    }
    this.listener = listener;
    this.zones = new ArrayList<String>(zones);
    this.numberOfTrips = AppConfig.getInstance().TripCalculation_NumberOfTrips;
    this.setBaseUrl(HttpRequest.BASE_URL);
  }

  @Override
  public void abort() {
    super.abort();
  }

  @Override
  public void addVia(final Odv via, final int mot, final int interchangeDuration) {
    // The via list is created lazily, so viaPoints stays null until the first via is added.
    if (this.viaPoints == null) {
      this.viaPoints = new ArrayList<ViaPoint>();
    }
    this.viaPoints.add(new ViaPoint(via, mot, interchangeDuration));
  }

  @Override
  public void addViaPoint(final ViaPoint viaPoint) {
    if (this.viaPoints == null) {
      this.viaPoints = new ArrayList<ViaPoint>();
    }
    this.viaPoints.add(viaPoint);
  }

  @Override
  public String generateUrl() {
    // Every parameter is appended with a trailing '&', so the next one can be concatenated
    // directly.
    String url = this.getBaseUrl();

    if (!url.endsWith("/"))
      url += "/";

    url += "XML_ADDFARES2TRIP_REQUEST?";

    // Session and request IDs are sent as 0 when the superclass asks for an EFA session.
    if (this.requiresEFASession) {
      url += "sessionID=" + 0;
      url += "&";
      url += "requestID=" + 0;
      url += "&";
    }
    url += "language=";
    url += I18n.usedLanguage;
    url += "&";
    url += "network=vvs";
    url += "&";
    
    // One zone parameter per entry, in list order; repeated entries are sent as given.
    for (String zone : zones) {
      url += "zone=" + zone;
      url += "&";
    }
    // index counts only the partial trips that are encoded, so skipped ones leave no gap: for
    // A->B, B->B, B->C the parameters are pr1 for A->B and pr2 for B->C.
    int index = 0;
    
    for (int i = 1; i - 1 < trip.getPartialTrips().size(); i++) {
      final PartialTrip pt = trip.getPartialTrip(i - 1);
      // A partial trip whose origin and destination have the same ID is left out of the request.
      if(pt.getOrigin().getID().equals(pt.getDestination().getID())) {
        continue;
      }
      index++;
      // One Calendar serves the start, the end and every passed stop; setTimeInMillis resets it
      // before each hour and minute are read.
      final Calendar cal = Calendar.getInstance();


      // start stop
      final Odv startOdv = pt.getOrigin();
      // Times are sent as two-digit hour and minute of the planned time, e.g. 9:05 gives
      // OTime=0905, with the date as yyyyMMdd.
      cal.setTimeInMillis(startOdv.getPlannedTime());

      url += "pr" + index + "OID=" + startOdv.getID() + "&";
      // Area and platform are sent only when they are non-null and non-empty.
      if (startOdv.getArea() != null && !"".equals(startOdv.getArea())) {
        url += "pr" + index + "OArea=" + startOdv.getArea() + "&";
      }
      if (startOdv.getDivaPlatform() != null && !"".equals(startOdv.getDivaPlatform())) {
        url += "pr" + index + "OPlatform=" + startOdv.getDivaPlatform() + "&";
      }
      // Stop Date

      url += "pr" + index + "ODate=" + DateTimeHelper.getDateString(startOdv.getPlannedTime(), "yyyyMMdd") + "&";
      // Stop Time
      url += "pr" + index + "OTime=" + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY))
          + String.format("%02d", cal.get(Calendar.MINUTE)) + "&";

      // end stop
      final Odv destOdv = pt.getDestination();
      cal.setTimeInMillis(destOdv.getPlannedTime());

      // destination stop
     
      url += "pr" + index + "DID=" + destOdv.getID() + "&";
      if (destOdv.getArea() != null && !"".equals(destOdv.getArea())) {
        url += "pr" + index + "DArea=" + destOdv.getArea() + "&";
      }
      if (destOdv.getDivaPlatform() != null && !"".equals(destOdv.getDivaPlatform())) {
        url += "pr" + index + "DPlatform=" + destOdv.getDivaPlatform() + "&";
      }
      
      // End Stop Date
      url += "pr" + index + "DDate=" + DateTimeHelper.getDateString(destOdv.getPlannedTime(), "yyyyMMdd") + "&";
      // End Stop Time
      url += "pr" + index + "DTime=" + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY))
          + String.format("%02d", cal.get(Calendar.MINUTE)) + "&";
      // Line
      final Line line = pt.getLine();

      // The line parameter is left out when the EFA line ID is exactly "::::".
      if (!"::::".equals(line.getEfaLineID())) {
        url += "pr" + index + "L=" + line.getEfaLineID() + "&";
      }
      // trip code
      if (pt.getTripCode() != null && !"".equals(pt.getTripCode())) {
        url += "pr" + index + "tC=" + pt.getTripCode() + "&";
      }
      // j is 1-based, so the stop parameters read sS1, sS2 and so on.
      for (int j = 1; j - 1 < pt.getPassedStops().size(); j++) {
        final Odv passedStop = pt.getPassedStops().get(j - 1);
        // Each DepTime and ArrTime takes its hour and minute from the time its date is taken from.
        cal.setTimeInMillis(passedStop.getPlannedTime());
        url += "pr" + index + "sS" + j + "ID=" + passedStop.getID() + "&";
        if (passedStop.getArea() != null && !"".equals(passedStop.getArea())) {
          url += "pr" + index + "sS" + j + "Area=" + passedStop.getArea() + "&";
        }
        if (passedStop.getDivaPlatform() != null && !("").equals(passedStop.getDivaPlatform())) {
          url += "pr" + index + "sS" + j + "Platform=" + passedStop.getDivaPlatform() + "&";
        }
        
        
        // The first passed stop gets only a departure and the last only an arrival; other stops
        // get whichever of the two are set. A time of -1, 0 or the listed constant counts as
        // unset. If the first stop's departure is unset it falls through to the later checks, so
        // it can still get an arrival, while a single passed stop with a set departure gets no
        // arrival.
        if (j == 1
            && (passedStop.getAdditionalStopInformation().departurePlannedTime != -1)
            && (passedStop.getAdditionalStopInformation().departurePlannedTime != 0)
            && (passedStop.getAdditionalStopInformation().departurePlannedTime != -62170160400000L)) {
          // departure stop
          cal.setTimeInMillis(passedStop.getAdditionalStopInformation().departurePlannedTime);
          url += "pr" + index + "sS" + j + "DepDate="
              + DateTimeHelper.getDateString(passedStop.getAdditionalStopInformation().departurePlannedTime, "yyyyMMdd")
              + "&";
          url += "pr" + index + "sS" + j + "DepTime=" + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY))
              + String.format("%02d", cal.get(Calendar.MINUTE)) + "&";
        }
        // last passed stop
        else if (j - 1 == pt.getPassedStops().size() - 1
            && passedStop.getAdditionalStopInformation().arrivalPlannedTime != -1
            && passedStop.getAdditionalStopInformation().arrivalPlannedTime != 0
            && passedStop.getAdditionalStopInformation().arrivalPlannedTime != -62170160400000L) {
          // arrival stop
          cal.setTimeInMillis(passedStop.getAdditionalStopInformation().arrivalPlannedTime);
          url += "pr" + index + "sS" + j + "ArrDate="
              + DateTimeHelper.getDateString(passedStop.getAdditionalStopInformation().arrivalPlannedTime, "yyyyMMdd")
              + "&";
          url += "pr" + index + "sS" + j + "ArrTime=" + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY))
              + String.format("%02d", cal.get(Calendar.MINUTE)) + "&";
        }
        else {
          if (passedStop.getAdditionalStopInformation().departurePlannedTime != -1
              && passedStop.getAdditionalStopInformation().departurePlannedTime != 0
              && passedStop.getAdditionalStopInformation().departurePlannedTime != -62170160400000L) {
            // departure stop
            cal.setTimeInMillis(passedStop.getAdditionalStopInformation().departurePlannedTime);
            url += "pr" + index + "sS" + j + "DepDate="
                + DateTimeHelper.getDateString(passedStop.getAdditionalStopInformation().departurePlannedTime,
                    "yyyyMMdd") + "&";
            url += "pr" + index + "sS" + j + "DepTime=" + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY))
                + String.format("%02d", cal.get(Calendar.MINUTE)) + "&";
          }
          // Is there a arrival Time?
          if(passedStop.getAdditionalStopInformation().arrivalPlannedTime != -1
              && passedStop.getAdditionalStopInformation().arrivalPlannedTime != 0
              && passedStop.getAdditionalStopInformation().arrivalPlannedTime != -62170160400000L) {
            // arrival stop
            cal.setTimeInMillis(passedStop.getAdditionalStopInformation().arrivalPlannedTime);
            url += "pr" + index + "sS" + j + "ArrDate="
                + DateTimeHelper.getDateString(passedStop.getAdditionalStopInformation().arrivalPlannedTime,
                    "yyyyMMdd") + "&";
            url += "pr" + index + "sS" + j + "ArrTime=" + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY))
                + String.format("%02d", cal.get(Calendar.MINUTE)) + "&";
          }
        }
      }
    }
    // Extra parameters from the superclass follow the trip parameters, each block prefixed with
    // another '&'.
    final String additional = this.generateAdditionalParameterString();
    if (additional != null && additional.length() > 0) {
      url += "&";
      url += additional;
    }

    if (this.getPermanentAdditionalParameterString() != null) {
      url += "&";
      url += this.getPermanentAdditionalParameterString();
    }

    // Spaces in any value become %20 here; no other character is escaped in this method.
    return url.replaceAll(" ", "%20");
  }

  @Override
  public long getCalcTime() {
    return this.calcTime;
  }

  @Override
  public Odv getDestination() {
    return this.destination;
  }

  @Override
  public String getLastServerID() {
    return this.lastServerID;
  }

  @Override
  public IHttpListener getListener() {
    return this.listener;
  }

  @Override
  public int getNumberOfTrips() {
    return this.numberOfTrips;
  }

  @Override
  public Odv getOrigin() {
    return this.origin;
  }

  @Override
  public byte[] getResponse() {
    return this.response;
  }

  @Override
  public ArrayList<Trip> getTrips() {
    return this.trips;
  }

  public ArrayList<Ticket> getTickets() {
    return tickets;
  }

  @Override
  public boolean isDoNotShowTripsBeforeCalcTime() {
    return this.doNotShowTripsBeforeCalcTime;
  }

  @Override
  public boolean isUseRealtime() {
    return this.useRealtime;
  }

  @Override
  public void onAborted(final HttpRequest request) {
    // retries starts at 3 and nothing lowers it, so this retry branch is skipped and the abort
    // goes to the listener.
    if (this.isActive() && this.retries < 3) {
      this.retries++;
      final String url = this.generateUrl();
      this.setActive(true);
      HttpRequest.request(url, this);

      if (this.listener instanceof IHttpStateListener) {
        final IHttpStateListener stateListener = (IHttpStateListener)this.listener;
        stateListener.onRetry(request, this.retries - 1, 3);
      }
    }
    else {
      // The HTTP return code is copied so the listener can read it from this object.
      this.setReturnCode(request.getReturnCode());

      if (this.listener != null) {
        // The listener gets this request rather than the inner HttpRequest.
        this.listener.onAborted(this);
      }
    }
  }

  @Override
  public void onContentUpdate(final HttpRequest request) {
  }

  @Override
  public void onResponseReceived(final HttpRequest request) {
    // Cleared before parsing so tickets from an earlier response do not remain; the handler
    // appends to this same list.
    this.tickets.clear(); // reset list
    TripWithFilteredFaresResponseHandler handler = new TripWithFilteredFaresResponseHandler(this.tickets, this);
    
    // The whole body is read into memory and parsed before the listener is called, so the listener
    // sees the complete ticket list.
    HttpRequest.parseXmlResponse(HttpRequest.readStreamToArray(request.getInputStream()), handler);

    if (this.listener != null) {
      this.listener.onResponseReceived(this);
    }
  }

  @Override
  public void setCalcTime(final long calcTime, final boolean isArrivalTime) {
    this.calcTime = calcTime;
    this.isArrivalTime = isArrivalTime;
  }

  @Override
  public void setDestination(final Odv destination) {
    this.destination = destination;
  }

  @Override
  public void setDoNotShowTripsBeforeCalcTime(final boolean showTripsBeforeCalcTime) {
    this.doNotShowTripsBeforeCalcTime = showTripsBeforeCalcTime;
  }

  @Override
  public void setListener(final IHttpListener listener) {
    this.listener = listener;
  }

  @Override
  public void setNumberOfTrips(final int numberOfTrips) {
    this.numberOfTrips = numberOfTrips;
  }

  @Override
  public void setOrigin(final Odv origin) {
    this.origin = origin;
  }

  @Override
  public void setUseCompanionViaCalculationParameters(final boolean useCompanionViaCalculationParameters) {
    this.useCompanionViaCalculationParameters = useCompanionViaCalculationParameters;
  }

  @Override
  public void setUseRealtime(final boolean useRealtime) {
    this.useRealtime = useRealtime;
  }

  @Override
  public void start() {
    // Unlike start(String), this does not mark the request active before sending.
    HttpRequest.request(this.generateUrl(), this);
  }

  @Override
  public void start(final String url) {
    // Sends a URL given by the caller instead of one from generateUrl.
    this.setActive(true);
    HttpRequest.request(url, this);
  }

  @Override
  public String toDescriptiveString() {
    // Throws if origin or destination is null: not given, or taken from an empty trip.
    return "CalcTime: " + DateTimeHelper.getTimeStringHHMMSS(this.calcTime) + " orig: "
        + this.getOrigin().getFullName() + " dest: " + this.getDestination().getFullName() + " parameters: "
        + this.getAdditionalParametersAsString();

  }

}
