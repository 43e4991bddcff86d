package br.com.cyvivio.www.ibulas;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import br.com.cyvivio.classes.RegistrationStore;

/**
 * The start command (see README): launches the app from its launcher against the web service
 * stand-in, as a phone with a location fix and a Google account would, and prints the main screen.
 * Not part of the test run (surefire's default patterns leave it out).
 */
public class LaunchApp extends AppTestBase {

    @Test
    public void launch() throws Exception {
        MainActivity main = StartTest.main(StartTest.launch());
        waitFor(() -> !text(main.textLocalizacao).equals("Localização não definida")
                && !RegistrationStore.getRegistrationId(main).isEmpty());
        System.out.println("== iBulas: main screen ==");
        System.out.println(text(main.textLocalizacao));
        System.out.println("Sugestões carregadas: " + main.medicamentos.size());
        String dialogs = "";
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog)
                dialogs += "\n  " + shadowOf((AlertDialog) d).getTitle() + ": " + shadowOf((AlertDialog) d).getMessage();
        }
        System.out.println("Diálogos abertos:" + (dialogs.isEmpty() ? " nenhum" : dialogs));
        System.out.println("Telas: " + main.textConsultaMed1.getText() + " | " + main.textConsultaCodBarra1.getText()
                + " | " + main.textConsultaLoc1.getText() + " | " + main.textAbout1.getText());
    }
}
