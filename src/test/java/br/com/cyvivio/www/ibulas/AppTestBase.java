/*
 * Base class for the Robolectric tests. One stub server runs for each test class. Before each
 * test, the shared DatabaseHelper statics are reset, the permissions granted, one account added
 * and location turned on with a fix. The static helpers let tests drive background work through
 * the main looper, read the newest alert dialog, tap its buttons and query the app's database
 * directly.
 */
package br.com.cyvivio.www.ibulas;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.cyvivio.constants.DatabaseHelper;
import stub.WebServiceStub;

/**
 * What the phone and the network do around the app: the web service stand-in on the port that the
 * app's strings name, the manifest's permissions granted, a Google account, a location fix.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final double LAT = -23.5505, LNG = -46.6333;
    /**
     * The field is static so the class-level start and stop reach the same instance; a test that
     * stops it must start a replacement on the same port, as BarcodeTest does.
     */
    static WebServiceStub server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = WebServiceStub.start(8089);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void phone() {
        // DatabaseHelper keeps its state in static fields that outlive each test in the same JVM,
        // so a search flag, chosen state or coordinates set by one test would otherwise leak into
        // the next.
        DatabaseHelper.latitude = 0;
        DatabaseHelper.longitude = 0;
        DatabaseHelper.filterType = "1";
        DatabaseHelper.accountEmail = "";
        DatabaseHelper.searchUf = "";
        DatabaseHelper.searchState = "";
        DatabaseHelper.isSearching = false;
        DatabaseHelper.hasConnectionProblem = false;
        DatabaseHelper.isProblemShown = false;
        DatabaseHelper.isUfChanged = false;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE",
                "android.permission.GET_ACCOUNTS", "android.permission.VIBRATE", "android.permission.CALL_PHONE",
                "android.permission.WAKE_LOCK", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Every test gets this account; a test that calls account again adds a second one rather
        // than replacing it.
        account("usuario@gmail.com");
        location(true);
    }

    static void account(String email) {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(email, "com.google"));
    }

    /** Location services on or off; on, with a fix at (LAT, LNG). */
    static void location(boolean on) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(on);
        // Both the GPS and network providers follow the switch, so the app sees the same setting
        // whichever one it asks.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(provider, on);
        }
        if (on) fix(LAT, LNG);
    }

    static void fix(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The fix is stored for every provider the manager lists, stamped with the current wall
        // and elapsed-realtime clocks so that it does not look old to code that checks its age.
        for (String provider : lm.getAllProviders()) {
            Location loc = new Location(provider);
            loc.setLatitude(lat);
            loc.setLongitude(lng);
            loc.setTime(System.currentTimeMillis());
            loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).setLastKnownLocation(provider, loc);
        }
    }

    /** Runs the main looper until the condition holds (AsyncTasks and Timers run on real threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A ten-second deadline turns a condition that never holds into a failure instead of a
        // hung test.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            // Idling runs callbacks posted to the main thread, such as onPostExecute; the short
            // sleep gives the background threads time to post them.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle drains anything posted in the same pass that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    /** Taps a dialog button; its listener runs once the main looper is idled. */
    static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first column of each row that the query gives in the app's database. */
    static List<String> rows(String sql, String... args) {
        // Each call opens a fresh connection with mode 0 (private) and closes it in finally, so
        // the helper never shares the handle the app keeps in DatabaseHelper.database.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(DatabaseHelper.databaseName, 0, null);
        List<String> out = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) out.add(c.getString(0));
        } finally {
            db.close();
        }
        return out;
    }
}
