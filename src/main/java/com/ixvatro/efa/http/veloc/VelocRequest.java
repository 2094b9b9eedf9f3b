package com.ixvatro.efa.http.veloc;

import android.graphics.Point;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvatro.common.http.HttpGetRequest;
import com.ixvatro.common.http.HttpRequest;
import com.ixvatro.common.http.IHttpListener;
import com.ixvatro.common.http.LiveUpdateListener;
import com.ixvatro.common.util.AppConfig;
import com.ixvatro.efa.basic.Line;
import com.ixvatro.efa.basic.Odv;
import com.ixvatro.efa.basic.PartialTrip;
import com.ixvatro.efa.basic.Veloc;
import com.ixvatro.efa.profile.ProfileManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Anfrage der Fahrzeugpositionen (VELOC).
 */
public class VelocRequest extends HttpGetRequest implements IHttpListener, LiveUpdateListener {

	/**
	 * Zero means no delay filter; the parameter is then left out of the URL.
	 */
	private int delaySeconds = 0;					// filter parameter: min delay
	private HashSet<Integer> filteringMotCodes;		// filter parameter: MOT codes
	private Point minPoint, maxPoint;				// Eckpunkte der rechteckigen Region: (min.x, min.y), (max.x, max.y)
	private final IHttpListener listener;
	private Line line;								// line request parameter
	private PartialTrip pt;							// alternative line request parameter
	/**
	 * Filled by onResponseReceived and never cleared, so a repeated response adds to the vehicles
	 * already held.
	 */
	private ArrayList<Veloc> vehicles = new ArrayList<Veloc>();
	private int retries = 0;

	
	/**
	 * Konstruktor für Fahrzeug Anfrage (getrennte Anfrage für jede Linie)
	 * @param line	Liniendaten
	 * @param l		der Anfragenlistener
	 */
	public VelocRequest(Line line,IHttpListener l) {
		// The URL is built later by generateUrl, so none is passed to the superclass here.
		super(null);
		this.line = line;
		listener = l;
	}
 
	
	/**
	 * Konstruktor für Fahrzeug Anfrage (alternativer Konstruktor, zunächst wie Line-basierte Anfrage;
	 * der PartialTrip bleibt über getPartialTrip() abrufbar)
	 * @param pt	Teilfahrt, deren Linie angefragt wird
	 * @param l		der Anfragenlistener
	 */
	public VelocRequest(PartialTrip pt,IHttpListener l) {
		super(null);
		this.pt = pt; //Teilfahrt für spätere Zuordnung
		// Only the line goes into the URL; the partial trip is kept so callers can match the
		// result to it.
		this.line = pt.getLine(); //Linie für die VELOC-Anfrage
		listener = l;
	}
	
	
	// region-based request
	public VelocRequest(int minDelaySeconds,HashSet<Integer> modCodes,Point minp,Point maxp,IHttpListener l) {
		super(null);
		this.delaySeconds = minDelaySeconds;
		this.filteringMotCodes = modCodes;
		listener = l;
		minPoint = minp;
		maxPoint = maxp;
	}
 
 
	// MOT request
	public VelocRequest(int minDelaySeconds,HashSet<Integer> modCodes,IHttpListener l) 
	{
		super(null);
		this.delaySeconds = minDelaySeconds;
		this.filteringMotCodes = modCodes;
		listener = l;		
	}


