/*
 * Drives ConsultaCodigoBarrasActivity as a user would, starting from the main screen's barcode
 * button. open() builds the screen and keeps the scanner intent it fires at start. lookup types a
 * code and waits for the query's progress dialog to close. found() waits for the result screen to
 * be started and names the first presentation it carries. history() reads the stored codes newest
 * first, so assertions on it also check their order and that failed or invalid look-ups are not
 * saved.
 */
package br.com.cyvivio.www.ibulas;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import br.com.cyvivio.data.MedicinePresentation;
import stub.WebServiceStub;

/** Barcode / registration-number look-up, its errors, not-found options, EAN link, history. */
public class BarcodeTest extends AppTestBase {
    ActivityController<ConsultaCodigoBarrasActivity> controller;
    ConsultaCodigoBarrasActivity screen;
    ShadowActivity shadow;
    Intent scan, hit;

    void open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.btnConsultaCodigoBarra.performClick();
        controller = Robolectric.buildActivity(ConsultaCodigoBarrasActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        screen = controller.get();
        shadow = shadowOf(screen);
        // The screen asks for a scan with request code 0 as soon as it starts; scan keeps that
        // intent so that later receiveResult calls can answer it.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        scan = shadow.getNextStartedActivity();
    }

    void lookup(String code) throws InterruptedException {
        screen.codigoEditText.setText(code);
        screen.localizarButton.performClick();
        // The closing of the query's progress dialog marks that its reply has been handled.
        waitFor(() -> !screen.progressDialog.isShowing());
    }

    String found() throws InterruptedException {
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        hit = shadow.getNextStartedActivity();
        assertEquals(ResultadoConsultaMedicamentoActivity.class.getName(), hit.getComponent().getClassName());
        // The presentations travel as a serializable ArrayList under apresentacoes; only the first
        // is checked, as its medicine name and manufacturer joined by a space.
        MedicinePresentation p = (MedicinePresentation) ((ArrayList<?>) hit.getSerializableExtra("apresentacoes")).get(0);
        return p.getMedicineName() + " " + p.getManufacturerName();
    }

    static Intent scanned(String code, String format) {
        return new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", format);
    }

