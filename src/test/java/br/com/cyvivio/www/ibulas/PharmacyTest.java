/*
 * Tests the pharmacy locator screen, which is reached from the main screen menu, from the
 * presentations screen menu, or directly. It loads pharmacies for the current position and lists
 * them nearest first, and it offers routing, calls, a way to confirm a pharmacy's details, and a
 * map search. open() selects a menu item and builds the screen that item started, load() waits for
 * its progress dialog to go, row() inflates one adapter row, and t() returns a field's text only
 * when the field is visible. fix() and location() are called before the actions that read the
 * position or the location switch.
 */
package br.com.cyvivio.www.ibulas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import br.com.cyvivio.data.MedicinePresentation;
import br.com.cyvivio.gps.GPSTracker;

public class PharmacyTest extends AppTestBase {

    static FarmaciaGeolocalizacaoActivity open(Activity from, int menu) throws Exception {
        from.onOptionsItemSelected(new RoboMenuItem(menu));
        // Takes the started intent right away with no wait, so the menu item must start the screen
        // synchronously.
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(FarmaciaGeolocalizacaoActivity.class.getName(), it.getComponent().getClassName());
        return load(Robolectric.buildActivity(FarmaciaGeolocalizacaoActivity.class, it).setup().get());
    }

    static FarmaciaGeolocalizacaoActivity load(FarmaciaGeolocalizacaoActivity a) throws Exception {
        waitFor(() -> a.progressDialog == null || !a.progressDialog.isShowing());
        return a;
    }

    static View row(FarmaciaGeolocalizacaoActivity a, int i) {
        return a.pharmacyAdapter.getView(i, null, a.resultList);
    }

    static String t(View row, int id) {
        TextView v = row.findViewById(id);
        // Returning null for a hidden field lets tests use assertNull to show that a field is
        // hidden.
        return v.getVisibility() == View.VISIBLE ? text(v) : null;
    }

    static void menu(Activity a, int id) {
        a.onOptionsItemSelected(new RoboMenuItem(id));
    }