	@Override
	public String generateUrl() {
          
		String efakey = ProfileManager.getInstance().getActiveEfaKey();

		// A per-profile VELOC base URL takes precedence; the general EFA base URL is the fallback.
		String url = AppConfig.getInstance().EfaConfigs.get(efakey).VelocRequest_BaseUrl;


		if (url == null)
			url = AppConfig.getInstance().EfaConfigs.get(efakey).BaseUrl;


		// Every parameter below is appended straight after the base, so it must end in a slash.
		if (!url.endsWith("/"))
			url += "/";
		
		url += "VELOC?";

		// A line request sends only LineID; the delay, MOT and region filters are ignored even if
		// set.
		if(line != null){
			String net = line.getNet();
			String id = line.getId();
			String dir = line.getDirection();
			String prj = line.getProject();
			String br = line.getBranch();
			  
			// Branch and ID are joined with no separator, and a trailing dash follows the
			// direction, e.g. "P-N-BX1-R-" for project P, net N, branch B, ID X1, direction R.
			String linedata =prj + "-" + net + "-" + br + id + "-" + dir + "-";
			  
			// replace spaces by %20
			url = (url + "LineID=" + linedata).replace(" ","%20");
			  
			// Each parameter ends with "&" so the configured extra parameters can be appended
			// directly.
			url += "&";
		}
		else 
		{

			// --------- request parameters -------------

			// delay filter
			if(delaySeconds != 0){
				url += "MinDelaySeconds=" + delaySeconds;
				url += "&";
			}
		
			// MOD Code list
			if ((filteringMotCodes != null) && filteringMotCodes.size() > 0)
			{
				String modCodes = "";
				Iterator<Integer> it = filteringMotCodes.iterator();
				while (it.hasNext())
				{
					modCodes += it.next();
					modCodes += ",";
				}
				
				// Drops the trailing comma, e.g. codes 1 and 5 give "1,5". The set is known to be
				// non-empty here, so the string is never empty.
				modCodes = modCodes.substring(0, modCodes.length()-1);
				url += "ModCode=" + modCodes;
				url += "&";
			}

			// region   
			if ((minPoint != null) && (maxPoint != null))
			{
				url += "MinX=" + minPoint.x;
				url += "&";
				url += "MinY=" + minPoint.y;
				url += "&";
				url += "MaxX=" + maxPoint.x;
				url += "&";
				url += "MaxY=" + maxPoint.y;
				url += "&";
			}
		}
	    	
	    // additional permanent parameters from the configuration
	    String perm = AppConfig.getInstance().EfaConfigs.get(efakey).VelocRequest_AdditionalParameters; 
	    
	    // Appended verbatim, so any configured value must already be URL-encoded.
	    if (perm != null)
	    	url += perm;
	    
	    return url;		
	}    


	/**
	 * getLine() kann als Rückgabe sowohl die "normale" Linie als Rückgabe haben
	 * (line != null, pt == null)oder alternativ die Linie eines PartialTrip Objekts
	 * ( line != null, pt != null )
	 */
	public Line getLine() 
	{
		return line;
	}
	
	
	/**
	 * Liefert den PartialTrip, mit dem die Anfrage erzeugt wurde.
	 * @return null, wenn die Anfrage nicht über einen PartialTrip erzeugt wurde
	 */
	public PartialTrip getPartialTrip() 
	{
		return pt;
	}
	

	public ArrayList<Veloc> getVehicles()
	{
		// The lock covers only the return; callers get the live list and must synchronize on it
		// themselves.
		synchronized (vehicles) {
			return vehicles;
		}
	}

	
	/**
	 * Liefert alle Fahrzeuge mit Echtzeitdaten zurück.
	 */
	public ArrayList<Veloc>getVehiclesWithRealtime()
	{
		// Returns a new list, so callers can iterate it while a response is still adding vehicles.
		synchronized (vehicles)
		{
			ArrayList<Veloc> vehiclesWithRealtime = new ArrayList<Veloc>();
			
			for(Veloc vel:vehicles)
			{
				if(vel.isRealtimeAvailable())
					vehiclesWithRealtime.add(vel);
			}
			return vehiclesWithRealtime;
		}
	}
	
	
	/**
	 * A retry reuses this object as listener, so up to three retries run before the caller sees
	 * onAborted.
	 */
	@Override
	public void onAborted(HttpRequest request)
	{
		// bis zu drei Wiederholungen, solange die Anfrage aktiv ist
		if (isActive() && (retries<3))
		{
			retries++;
			
			String url = this.generateUrl();
			// Marks the request active again so that a further abort can retry until the limit of
			// three.
			this.setActive(true);
			HttpRequest.request(url, this);
		}
		else
		{
			setReturnCode(request.getReturnCode());
			if (listener != null)
				listener.onAborted(this);
		}
	}

	
	@Override
	public void onContentUpdate(HttpRequest request) 
	{
		/* wird nicht benötigt */
     	}


