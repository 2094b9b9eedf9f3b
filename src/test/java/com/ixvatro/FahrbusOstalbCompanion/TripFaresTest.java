/*
 * Tests the fare request for a trip against LocalServer. Setup points the Efa1 base URL at the
 * server, so generateUrl can be compared with an exact string and start reads the reply the test
 * sets. request() builds three partial trips, one of which starts and ends at the same stop, with
 * zones 100 and 101.
 */
package com.ixvatro.FahrbusOstalbCompanion;

import static org.junit.Assert.*;

import com.ixvatro.common.i18n.I18n;
import com.ixvatro.common.util.AppConfig;
import com.ixvatro.efa.basic.Line;
import com.ixvatro.efa.basic.Odv;
import com.ixvatro.efa.basic.PartialTrip;
import com.ixvatro.efa.basic.Ticket;
import com.ixvatro.efa.basic.Trip;
import com.ixvatro.efa.http.trip.TripRequestWithFilteredFares;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TripFaresTest {

    private LocalServer server;

    @Before
    public void pointAtLocalServer() throws Exception {
        server = new LocalServer();
        FahrbusOstalbAppConfig config = new FahrbusOstalbAppConfig();
        config.EfaConfigs.get("Efa1").BaseUrl = server.url() + "/android";
        config.Ticket_SingleTicketIdentifier = "Einzel";
        config.Ticket_SpecificNamingForTaxi = true;
        AppConfig.init(config);
        I18n.setLanguage("de");
    }

    @After
    public void stop() {
        server.server.stop(0);
    }

    /**
     * Sets planned, departure and arrival time alike, at the given hour and minute on one fixed
     * day, so the dates in the URL match.
     */
    private static Odv stop(String id, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(2026, Calendar.DECEMBER, 12, hour, minute, 0);
        Odv odv = new Odv();
        odv.setID(id);
        odv.setPlannedTime(time.getTimeInMillis());
        odv.getAdditionalStopInformation().departurePlannedTime = time.getTimeInMillis();
        odv.getAdditionalStopInformation().arrivalPlannedTime = time.getTimeInMillis();
        return odv;
    }

    private TripRequestWithFilteredFares request() {
        Odv origin = stop("8001", 8, 5);
        origin.setArea("1");
        origin.setDivaPlatform("2 a");
        PartialTrip bus = new PartialTrip(origin, stop("8002", 8, 20), new Line("ddb", "22", "H", "j24", "92"));
        bus.setTripCode("123");
        bus.getPassedStops().addAll(Arrays.asList(stop("8001", 8, 5), stop("8005", 8, 12), stop("8002", 8, 20)));
        Trip trip = new Trip();
        trip.getPartialTrips().add(bus);
        // This partial trip starts and ends at stop 8002, so generateUrl leaves it out.
        trip.getPartialTrips().add(new PartialTrip(stop("8002", 8, 20), stop("8002", 8, 24), new Line()));
        trip.getPartialTrips().add(new PartialTrip(stop("8002", 8, 25), stop("8003", 8, 40), new Line()));
        return new TripRequestWithFilteredFares(trip, new ArrayList<String>(Arrays.asList("100", "101")), server);
    }

    /**
     * Partial trips are numbered in the URL by their position among those kept, so the third
     * becomes pr2 and not pr3. Times appear as HHmm, so 8:05 becomes 0805; the platform "2 a"
     * becomes 2%20a; and the line's fields are joined by colons. Passed stops give a departure for
     * the first, an arrival for the last and both for those in between.
     */
    @Test
    public void urlHoldsZonesAndEachRideButSameStopOnes() {
        String day = "Date=20261212&";
        assertEquals(server.url() + "/android/XML_ADDFARES2TRIP_REQUEST?language=de&network=vvs&zone=100&zone=101&"
                + "pr1OID=8001&pr1OArea=1&pr1OPlatform=2%20a&pr1O" + day + "pr1OTime=0805&pr1DID=8002&pr1D" + day
                + "pr1DTime=0820&pr1L=ddb:22:H:j24:92&pr1tC=123&"
                + "pr1sS1ID=8001&pr1sS1Dep" + day + "pr1sS1DepTime=0805&"
                + "pr1sS2ID=8005&pr1sS2Dep" + day + "pr1sS2DepTime=0812&pr1sS2Arr" + day + "pr1sS2ArrTime=0812&"
                + "pr1sS3ID=8002&pr1sS3Arr" + day + "pr1sS3ArrTime=0820&"
                + "pr2OID=8002&pr2O" + day + "pr2OTime=0825&pr2DID=8003&pr2D" + day + "pr2DTime=0840&",
                request().generateUrl());
    }

    @Test
    public void startParsesAdultAndChildTicketsWithFares() throws Exception {
        // The bytes are encoded as ISO-8859-1 to match the XML declaration, since the names
        // contain ü.
        server.body = ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><efa><tcs>"
                + "<tc><n>Tageskarte Gmünd</n><fa>7.10</fa><fc>4.20</fc><ua>2</ua><uc>1</uc><net>ostalb</net><pe>1</pe></tc>"
                + "<tc><n>Einzelfahrschein</n><fa>2.50</fa><fc>0</fc></tc>"
                + "<tc><n>Gruppenkarte</n><fa>x</fa></tc>"
                + "<tc><n>Nachtzuschlag</n><fa>0</fa></tc>"
                + "</tcs></efa>").getBytes("ISO-8859-1");
        TripRequestWithFilteredFares request = request();
        request.start();
        server.await();

        assertSame(request, server.answered);
        assertTrue(server.requests.get(0).startsWith("GET /android/XML_ADDFARES2TRIP_REQUEST?language=de&"));
        ArrayList<Ticket> tickets = request.getTickets();
        // Four entries give three tickets: Gruppenkarte with fare "x" and Nachtzuschlag with fare
        // 0 are absent, Einzelfahrschein with child fare 0 gives no child ticket, and Tageskarte
        // Gmünd gives both.
        assertEquals(3, tickets.size());
        // Einzelfahrschein comes first even though it is listed second.
        assertEquals("Einzelfahrschein", tickets.get(0).getKey());
        // The child ticket adds " (Kind)" to the name and ".Child" to the key, and takes fc and uc
        // as its fare and units.
        Ticket adult = tickets.get(1), child = tickets.get(2);
        assertEquals("Tageskarte Gmünd", adult.getName());
        assertEquals("Tageskarte Gmünd", adult.getKey());
        assertEquals(7.1f, adult.getFare(), 0);
        assertEquals("2", adult.getUnits());
        assertEquals("Tageskarte Gmünd (Kind)", child.getName());
        assertEquals("Tageskarte Gmünd.Child", child.getKey());
        assertEquals(4.2f, child.getFare(), 0);
        assertEquals("1", child.getUnits());
        assertEquals("ostalb", child.getTrafficNetworkId());
        assertEquals("1", child.getPerson());
    }

    /**
     * A 404 reply ends the request through onAborted, keeps the status as the return code and
     * leaves the ticket list empty.
     */
    @Test
    public void failingServerAbortsWithItsReturnCode() throws Exception {
        server.status = 404;
        TripRequestWithFilteredFares request = request();
        request.start();
        server.await();

        assertSame(request, server.aborted);
        assertEquals(404, request.getReturnCode());
        assertTrue(request.getTickets().isEmpty());
    }
}
