/*
 * Drives the medicine lookup flow under Robolectric, one screen at a time. A main screen is built
 * with two medicine names, the name-search screen is opened from its button, and text is
 * submitted. Rows are then clicked to reach the manufacturer list and then the presentations list.
 * Each helper builds the next activity from the intent the previous one started, so the steps only
 * work in that order. Assertions read toasts, dialogs, freshly inflated list rows and the
 * tb_historico_npa and tb_historico_bula tables. The makers field keeps the manufacturer screen's
 * controller so a test can pause and resume it after changing the state.
 */
package br.com.cyvivio.www.ibulas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import br.com.cyvivio.constants.DatabaseHelper;
import br.com.cyvivio.data.MedicinePresentation;

/** Medicine search, history, manufacturers, presentations, tarja, leaflet, state change. */
public class MedicineSearchTest extends AppTestBase {
    /**
     * Set by presentations() on every call, so it always holds the latest manufacturer screen;
     * otherStateRerunsManufacturerQuery resumes it to get a new presentations intent.
     */
    ActivityController<ConsultaFabricanteActivity> makers;

    /**
     * Starts from MainActivity with a "medicamentos" extra holding the two names, then clicks the
     * name search button and builds the search screen from the intent that click started.
     */
    private ConsultaMedicamentoActivity openSearch() throws Exception {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putStringArrayListExtra("medicamentos", new ArrayList<>(List.of("Analgex", "dipirona monoidratada")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, it).setup().get();
        // The click waits until the state is "SP", which the São Paulo ICMS 18% labels asserted in
        // the presentations tests depend on.
        waitFor(() -> "SP".equals(DatabaseHelper.searchUf));
        main.btnConsultaNome.performClick();
        return Robolectric.buildActivity(ConsultaMedicamentoActivity.class, started(main, ConsultaMedicamentoActivity.class)).setup().get();
    }

    private static Intent started(Activity a, Class<?> screen) throws Exception {
        // peekNextStartedActivity leaves the intent queued, and getNextStartedActivity then
        // removes it, so each started intent is consumed exactly once and a later call waits for a
        // new start.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), it.getComponent().getClassName());
        return it;
    }

    private static void search(ConsultaMedicamentoActivity a, String text) throws Exception {
        a.searchField.setText(text);
        a.searchButton.performClick();
        done(a);
    }

    private static void done(ConsultaMedicamentoActivity a) throws Exception {
        // A null dialog means no background work was started; a hidden one means it finished, so
        // assertions that follow see the results.
        waitFor(() -> a.progressDialog == null || !a.progressDialog.isShowing());
    }

    private static void click(ListView l, int pos) {
        // populateItems lays out the list's children before the click; the position is also passed
        // as the row id.
        shadowOf(l).populateItems();
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
    }

    private static View rowView(ListView l, int pos) {
        return l.getAdapter().getView(pos, null, l);
    }

    /**
     * Reads from a view the adapter inflates anew (convertView null), so it shows the adapter's
     * data rather than what is laid out on screen; tests index data rows from 1.
     */
    private static String row(ListView l, int pos, int id) {
        return ((TextView) rowView(l, pos).findViewById(id)).getText().toString();
    }

    /** Searches text, picks the medicine and the manufacturer rows, returns the presentations screen. */
    private ResultadoConsultaMedicamentoActivity presentations(String text, int med, int maker) throws Exception {
        ConsultaMedicamentoActivity a = openSearch();
        search(a, text);
        click(a.resultList, med);
        makers = Robolectric.buildActivity(ConsultaFabricanteActivity.class, started(a, ConsultaFabricanteActivity.class)).setup();
        click(makers.get().listaFabricantes, maker);
        return open(started(makers.get(), ResultadoConsultaMedicamentoActivity.class));
    }

    private static ResultadoConsultaMedicamentoActivity open(Intent it) {
        return Robolectric.buildActivity(ResultadoConsultaMedicamentoActivity.class, it).setup().get();
    }

    private static int icon(View row) {
        ImageView tarja = row.findViewById(R.id.btTarja);
        // Returns 0 when the tarja image is GONE, otherwise the drawable resource the image was
        // created from, so it can be compared with R.drawable constants.
        return tarja.getVisibility() == View.GONE ? 0 : shadowOf(tarja.getDrawable()).getCreatedFromResId();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void searchListsMedicinesAndSavesHistory() throws Exception {
        ConsultaMedicamentoActivity a = openSearch();
        // "ab" plus two spaces is rejected with the three-letter message, so the trailing spaces
        // do not count toward the minimum, and the rejected text is not stored in history.
        search(a, "ab  ");
        assertEquals("Informe pelo menos 3 letras para realizar a consulta.", message(dialog()));
        search(a, "parac");
        // The toast uses the plural form for 2 results here and the singular form for 1 result
        // after "amox".
        assertEquals("2 medicamentos encontrados", toast());
        assertEquals("Febrinol", row(a.resultList, 1, R.id.textNomeMedicamento));
        a.searchField.setText("amox");
        // The keyboard search action runs the same search as the button.
        a.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        done(a);
        assertEquals("1 medicamento encontrado", toast());
        a.searchField.setText("Analg");
        a.searchField.showDropDown();
        assertTrue(a.searchField.isPopupShowing());
        // Committing a completion searches with the completion text, so history stores "Analgex"
        // rather than the typed "Analg".
        a.searchField.onCommitCompletion(new CompletionInfo(0, 0, "Analgex"));
        done(a);
        assertEquals("Analgex", row(a.resultList, 1, R.id.textNomeMedicamento));
        // History holds each submitted text as entered and in submission order; the later "xyzw"
        // search finds nothing and is not part of this check.
        assertEquals(List.of("parac", "amox", "Analgex"), rows("SELECT texto FROM tb_historico_npa ORDER BY _id"));
        search(a, "xyzw");
        assertEquals("Medicamento(s) não encontrado(s).", message(dialog()));
    }

    @Test
    public void historyShowsRerunsAndClears() throws Exception {
        ConsultaMedicamentoActivity a = openSearch();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_historico));
        assertEquals("Histórico vazio", toast());
        search(a, "parac");
        search(a, "amox");
        // "parac" is submitted twice, yet the table ends with 2 rows, so a repeated text is not
        // stored again.
        search(a, "parac");
        a = openSearch();
        // A reopened search screen lists the history; the entries appear upper-cased, for example
        // "parac" shows as "PARAC".
        assertEquals(4, a.resultList.getAdapter().getCount());
        assertEquals("PARAC", row(a.resultList, 1, R.id.textNomeMedicamentoHistorico));
        assertEquals("AMOX", row(a.resultList, 2, R.id.textNomeMedicamentoHistorico));
        // Clicking a history row reruns that text: "AMOX" gives one result.
        click(a.resultList, 2);
        done(a);
        assertEquals("1 medicamento encontrado", toast());
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_historico));
        // The history menu dialog reruns its item too: item 1 gives the two "parac" results.
        shadowOf(dialog()).clickOnItem(1);
        done(a);
        assertEquals("2 medicamentos encontrados", toast());
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_historico));
        AlertDialog history = dialog();
        View clear = history.findViewById(R.id.imageViewLimparHistorico);
        clear.performClick();
        assertEquals("Deseja limpar o histórico?", message(dialog()));
        // Declining the confirmation leaves both history rows in place.
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, rows("SELECT texto FROM tb_historico_npa").size());
        clear.performClick();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Histórico apagado", toast());
        // Confirming deletes all rows and also closes the history dialog.
        assertFalse(history.isShowing());
        assertEquals(0, rows("SELECT texto FROM tb_historico_npa").size());
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_historico));
        assertEquals("Histórico vazio", toast());
    }

    @Test
    public void pickingMedicineListsItsManufacturers() throws Exception {
        ConsultaMedicamentoActivity a = openSearch();
        search(a, "analgex");
        click(a.resultList, 1);
        ConsultaFabricanteActivity m = Robolectric.buildActivity(ConsultaFabricanteActivity.class,
                started(a, ConsultaFabricanteActivity.class)).setup().get();
        // The title carries the number of manufacturers, and each row shows its name followed by a
        // count in parentheses, for example Gama (1) and Alfa (2).
        assertEquals("Fabricantes Disponíveis (2)", text(m.tituloApresentacao));
        assertEquals("Analgex", text(m.nomeMedicamentoView));
        assertEquals("2 fabricantes encontrados", toast());
        assertEquals("Gama Medicamentos S.A. (1)", row(m.listaFabricantes, 1, R.id.textNomeFabricante));
        assertEquals("Laboratório Alfa Farma S.A. (2)", row(m.listaFabricantes, 2, R.id.textNomeFabricante));
    }

    @Test
    public void pickingManufacturerListsPresentations() throws Exception {
        // Manufacturer row 2 is the one whose count is 2, which matches the "(2)" title and the
        // two presentation rows below.
        ResultadoConsultaMedicamentoActivity r = presentations("analgex", 1, 2);
        assertEquals("Analgex", text(r.textNomeMedicamento));
        assertEquals("dipirona monoidratada", text(r.textPrincipioAtivo));
        assertEquals("Apresentações Disponíveis (2)", text(r.textTituloApresentacao));
        assertEquals("2 apresentações encontradas", toast());
        ListView l = r.listApresentacoes;
        assertEquals("Laboratório Alfa Farma S.A.", row(l, 1, R.id.textFabricante));
        assertEquals("500 MG/ML SOL OR CT FR GOT PLAS AMB X 20 ML", row(l, 1, R.id.textApresentacao));
        // The price label combines the ICMS rate with a value formatted with a comma decimal, for
        // example "R$ 13,48".
        assertEquals("Preço Máximo Consumidor ICMS 18%\nR$ 13,48", row(l, 1, R.id.textPrecoMedio));
        assertEquals("Preço com ICMS de 18% (São Paulo - SP)", row(l, 1, R.id.textICMS));
        assertEquals("Preço Máximo Consumidor ICMS 18%\nR$ 8,24", row(l, 2, R.id.textPrecoMedio));
        assertEquals(R.drawable.sem_tarja, icon(rowView(l, 1)));
        assertEquals(View.VISIBLE, rowView(l, 1).findViewById(R.id.btVerBula).getVisibility());
        // The leaflet button shows on row 1 and is hidden on row 2, so it is decided per
        // presentation.
        assertEquals(View.GONE, rowView(l, 2).findViewById(R.id.btVerBula).getVisibility());
    }

    @Test
    public void zeroPriceHiddenFreePriceLiberadoNoTarjaHidden() throws Exception {
        ListView l = presentations("paracetamol", 2, 2).listApresentacoes;
        // A zero price leaves both the price and the ICMS labels empty instead of showing "R$
        // 0,00".
        assertEquals("", row(l, 1, R.id.textPrecoMedio));
        assertEquals("", row(l, 1, R.id.textICMS));
        assertEquals(R.drawable.sem_tarja_generico, icon(rowView(l, 1)));
        l = presentations("febrinol", 1, 1).listApresentacoes;
        // This presentation shows "Liberado" in place of an amount.
        assertEquals("Preço Máximo Consumidor ICMS 18%\nLiberado", row(l, 1, R.id.textPrecoMedio));
        // Analgex from manufacturer 1 hides the tarja image, so icon() returns 0.
        assertEquals(0, icon(rowView(presentations("analgex", 1, 1).listApresentacoes, 1)));
    }

    @Test
    public void tarjaIconShowsSaleRule() throws Exception {
        Object[][] cases = {{"analgex", R.drawable.sem_tarja, "Venda livre"},
                {"losartec", R.drawable.tarja_vermelha, "Venda sob prescrição médica"},
                {"amoxiclin", R.drawable.tarja_vermelha, "Venda sob prescrição médica – só pode ser vendido com retenção de receita"},
                {"calmazepam", R.drawable.tarja_preta, "Venda sob prescrição médica – o abuso desse medicamento pode causar dependência"}};
        for (Object[] c : cases) {
            // Analgex uses manufacturer 2 because manufacturer 1's row hides its tarja; the other
            // medicines use their first manufacturer.
            ListView l = presentations((String) c[0], 1, c[0].equals("analgex") ? 2 : 1).listApresentacoes;
            View row = rowView(l, 1);
            // The medicine name is the assertion message, so a failure names the failing case.
            assertEquals((String) c[0], c[1], icon(row));
            row.findViewById(R.id.btTarja).performClick();
            // Clicking the tarja image shows the sale rule that belongs to that icon as a toast.
            assertEquals(c[2], toast());
        }
    }

    @Test
    public void leafletDownloadsRecordsAndOpens() throws Exception {
        ResultadoConsultaMedicamentoActivity r = presentations("analgex", 1, 2);
        TimeZone zone = TimeZone.getDefault();
        // Moves the default zone so local time is 15:xx. For example, at 10 UTC the offset is +5,
        // giving 15; at 0 UTC it would be +15, so 24 is subtracted to give -9, which is 15 on the
        // previous day.
        int offset = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((offset > 14 ? offset - 24 : offset) * 3600000, "afternoon"));
        try {
            rowView(r.listApresentacoes, 1).findViewById(R.id.btVerBula).performClick();
            // The click is followed by a wait for the view intent while the shifted zone is still
            // set, so the history date is written in it; finally restores the zone for the other
            // tests.
            waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
        } finally {
            TimeZone.setDefault(zone);
        }
        // Characters 12–13 of the stored date are the hour; ">= 15" fails with a 12-hour clock,
        // which would store "03".
        String hour = rows("SELECT substr(data, 12, 2) FROM tb_historico_bula").get(0);
        assertTrue(hour, Integer.parseInt(hour) >= 15);
        Intent view = shadowOf(r).getNextStartedActivity();
        // The leaflet file is named from the presentation data plus "_2023.pdf" and is stored in
        // the PDF directory.
        File pdf = new File(StorageDirs.getPdfDirectory(), "4711201_2023.pdf");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(pdf), view.getData());
        assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF"));
        // The history row joins file path, medicine name and manufacturer name, so all three are
        // recorded.
        assertEquals(List.of(pdf.getPath() + "|Analgex|Laboratório Alfa Farma S.A."),
                rows("SELECT arquivo || '|' || nome_medicamento || '|' || nome_fabricante FROM tb_historico_bula"));
    }

    @Test
    public void leafletTheServiceLacksLeavesNoFileAndOpensNothing() throws Exception {
        ResultadoConsultaMedicamentoActivity r = presentations("analgex", 1, 2);
        ((MedicinePresentation) r.adapter.getItem(0)).setMinPrice("4711299");
        File earlier = new File(StorageDirs.getPdfDirectory(), "4711299_2023.pdf");
        // A file that already has the name the download would use is created first, to show that a
        // failed download removes it.
        Files.write(earlier.toPath(), "%PDF earlier".getBytes());
        rowView(r.listApresentacoes, 1).findViewById(R.id.btVerBula).performClick();
        waitFor(() -> !r.adapter.progressDialog.isShowing());
        // After the failure there is no file, no view intent and no history row.
        assertFalse(earlier.exists());
        assertNull(shadowOf(r).getNextStartedActivity());
        assertEquals(0, rows("SELECT arquivo FROM tb_historico_bula").size());
    }

    @Test
    public void otherStateRerunsManufacturerQuery() throws Exception {
        ResultadoConsultaMedicamentoActivity r = presentations("analgex", 1, 2);
        r.onOptionsItemSelected(new RoboMenuItem(R.id.action_selecionar_localizacao));
        // Choosing item 25 keeps the screen open; item 2 then makes it finish.
        shadowOf(dialog()).clickOnItem(25);
        assertFalse(r.isFinishing());
        r.onOptionsItemSelected(new RoboMenuItem(R.id.action_selecionar_localizacao));
        shadowOf(dialog()).clickOnItem(2);
        assertTrue(r.isFinishing());
        // Resuming the manufacturer screen makes it start a new presentations screen, which now
        // shows 20% ICMS with the Amazonas label.
        makers.pause().resume();
        ListView l = open(started(makers.get(), ResultadoConsultaMedicamentoActivity.class)).listApresentacoes;
        assertEquals("Preço Máximo Consumidor ICMS 20%\nR$ 13,81", row(l, 1, R.id.textPrecoMedio));
        assertEquals("Preço com ICMS de 20% (Amazonas - AM)", row(l, 1, R.id.textICMS));
        r.onOptionsItemSelected(new RoboMenuItem(R.id.action_geolocalizacao));
        // The geolocation menu starts the pharmacy screen; started() fails if it starts anything
        // else.
        started(r, FarmaciaGeolocalizacaoActivity.class);
    }

    @Test
    public void serviceDownShowsErrorForSearchAndPick() throws Exception {
        ConsultaMedicamentoActivity a = openSearch();
        search(a, "analgex");
        // With the web service stopped, both picking a result and searching show the same error
        // dialog.
        server.stop();
        try {
            click(a.resultList, 1);
            done(a);
            assertEquals("Ocorreu um erro ao efetuar a consulta. Tente novamente.", message(dialog()));
            assertNull(shadowOf(a).getNextStartedActivity());
            search(a, "parac");
            assertEquals("Ocorreu um erro ao efetuar a consulta. Tente novamente.", message(dialog()));
            // Only the earlier "analgex" search remains in history, so a failed search is not
            // stored.
            assertEquals(1, rows("SELECT texto FROM tb_historico_npa").size());
        } finally {
            // Restarts the service on port 8089 even if an assertion fails, so later tests can
            // still reach it.
            server = stub.WebServiceStub.start(8089);
        }
    }
}