	@Override
	public void onContentUpdate(Object source, Object data) 
	{
		if (listener != null)
			listener.onContentUpdate(this);
	}


	@Override
	public void onResponseReceived(HttpRequest r) 
	{
		// The response must be a top-level JSON array; any other shape makes getAsJsonArray throw.
		JsonElement jElement = new JsonParser().parse(new String(HttpRequest.readStreamToArray(r.getInputStream())));
		JsonArray jArray = jElement.getAsJsonArray();
		for (JsonElement jArrayElement : jArray)
		{
			Veloc veloc = new Veloc();
			                    
			JsonObject jObject = jArrayElement.getAsJsonObject();
			                      
			// Beim current stop und next stop wird nur die ID (erster Teil vor '#') übernommen.
			String currentStop = jObject.get("CurrentStop").getAsString();
			// Split on '#' keeps only the leading ID. A value with no '#' is kept whole.
			String[] currSA = currentStop.split("#");
			Odv currOdv = new Odv();
			currOdv.setID(currSA[0]);
			                      
			veloc.setCurrentStop(currOdv);
			                      
			String nextStop = jObject.get("NextStop").getAsString();
			String[] nextSA = nextStop.split("#");
			Odv nextOdv = new Odv();
			nextOdv.setID(nextSA[0]);
			                      
			veloc.setNextStop(nextOdv);
			                      
			// Lon und Lat werden als Strings mit deutschem Dezimalkomma übertragen!
			Odv currPos = new Odv();
			// The comma is replaced by a dot because Double.parseDouble accepts only a dot, e.g.
			// "49,45" becomes 49.45.
			currPos.setCoordY(Double.parseDouble(jObject.get("Latitude").getAsString().replace(",", ".")));
			currPos.setCoordX(Double.parseDouble(jObject.get("Longitude").getAsString().replace(",", ".")));
			veloc.setCurrentLocation(currPos);

			// vorherige Position nur, wenn vorhanden
			if((!jObject.get("LatitudeBefore").isJsonNull())&&(!jObject.get("LongitudeBefore").isJsonNull()))
			{
				Odv prevPos = new Odv();
				prevPos.setCoordY(Double.parseDouble(jObject.get("LatitudeBefore").getAsString().replace(",", ".")));
				prevPos.setCoordX(Double.parseDouble(jObject.get("LongitudeBefore").getAsString().replace(",", ".")));
				veloc.setPreviousLocation(prevPos);	
			}
		              
			// IsAtStop nur übernehmen, wenn vorhanden
			if(jObject.get("IsAtStop") != null){
			    veloc.setAtStop(jObject.get("IsAtStop").getAsBoolean());
			}
		               
			// Echtzeitdaten sind vorhanden, wenn das Feld "RealtimeAvailable" auf 1 gesetzt ist
			if (jObject.get("RealtimeAvailable") != null)
			{
				veloc.setRealtimeAvailable(jObject.get("RealtimeAvailable").getAsInt() == 1);
			}

			veloc.setId(jObject.get("ID").getAsString());
			// Kennung der Fahrt, der das Fahrzeug zugeordnet ist
			veloc.setTripCode(jObject.get("JourneyIdentifier").getAsString());
		                       
			// Texte für die Anzeige
			if (jObject.get("DirectionText") != null)
				veloc.setDirectionText(jObject.get("DirectionText").getAsString());

			// LineText must be present, possibly as null; DirectionText may be missing entirely.
			if (!jObject.get("LineText").isJsonNull())
				veloc.setLineText(jObject.get("LineText").getAsString());

			// Verkehrsmittel
			veloc.setMot(jObject.get("ModCode").getAsInt());

			// ID, JourneyIdentifier, ModCode and Delay are required; a missing one throws and
			// aborts parsing of the whole response.
			veloc.setDelay(jObject.get("Delay").getAsInt());
			synchronized (vehicles) {
				vehicles.add(veloc);
			}
		}

		// Ergebnisse an den Listener weitergeben
		if ( listener != null)
		{
			listener.onResponseReceived(this);
		}
	}

    
	public void start() 
	{     	
		HttpRequest.request(generateUrl(), this);
	}
	
}