    @Test
    public void mainOpensListNearestFirst() throws Exception {
        FarmaciaGeolocalizacaoActivity a = open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.action_geolocalizacao_menu);
        assertEquals("5 farmácias encontradas", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.gpsWarningPanel.getVisibility());
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < a.pharmacyAdapter.getCount(); i++) names.append(t(row(a, i), R.id.textNomeFarmacia)).append(';');
        assertEquals("Drogaria Praça da Sé;Drogaria Liberdade;Farmácia República;Farmácia Paulista;Drogaria Mooca;", names.toString());
        View se = row(a, 0);
        assertEquals("Praça da Sé, 100 Sé São Paulo SP", t(se, R.id.textEnderecoFarmacia));
        assertEquals("Tel(11) 3105-1234", t(se, R.id.textTelefoneFarmacia));
        // Distances are shown in km with two decimals; the first row, at 0.09 km, is the closest.
        assertEquals("Distância Aprox.: 0.09 km", t(se, R.id.textDistanciaFarmacia));
        assertEquals("Dados atualizados em 10/11/2026", t(se, R.id.textDataAtualizacaoFarm));
        assertEquals(View.VISIBLE, se.findViewById(R.id.btCheck).getVisibility());
        View rep = row(a, 2);
        // Several phones are shown on separate lines, each with the "Tel" prefix.
        assertEquals("Tel(11) 3222-1111\nTel(11) 98765-4321", t(rep, R.id.textTelefoneFarmacia));
        assertNull(t(rep, R.id.textDataAtualizacaoFarm));
        assertEquals(View.GONE, rep.findViewById(R.id.btCheck).getVisibility());
        assertEquals(View.GONE, row(a, 4).findViewById(R.id.btLigar).getVisibility());
        // The position just after the last pharmacy belongs to the list but is disabled.
        assertFalse(a.resultList.getAdapter().isEnabled(a.pharmacyAdapter.getCount()));
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().stream().anyMatch(l -> l instanceof GPSTracker));
        Location update = new Location(LocationManager.NETWORK_PROVIDER);
        update.setLatitude(LAT);
        update.setLongitude(LNG);
        // The position update has to reach the listener through the main looper before it is
        // checked.
        shadowOf(lm).simulateLocation(update);
        shadowOf(Looper.getMainLooper()).idle();
        // GPSTracker is registered while the screen loads and is gone after one update.
        assertFalse(shadowOf(lm).getLocationUpdateListeners().stream().anyMatch(l -> l instanceof GPSTracker));
    }

    @Test
    public void presentationsOpenPanelsRefreshAndGpsOff() throws Exception {
        fix(-3.119, -60.0217);
        Bundle b = new Bundle();
        // Empty names and a single presentation with a price are all the presentations screen
        // needs here to open the pharmacy menu.
        b.putString("nomemedicamento", "");
        b.putString("principioativo", "");
        MedicinePresentation p = new MedicinePresentation();
        p.setPriceYear("12,34");
        b.putSerializable("apresentacoes", new ArrayList<>(List.of(p)));
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ResultadoConsultaMedicamentoActivity.class).putExtras(b);
        FarmaciaGeolocalizacaoActivity a = open(Robolectric.buildActivity(ResultadoConsultaMedicamentoActivity.class, it).setup().get(), R.id.action_geolocalizacao);
        // With no pharmacies near this position, the warning panel replaces the list.
        assertEquals(View.VISIBLE, a.gpsWarningPanel.getVisibility());
        assertEquals(View.GONE, a.resultList.getVisibility());
        assertTrue(text(a.messageView).startsWith("Farmácias e drogarias não encontradas. Clique no botão acima"));

        // Coordinates of 0,0 are treated as missing GPS data, so an error dialog appears and the
        // panel text changes.
        fix(0, 0);
        menu(a, R.id.action_atualizar_geolocalizacao);
        assertEquals("Não foi possível obter as informações do GPS.", message(dialog()));
        assertTrue(text(a.messageView).startsWith("Não foi possível obter as informações do GPS. Aguarde"));

        fix(-23.558, -46.51);
        // The refresh button reloads the list for the new position and hides the panel again.
        a.refreshButton.performClick();
        load(a);
        assertEquals("1 farmácia encontrada", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.gpsWarningPanel.getVisibility());
        assertEquals(View.VISIBLE, a.resultList.getVisibility());
        assertEquals("Drogaria Mooca", t(row(a, 0), R.id.textNomeFarmacia));

        // With location turned off, the refresh asks whether to open the location settings, and
        // only the positive button starts that screen.
        location(false);
        menu(a, R.id.action_atualizar_geolocalizacao);
        AlertDialog d = dialog();
        assertEquals("O GPS está desligado. Deseja abrir o menu de configurações para habilitá-lo?", message(d));
        press(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        menu(a, R.id.action_atualizar_geolocalizacao);
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    static Intent route(FarmaciaGeolocalizacaoActivity a, int pos, int app) {
        a.resultList.performItemClick(row(a, pos), pos, pos);
        // Rows whose address is not yet validated show a warning first; accepting it leads on to
        // the app chooser.
        if (!"Selecionar Aplicativo".equals(shadowOf(dialog()).getTitle().toString())) {
            press(dialog(), AlertDialog.BUTTON_POSITIVE);
        }
        // The chooser always offers the same two apps, and the function returns whatever the
        // chosen item started.
        assertArrayEquals(new CharSequence[]{"Google Maps", "Waze"}, shadowOf(dialog()).getItems());
        shadowOf(dialog()).clickOnItem(app);
        return shadowOf(a).getNextStartedActivity();
    }

    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registering a package makes the screen treat that app as installed, which changes the
        // routes from store pages to navigation intents.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void routesCallsAndMaps() throws Exception {
        FarmaciaGeolocalizacaoActivity a = load(Robolectric.buildActivity(FarmaciaGeolocalizacaoActivity.class).setup().get());
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.apps.maps&hl=pt_BR", route(a, 0, 0).getDataString());
        // A missing app leads to its store page and, for the second app, to a toast saying it must
        // be installed.
        assertEquals("https://play.google.com/store/apps/details?id=com.waze&hl=pt_BR", route(a, 0, 1).getDataString());
        assertEquals("Para abrir esta opção é necessário a instalação do aplicativo Waze.", ShadowToast.getTextOfLatestToast());
        install("com.google.android.apps.maps");
        install("com.waze");
        Intent nav = route(a, 0, 0);
        // With both apps installed, navigation uses the pharmacy's coordinates with four decimals.
        assertEquals("google.navigation:q=-23.5510,-46.6340", nav.getDataString());
        assertEquals("com.google.android.apps.maps", nav.getPackage());

        a.resultList.performItemClick(row(a, 2), 2, 2);
        AlertDialog warn = dialog();
        assertEquals("O endereço desta farmácia ainda não foi validado pelo estabelecimento e pode estar desatualizado.", message(warn));
        press(warn, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(warn.isShowing());
        // Declining the warning closes it and starts nothing, and no new dialog replaces it.
        assertSame(warn, dialog());
        assertNull(shadowOf(a).getNextStartedActivity());
        // The second app gets the coordinates as "lat, lng" with a space after the comma.
        assertEquals("waze://?ll=-23.5437, -46.6425&navigate=yes", route(a, 2, 1).getDataString());

        row(a, 0).findViewById(R.id.btLigar).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call drops the parentheses from "(11) 3105-1234", giving "11 3105-1234".
        assertEquals("tel:11 3105-1234", call.getDataString());
        row(a, 2).findViewById(R.id.btLigar).performClick();
        // A pharmacy with two phones asks which one to call; the second number is dialled as
        // "1198765-4321", with no space.
        assertEquals("Selecionar Telefone", shadowOf(dialog()).getTitle().toString());
        shadowOf(dialog()).clickOnItem(1);
        assertEquals("tel:1198765-4321", shadowOf(a).getNextStartedActivity().getDataString());

        row(a, 0).findViewById(R.id.btCheck).performClick();
        assertEquals("Dados da farmácia validados", ShadowToast.getTextOfLatestToast());
        menu(a, R.id.action_gmaps);
        Intent maps = shadowOf(a).getNextStartedActivity();
        // The map menu opens a geo query centred on a position, limited to the maps app.
        assertEquals("geo:-23.5505,-46.6333?q=Farmácias e Drogarias", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
    }
}
