/*
 * Tests VelocRequest against LocalServer. Setup points Efa1 at the server, adds outputFormat=JSON
 * as extra parameters, which end every URL, and prepares ProfileManager. The URL checks cover a
 * line, a partial trip, a delay and mode filter, a bounding box and a separate base URL, and start
 * is checked for parsing and for its retry count.
 */
package com.ixvatro.FahrbusOstalbCompanion;

import static org.junit.Assert.*;

import android.graphics.Point;

import com.ixvatro.common.util.AppConfig;
import com.ixvatro.efa.basic.Line;
import com.ixvatro.efa.basic.Odv;
import com.ixvatro.efa.basic.PartialTrip;
import com.ixvatro.efa.basic.Veloc;
import com.ixvatro.efa.http.veloc.VelocRequest;
import com.ixvatro.efa.profile.ProfileManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VelocRequestTest {

    private LocalServer server;
    private AppConfig.EfaConfig efa;

    @Before
    public void pointAtLocalServer() throws Exception {
        server = new LocalServer();
        FahrbusOstalbAppConfig config = new FahrbusOstalbAppConfig();
        efa = config.EfaConfigs.get("Efa1");
        efa.BaseUrl = server.url() + "/android";
        efa.VelocRequest_AdditionalParameters = "outputFormat=JSON";
        AppConfig.init(config);
        ProfileManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.server.stop(0);
    }

    @Test
    public void urlForLinePartialTripMotsAndRegion() {
        String base = server.url() + "/android/VELOC?";
        Line line = new Line("ddb", "X 1", "R", "j24", "92");
        // LineID joins the line's fields as fourth, first, fifth with second, then third, each
        // followed by a hyphen. So ddb, X 1, R, j24, 92 give j24-ddb-92X 1-R-, with the space
        // encoded as %20.
        assertEquals(base + "LineID=j24-ddb-92X%201-R-&outputFormat=JSON", new VelocRequest(line, null).generateUrl());

        PartialTrip trip = new PartialTrip(new Odv(), new Odv(), line);
        // A request built from a partial trip takes that trip's line and keeps both the trip and
        // the line.
        VelocRequest byTrip = new VelocRequest(trip, null);
        assertEquals(base + "LineID=j24-ddb-92X%201-R-&outputFormat=JSON", byTrip.generateUrl());
        assertSame(trip, byTrip.getPartialTrip());
        assertSame(line, byTrip.getLine());

        HashSet<Integer> mots = new HashSet<Integer>(Arrays.asList(1, 5));
        assertEquals(base + "MinDelaySeconds=120&ModCode=1,5&outputFormat=JSON",
                new VelocRequest(120, mots, null).generateUrl());
        // A delay of 0 and an empty set of modes add no parameters, so only the corners remain, as
        // MinX/MinY and MaxX/MaxY.
        assertEquals(base + "MinX=10&MinY=20&MaxX=30&MaxY=40&outputFormat=JSON",
                new VelocRequest(0, new HashSet<Integer>(), new Point(10, 20), new Point(30, 40), null).generateUrl());

        // Once VelocRequest_BaseUrl is set it replaces BaseUrl, and a null set of modes adds no
        // ModCode.
        efa.VelocRequest_BaseUrl = server.url() + "/veloc";
        assertEquals(server.url() + "/veloc/VELOC?MinDelaySeconds=60&outputFormat=JSON",
                new VelocRequest(60, null, null).generateUrl());
    }

    @Test
    public void startFetchesVehiclesAndKeepsRealtimeOnes() throws Exception {
        // Coordinates arrive as strings with a decimal comma, and stop fields may carry text after
        // #; the second vehicle has no realtime and no previous position.
        server.body = ("[{\"ID\":\"v1\",\"JourneyIdentifier\":\"j1\",\"CurrentStop\":\"8001#Aalen\",\"NextStop\":\"8002\","
                + "\"Latitude\":\"48,83\",\"Longitude\":\"10,09\",\"LatitudeBefore\":\"48,8\",\"LongitudeBefore\":\"10,1\","
                + "\"IsAtStop\":true,\"RealtimeAvailable\":1,\"DirectionText\":\"Ellwangen\",\"LineText\":\"22\","
                + "\"ModCode\":5,\"Delay\":120},"
                + "{\"ID\":\"v2\",\"JourneyIdentifier\":\"j2\",\"CurrentStop\":\"8003\",\"NextStop\":\"8004#x\","
                + "\"Latitude\":\"48,5\",\"Longitude\":\"10,2\",\"LatitudeBefore\":null,\"LongitudeBefore\":null,"
                + "\"RealtimeAvailable\":0,\"LineText\":null,\"ModCode\":5,\"Delay\":0}]").getBytes("UTF-8");
        VelocRequest request = new VelocRequest(new Line("ddb", "22", "H", "j24", "92"), server);
        request.start();
        server.await();

        assertSame(request, server.answered);
        assertEquals(Arrays.asList("GET /android/VELOC?LineID=j24-ddb-9222-H-&outputFormat=JSON"), server.requests);
        List<Veloc> vehicles = request.getVehicles();
        assertEquals(2, vehicles.size());
        Veloc first = vehicles.get(0);
        // Only the part of "8001#Aalen" before # becomes the stop id; latitude maps to Y and
        // longitude to X.
        assertEquals("8001", first.getCurrentStop().getID());
        assertEquals(48.83, first.getCurrentLocation().getCoordY(), 1e-9);
        assertEquals(10.1, first.getPreviousLocation().getCoordX(), 1e-9);
        assertTrue(first.isAtStop());
        assertEquals("Ellwangen", first.getDirectionText());
        assertEquals(120, first.getDelay());
        assertNull(vehicles.get(1).getPreviousLocation());
        // Only the first vehicle, with RealtimeAvailable 1, counts as realtime.
        assertEquals(Arrays.asList(first), request.getVehiclesWithRealtime());
    }

    @Test
    public void failingServerIsRetriedThreeTimesThenAborted() throws Exception {
        server.status = 503;
        VelocRequest request = new VelocRequest(120, null, server);
        request.start();
        server.await();

        assertSame(request, server.aborted);
        assertEquals(503, request.getReturnCode());
        // A 503 on every attempt gives the first attempt plus three retries, so 4 requests reach
        // the server before onAborted.
        assertEquals(4, server.requests.size());
    }
}
