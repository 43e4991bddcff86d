package br.com.cyvivio.www.ibulas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import br.com.cyvivio.classes.RegistrationStore;
import stub.WebServiceStub;

/** The start, the push registration and the location on the main screen. */
public class StartTest extends AppTestBase {

    /** Starts the launcher as the phone does and returns the intent it opens MainActivity with. */
    static Intent launch() throws InterruptedException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        Intent main = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    static MainActivity main(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void launcherOpensMainWithSuggestions() throws Exception {
        MainActivity main = main(launch());
        assertTrue(main.medicamentos.contains("Analgex"));
        assertTrue(server.requests().contains("acessar_sistema"));
    }

    @Test
    public void serviceDownStillOpensMainWithConnectionDialogOnce() throws Exception {
        server.stop();
        try {
            Intent intent = launch();
            assertTrue(intent.getStringArrayListExtra("medicamentos").isEmpty());
            main(intent);
            main(intent);
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                    && shadowOf((AlertDialog) d).getMessage().toString().startsWith("Identificamos um problema")).count());
        } finally {
            server = WebServiceStub.start(8089);
        }
    }

    /** Stands in for the service while its SOAP operation answers ok and its REST calls answer status with no JSON. */
    static HttpServer restBroken(int status) throws Exception {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        s.createContext("/", ex -> {
            boolean soap = ex.getRequestURI().getPath().endsWith(".asmx");
            byte[] body = (soap ? "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<ObterDadosILevelResponse xmlns=\"http://tempuri.org/\"><ObterDadosILevelResult>ok</ObterDadosILevelResult>"
                    + "</ObterDadosILevelResponse></soap:Body></soap:Envelope>" : "no json").getBytes();
            ex.sendResponseHeaders(soap ? 200 : status, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        s.start();
        return s;
    }

    @Test
    public void failedOrUnreadableRestRepliesStillOpenMainWithoutAState() throws Exception {
        server.stop();
        try {
            for (int status : new int[]{500, 200}) {
                HttpServer rest = restBroken(status);
                try {
                    MainActivity main = main(launch());
                    assertTrue(main.medicamentos.isEmpty());
                    String label = text(main.textLocalizacao);
                    UfLookupTask lookup = new UfLookupTask(main);
                    lookup.execute();
                    waitFor(() -> lookup.getStatus() == AsyncTask.Status.FINISHED);
                    assertEquals(label, text(main.textLocalizacao));
                } finally {
                    rest.stop(0);
                }
            }
        } finally {
            server = WebServiceStub.start(8089);
        }
    }

    @Test
    public void firstStartRegistersForPushOnlyOnce() throws Exception {
        int before = server.registrations().size();
        main(new Intent());
        waitFor(() -> !RegistrationStore.getRegistrationId(RuntimeEnvironment.getApplication()).isEmpty());
        String token = RegistrationStore.getRegistrationId(RuntimeEnvironment.getApplication());
        assertEquals(before + 1, server.registrations().size());
        assertTrue(server.registrations().contains(token));
        main(new Intent());
        Thread.sleep(300);
        assertEquals(before + 1, server.registrations().size());
    }

    @Test
    public void fixShowsItsState() throws Exception {
        MainActivity main = main(new Intent());
        waitFor(() -> text(main.textLocalizacao).equals("Localização: São Paulo"));
        assertTrue(server.requests().contains("acesso_localizacao"));
        assertEquals("SP", br.com.cyvivio.constants.DatabaseHelper.searchUf);
    }

    @Test
    public void noFixOrLocationOff() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : lm.getAllProviders()) shadowOf(lm).setLastKnownLocation(provider, null);
        ActivityController<MainActivity> waiting = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Localização não definida", text(waiting.get().textLocalizacao));
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(waiting.get()));
        waiting.pause();
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(waiting.get()));
        location(false);
        main(new Intent());
        assertEquals("Para uma melhor experiência, ative os serviços de localização.", message(dialog()));
    }
}
