/*
 * Exercises the profile layer: favourite stops and connections, the profile database helper and
 * its scripts, push registration through GoogleCloudMessagingManager, and the batch API over
 * Retrofit. Each test starts from a fresh GoogleCloudMessagingManager singleton and a config with
 * sender id "4711". Play Services availability is set back to success afterwards, because the
 * setting is static and would otherwise leak into later tests.
 */
package com.ixvatro.FahrbusOstalbCompanion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ixvatro.common.util.AppConfig;
import com.ixvatro.efa.basic.Odv;
import com.ixvatro.efa.basic.ViaPoint;
import com.ixvatro.efa.profile.BatchAPI;
import com.ixvatro.efa.profile.Connection;
import com.ixvatro.efa.profile.EFAProfileManager;
import com.ixvatro.efa.profile.FavoriteConnection;
import com.ixvatro.efa.profile.FavoriteOdv;
import com.ixvatro.efa.profile.GoogleCloudMessagingManager;
import com.ixvatro.efa.profile.MDVDBHelper;
import com.ixvatro.efa.profile.MDVPushNotificationManager;
import com.ixvatro.efa.profile.ProfileManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        java.lang.reflect.Field gcm = GoogleCloudMessagingManager.class.getDeclaredField("instance");
        gcm.setAccessible(true);
        gcm.set(null, null); // as in a new process
        FahrbusOstalbAppConfig config = new FahrbusOstalbAppConfig();
        config.GCM_SenderId = "4711";
        AppConfig.init(config);
    }

    @After
    public void playServicesBack() {
        GooglePlayServicesUtil.setAvailability(ConnectionResult.SUCCESS);
    }

    /**
     * Tries up to 500 times, idling the main looper and sleeping 20 ms each time, so it gives up
     * after about 10 seconds and then returns whatever the supplier gives, which may be null.
     */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500 && value.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return value.get();
    }

    /**
     * Type and coordinates are the same on every call, so the stops built here differ only by id
     * and name.
     */
    private static Odv odv(String id, String name) {
        Odv odv = new Odv();
        odv.setID(id);
        odv.setType("stop");
        odv.setName(name);
        odv.setCoords(3513445, 754825);
        return odv;
    }

    /**
     * Checks how favourites copy stops and compare with them, including which fields a copy keeps.
     */
    @Test
    public void favouritesCopyAndCompareForEfa() {
        Odv station = odv("8001", "Aalen Bahnhof Bstg. 3");
        station.setPlatformName("Bstg. 3");
        FavoriteOdv favorite = new FavoriteOdv(station);
        // With platform "Bstg. 3", the stop "Aalen Bahnhof Bstg. 3" gives the name "Aalen
        // Bahnhof", and the label starts out as that name.
        assertEquals("Aalen Bahnhof", favorite.getName());
        assertEquals("Aalen Bahnhof", favorite.getLabel());
        assertFalse(favorite.isPinned());
        assertTrue(favorite.equalsForEFA(station));

        favorite.setLabel("Zuhause");
        favorite.setPinned(true);
        FavoriteOdv copy = new FavoriteOdv(favorite);
        assertEquals("Zuhause", copy.getLabel());
        assertEquals("Aalen Bahnhof", copy.getName());
        assertFalse(copy.isPinned());

        Odv to = odv("8010", "Ellwangen"), via1 = odv("8020", "Hüttlingen"), via2 = odv("8030", "Wasseralfingen");
        List<ViaPoint> vias = Arrays.asList(new ViaPoint(via1, 0, 5), new ViaPoint(via2, 0, 5));
        FavoriteConnection connection = new FavoriteConnection(new Connection(station, to, vias), "Arbeit");
        // The from-to text uses the full stop name, platform included, joined by an arrow; the
        // label "Arbeit" is not part of it.
        assertEquals("Aalen Bahnhof Bstg. 3 \u2192 Ellwangen", connection.getFromToString());
        // Vias compare in order and by their stops only: the ViaPoint numbers differ here and the
        // connections still match, while swapping the vias or changing the destination does not
        // match.
        assertTrue(connection.equalsForEFA(new Connection(favorite, to, Arrays.asList(
                new ViaPoint(new FavoriteOdv(via1), 1, 0), new ViaPoint(via2, 0, 5)))));
        assertFalse(connection.equalsForEFA(new Connection(station, to, Arrays.asList(vias.get(1), vias.get(0)))));
        assertFalse(connection.equalsForEFA(new Connection(station, via1, vias)));
        // A null via list matches a connection that was built without vias.
        assertTrue(new FavoriteConnection(station, to, null, "x").equalsForEFA(new Connection(station, to)));
    }

    /**
     * After ProfileManager builds profile.db at version 1 with favorite_odvs, a file that already
     * holds a favorite_connections table makes the first prepare delete the file, and the next
     * prepare builds it anew at version 1.
     */
    @Test
    public void profileDatabaseIsCreatedAndAFailedCreateStartsOver() {
        ProfileManager.getInstance(app);
        SQLiteDatabase profile = SQLiteDatabase.openDatabase(app.getDatabasePath("profile.db").getPath(), null, 0);
        assertEquals(1, profile.getVersion());
        Cursor tables = profile.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", new String[] {"favorite_odvs"});
        assertEquals(1, tables.getCount());
        tables.close();
        profile.close();

        app.deleteDatabase("profile.db");
        SQLiteDatabase broken = app.openOrCreateDatabase("profile.db", Context.MODE_PRIVATE, null);
        broken.execSQL("CREATE TABLE favorite_connections (clash INTEGER)");
        broken.close();
        MDVDBHelper helper = new MDVDBHelper(app, "profile", 1);
        helper.prepare();
        assertFalse(app.getDatabasePath("profile.db").exists());
        helper.prepare();
        assertEquals(1, helper.getDatabase().getVersion());
    }

    @Test
    public void updateScriptsRunStepByStepSkippingMissingOnes() {
        final List<String> names = Arrays.asList("create_steps", "update_steps_1_2", "update_steps_3_4");
        final List<String> scripts = Arrays.asList("CREATE TABLE one (a)", "CREATE TABLE two (a)",
                "ALTER TABLE two ADD COLUMN b");
        Resources base = app.getResources();
        // Maps a script name to its position in names plus one and serves the matching SQL. An
        // unknown name such as update_steps_2_3 gets -1 plus 1, which is 0, and opening id 0
        // throws NotFoundException.
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String packageName) {
                return names.indexOf(name) + 1;
            }

            @Override
            public InputStream openRawResource(int id) {
                if (id == 0)
                    throw new NotFoundException();
                return new ByteArrayInputStream(scripts.get(id - 1).getBytes());
            }
        };
        Context context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
        // Creating at version 1 runs create_steps only, and reopening at version 4 must then run
        // the updates from 1 up to 4.
        new MDVDBHelper(context, "steps", 1).prepare();
        MDVDBHelper helper = new MDVDBHelper(context, "steps", 4);
        helper.prepare();
        // Fails unless 1_2 ran before 3_4, past the missing 2_3.
        helper.getDatabase().execSQL("INSERT INTO two (a, b) VALUES (1, 2)");
        assertEquals(4, helper.getDatabase().getVersion());
    }

    /**
     * Setting up ProfileManager starts registration in the background. The id that is stored
     * starts with the sender id and is handed on to EFAProfileManager and
     * MDVPushNotificationManager.
     */
    @Test
    public void pushRegistrationStoresTheIdAndHandsItOn() throws Exception {
        final SharedPreferences preferences = ProfileManager.getInstance(app).getAppPreferences();
        GoogleCloudMessagingManager gcm = GoogleCloudMessagingManager.getInstance();
        assertSame(gcm, GoogleCloudMessagingManager.getInstance(app));
        String id = waitFor(() -> preferences.getString(GoogleCloudMessagingManager.PROPERTY_REG_ID, null));
        assertTrue(id.startsWith("4711:"));
        assertEquals(id, gcm.getRegistrationId(app));
        assertEquals(id, EFAProfileManager.getInstance().regId);
        assertEquals(id, MDVPushNotificationManager.getInstance().regId);

        final AtomicReference<Boolean> answer = new AtomicReference<Boolean>();
        assertTrue(gcm.checkRegistrationID(answer::set));
        // With the stored app version reset to 0, checkProfile writes 1 back and keeps the same
        // registration id.
        preferences.edit().putInt("appVersion", 0).commit();
        MDVPushNotificationManager.getInstance().checkProfile();
        assertEquals(1, preferences.getInt("appVersion", 0));
        assertEquals(id, gcm.getRegistrationId(app));

        // Clearing the preferences drops the stored id, so checkRegistrationID registers again,
        // reports success through the callback and yields a different id.
        preferences.edit().clear().commit();
        assertTrue(gcm.checkRegistrationID(answer::set));
        assertTrue(waitFor(answer::get));
        assertNotEquals(id, gcm.getRegistrationId(app));
    }

    @Test
    public void withoutPlayServicesNothingRegisters() throws Exception {
        GooglePlayServicesUtil.setAvailability(ConnectionResult.SERVICE_MISSING);
        SharedPreferences preferences = ProfileManager.getInstance(app).getAppPreferences();
        GoogleCloudMessagingManager gcm = GoogleCloudMessagingManager.getInstance(app);
        // Without Play Services, checkRegistrationID returns false and must never call back; the
        // sleep and idle give any background work time to store an id.
        assertFalse(gcm.checkRegistrationID(success -> fail()));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preferences.contains(GoogleCloudMessagingManager.PROPERTY_REG_ID));
    }

    /**
     * Posts one batch through Retrofit to LocalServer and checks the wire format. The reply "{}"
     * lets the call succeed, and the request must be a multipart form with exactly one part that
     * has an empty name and carries the batch text unchanged.
     */
    @Test
    public void batchIsPostedAsOneMultipartPart() throws Exception {
        LocalServer server = new LocalServer();
        server.body = "{}".getBytes();
        BatchAPI api = new RestAdapter.Builder().setEndpoint(server.url()).build().create(BatchAPI.class);
        final AtomicReference<Response> response = new AtomicReference<Response>();
        api.postBatch("--batch_1\r\nGET Favorites HTTP/1.1\r\n--batch_1--", new Callback<Response>() {
            @Override
            public void success(Response body, Response raw) {
                response.set(raw);
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        assertEquals(200, waitFor(response::get).getStatus());
        server.server.stop(0);
        assertEquals(Arrays.asList("POST /Personalization/Data/$batch"), server.requests);
        assertTrue(server.requestType.startsWith("multipart/form-data"));
        // Splitting gives one piece more than the number of headers, so one part gives 2 pieces
        // minus 1.
        assertEquals(1, server.requestBody.split("Content-Disposition").length - 1);
        assertTrue(server.requestBody.contains("name=\"\""));
        assertTrue(server.requestBody.contains("--batch_1\r\nGET Favorites HTTP/1.1\r\n--batch_1--"));
    }
}