    void menu(int id) {
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(id)));
    }

    String store() {
        Intent it = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        return it.getDataString();
    }

    List<String> history() {
        return rows("SELECT texto FROM tb_historico_cbnr ORDER BY _id DESC");
    }

    @Test
    public void scannerAndTypedCodesOpenPresentations() throws Exception {
        open();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // A successful scan writes the code into the field and runs the look-up with no further
        // tap.
        shadow.receiveResult(scan, Activity.RESULT_OK, scanned("7891000100011", "EAN_13"));
        assertEquals("7891000100011", text(screen.codigoEditText));
        assertEquals("Analgex 500 MG/ML SOL OR CT FR GOT PLAS AMB X 20 ML", found());
        assertEquals(List.of("7891000100011"), history());
        ResultadoConsultaMedicamentoActivity shown = Robolectric.buildActivity(ResultadoConsultaMedicamentoActivity.class, hit).setup().get();
        assertEquals("Analgex", text(shown.textNomeMedicamento));
        assertEquals("1 apresentação encontrada", ShadowToast.getTextOfLatestToast());

        screen.leitorButton.performClick();
        assertEquals(scan.getAction(), shadow.getNextStartedActivity().getAction());

        // A QR code carrying a link is refused with a toast; a cancelled scan sends the user to
        // the store page of the scanner app instead.
        shadow.receiveResult(scan, Activity.RESULT_OK, scanned("https://x.example", "QR_CODE"));
        assertEquals("Código inválido ou inexistente.", ShadowToast.getTextOfLatestToast());
        shadow.receiveResult(scan, Activity.RESULT_CANCELED, null);
        String play = "https://play.google.com/store/apps/details?id=com.google.zxing.client.android&hl=pt_BR";
        assertEquals(play, store());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Barcode Scanner"));
        menu(R.id.action_barcodescanner);
        assertEquals(play, store());

        screen.codigoEditText.setText("1056700030017");
        // The keyboard's done action starts the same look-up as the button.
        screen.codigoEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Analgex 1 G COM CT BL AL PLAS INC X 4", found());
        screen.codigoEditText.setText("7894000200016");
        screen.localizarButton.performClick();
        assertEquals("Paracetamol 500 MG COM CT BL AL PLAS INC X 20", found());
        // Twelve digits surrounded by spaces fail validation, and the history checked below shows
        // that this code was not stored.
        screen.codigoEditText.setText(" 789400020001 ");
        screen.localizarButton.performClick();
        assertEquals("Informe o código de barras ou o número de registro do medicamento corretamente.", message(dialog()));
        assertEquals(List.of("7894000200016", "1056700030017", "7891000100011"), history());

        shown.onOptionsItemSelected(new RoboMenuItem(R.id.action_selecionar_localizacao));
        shadowOf(dialog()).clickOnItem(2);
        AlertDialog typed = dialog();
        // After a state is chosen on the result screen, the first resume of the barcode screen
        // opens a new dialog and a second resume does not open another.
        controller.pause().resume();
        AlertDialog rerun = dialog();
        assertNotSame(typed, rerun);
        controller.pause().resume();
        assertSame(rerun, dialog());
    }

    @Test
    public void serviceDownShowsItsMessage() throws Exception {
        open();
        // With the server stopped the look-up fails; the finally block restarts it on the same
        // port so that later tests and stopServer still have a server.
        server.stop();
        try {
            lookup("7891000100011");
            assertEquals("Ocorreu um erro ao efetuar a consulta. Tente novamente.", message(dialog()));
        } finally {
            server = WebServiceStub.start(8089);
        }
        assertTrue(history().isEmpty());
    }

    @Test
    public void notFoundOffersOptionsOnlyFor789() throws Exception {
        open();
        lookup("7899999999999");
        AlertDialog options = dialog();
        assertEquals("Código de barras não encontrado.", shadowOf(options).getTitle());
        shadowOf(options).clickOnItem(0);
        assertEquals(ConsultaMedicamentoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        lookup("7899999999999");
        shadowOf(dialog()).clickOnItem(1);
        assertEquals("", text(screen.codigoEditText));
        lookup("7899999999999");
        options = dialog();
        shadowOf(options).clickOnItem(2);
        assertFalse(options.isShowing());
        assertNull(shadow.peekNextStartedActivity());
        lookup("7900000000000");
        assertEquals("Medicamento não encontrado.", message(dialog()));
    }

    @Test
    public void adminLinksUnknownEanToRegistration() throws Exception {
        // The admin account is added alongside the default one. With it, clearing the field after
        // an unknown EAN and then looking up a registration number asks to link the two.
        account("admin@ibulas.example");
        open();
        for (int button : new int[]{BUTTON_NEGATIVE, BUTTON_POSITIVE}) {
            lookup("7891111111111");
            assertEquals("Código de barras não encontrado.", shadowOf(dialog()).getTitle());
            shadowOf(dialog()).clickOnItem(1);
            lookup("1012300010066");
            AlertDialog ask = dialog();
            assertEquals("Atualizar EAN", shadowOf(ask).getTitle());
            // The toast is reset before each press, so the toast checked after the loop comes from
            // the positive-button pass.
            ShadowToast.reset();
            ask.getButton(button).performClick();
            assertEquals("Amoxiclin 875 MG COM REV CT BL AL PLAS INC X 14", found());
        }
        assertEquals("EAN atualizado com sucesso", ShadowToast.getTextOfLatestToast());
        lookup("7891111111111");
        // The unknown EAN now resolves to the same presentation, so the link was stored.
        assertEquals("Amoxiclin 875 MG COM REV CT BL AL PLAS INC X 14", found());
    }

    @Test
    public void historyRerunsAndClears() throws Exception {
        open();
        lookup("7891000100011");
        found();
        lookup("7896000300017");
        found();
        menu(R.id.action_historico);
        AlertDialog list = dialog();
        assertArrayEquals(new CharSequence[]{"7896000300017", "7891000100011"}, shadowOf(list).getItems());
        shadowOf(list).clickOnItem(1);
        assertEquals("Analgex 500 MG/ML SOL OR CT FR GOT PLAS AMB X 20 ML", found());
        // Rerunning the older entry makes it the newest without adding a third row.
        assertEquals(List.of("7891000100011", "7896000300017"), history());

        menu(R.id.action_historico);
        screen.historicoDialog.findViewById(R.id.imageViewLimparHistorico).performClick();
        assertEquals("Deseja limpar o histórico?", message(dialog()));
        // Declining closes the confirmation and keeps both rows.
        press(dialog(), BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
        assertEquals(2, history().size());
        screen.historicoDialog.findViewById(R.id.imageViewLimparHistorico).performClick();
        press(dialog(), BUTTON_POSITIVE);
        assertEquals("Histórico apagado", ShadowToast.getTextOfLatestToast());
        // Confirming also closes the history dialog behind it.
        assertFalse(screen.historicoDialog.isShowing());
        assertTrue(history().isEmpty());
        menu(R.id.action_historico);
        // With no rows, the history item shows a toast rather than an empty list.
        assertEquals("Histórico vazio", ShadowToast.getTextOfLatestToast());
    }
}
