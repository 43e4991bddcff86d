/*
 * Tests MainActivity started with a medicine-name extra. pickState checks the state chooser and
 * picks an entry, then queries the stub directly with WebServiceClient, so the reply shows which
 * state the client now sends. The route test taps every button, label and menu item, and the
 * footer image, and checks the activity each one starts.
 */
package br.com.cyvivio.www.ibulas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** Main screen: the state choice, each button, label and menu item, the about screen. */
public class MainScreenTest extends AppTestBase {
    static final ArrayList<String> NAMES = new ArrayList<>(List.of("Analgex", "dipirona"));

    static ActivityController<MainActivity> main() {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        it.putStringArrayListExtra("medicamentos", NAMES);
        return Robolectric.buildActivity(MainActivity.class, it).setup();
    }

    static String pickState(MainActivity main, int which) {
        AlertDialog d = dialog();
        assertEquals("Selecione sua localização", shadowOf(d).getTitle().toString());
        assertEquals(27, shadowOf(d).getItems().length);
        shadowOf(d).clickOnItem(which);
        // This query is the test's own, not the app's: the stub replies with ICMS 20% after
        // Amazonas (item 2) and 17% after Acre (item 0).
        return new WebServiceClient(main).queryPresentationsByEanOrRegistration("7891000100011", "", "", "", LAT, LNG, "1");
    }

    @Test
    public void stateChosenByHandReachesTheLabelAndQueries() throws Exception {
        MainActivity main = main().get();
        // The test waits for the first label, São Paulo, before choosing by hand, so the
        // assertions that follow see the manual choice rather than that first update.
        waitFor(() -> text(main.textLocalizacao).equals("Localização: São Paulo"));
        main.textLocalizacao.performClick();
        String reply = pickState(main, 2);
        assertEquals("Localização: Amazonas", text(main.textLocalizacao));
        assertTrue(reply, reply.contains("ICMS 20%"));
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_selecionar_localizacao));
        reply = pickState(main, 0);
        assertEquals("Localização: Acre", text(main.textLocalizacao));
        assertTrue(reply, reply.contains("ICMS 17%"));
    }

    @Test
    public void buttonsLabelsAndMenuOpenTheirScreens() {
        MainActivity m = main().get();
        // Each row names the expected activity first, then every view or menu id that should open
        // it; views are clicked and Integer ids go through onOptionsItemSelected.
        Object[][] routes = {
                {ConsultaMedicamentoActivity.class, m.btnConsultaNome, m.textConsultaMed1, m.textConsultaMed2, R.id.action_consulta_medicamento},
                {ConsultaCodigoBarrasActivity.class, m.btnConsultaCodigoBarra, m.textConsultaCodBarra1, m.textConsultaCodBarra2, R.id.action_consulta_codigobarra},
                {FarmaciaGeolocalizacaoActivity.class, m.btnGeolocalizacao, m.textConsultaLoc1, m.textConsultaLoc2, R.id.action_geolocalizacao_menu},
                {SobreAppActivity.class, m.btnAbout, m.textAbout1, m.textAbout2, R.id.action_sobre, m.imageRodape}};
        // Clears whatever setup started, so each getNextStartedActivity returns the intent of the
        // tap just made.
        shadowOf(m).clearNextStartedActivities();
        for (Object[] route : routes) {
            for (int i = 1; i < route.length; i++) {
                if (route[i] instanceof View) ((View) route[i]).performClick();
                else m.onOptionsItemSelected(new RoboMenuItem((Integer) route[i]));
                Intent it = shadowOf(m).getNextStartedActivity();
                assertEquals(route[0] + " #" + i, ((Class<?>) route[0]).getName(), it.getComponent().getClassName());
                // The medicine screen must receive the same name list the main screen was given.
                if (route[0] == ConsultaMedicamentoActivity.class)
                    assertEquals(NAMES, it.getStringArrayListExtra("medicamentos"));
                if (route[0] == SobreAppActivity.class) {
                    SobreAppActivity about = Robolectric.buildActivity(SobreAppActivity.class, it).setup().get();
                    assertEquals("Versão 1.5.1", text(about.textVersao));
                }
            }
        }
        m.onOptionsItemSelected(new RoboMenuItem(R.id.action_sair));
        // The exit item finishes the activity.
        assertTrue(m.isFinishing());
    }

    @Test
    public void suggestionsSurviveARecreate() {
        // After recreate the extra is still there, so the names reach the medicine screen.
        MainActivity m = main().recreate().get();
        m.btnConsultaNome.performClick();
        assertEquals(NAMES, shadowOf(m).getNextStartedActivity().getStringArrayListExtra("medicamentos"));
    }
}
